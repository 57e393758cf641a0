/*
 * Holds the fare mode and unit fare, loaded from a JSON file under the game directory, with a
 * second set of values that a server can push. When a server override is present, the instance
 * getters return the override instead of the file values. A missing or unreadable file falls back
 * to PATH mode at unit fare 1.0. init must be called first for anything to persist, and get()
 * loads lazily if no instance exists yet.
 */
package com.valnovo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 計費模式設定，存於 <遊戲目錄>/config/mtr-fare-pro.json。
 *
 * {
 *   "fare_mode": "PATH",   // ZONE | DISTANCE | PATH | PATHAREA
 *   "unit_fare": 1.0
 * }
 */
public class ValnoVoConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ValnoVoConfig INSTANCE;
    private static Path configPath;

    // 伺服器設定快取（從 client 視角使用）
    private static boolean hasServerOverride = false;
    /**
     * These two fields are read only while hasServerOverride is true.
     */
    private static FareMode serverFareMode;
    private static double serverUnitFare;

    public enum FareMode { ZONE, DISTANCE, PATH, PATHAREA }

    /**
     * Defaults used for a missing file, a missing key or a rejected value.
     */
    private FareMode fareMode = FareMode.PATH;
    private double unitFare = 1.0;

    public static void init(final Path runDirectory) {
        configPath = runDirectory.resolve("config").resolve("mtr-fare-pro.json");
        load();
    }

    public static void load() {
        // Without init there is no path, so defaults stay in memory and save() writes nothing.
        if (configPath == null) { INSTANCE = new ValnoVoConfig(); return; }
        // A missing file is created with the defaults, so the file exists after the first run.
        if (!Files.exists(configPath)) { INSTANCE = new ValnoVoConfig(); save(); return; }

        try {
            final String content = Files.readString(configPath);
            final JsonObject json = GSON.fromJson(content, JsonObject.class);
            if (json != null) {
                INSTANCE = new ValnoVoConfig();
                if (json.has("fare_mode")) {
                    // Matching is case-insensitive ("path" becomes PATH). An unrecognised name
                    // keeps the PATH default.
                    final String upper = json.get("fare_mode").getAsString().toUpperCase();
                    try { INSTANCE.fareMode = FareMode.valueOf(upper); } catch (IllegalArgumentException ignored) {}
                }
                if (json.has("unit_fare")) {
                    final double val = json.get("unit_fare").getAsDouble();
                    // Zero or negative values are replaced, so a stored -2 loads as 1.0.
                    INSTANCE.unitFare = val <= 0 ? 1.0 : val;
                }
                return;
            }
        } catch (Exception ignored) {}
        // Reached when parsing throws or the JSON is null, giving plain defaults without rewriting
        // the file.
        INSTANCE = new ValnoVoConfig();
    }

    public static void save() {
        if (INSTANCE == null || configPath == null) {
            return;
        }
        try {
            // The config directory is created if absent. Write errors are swallowed, so a failed
            // save leaves the in-memory values unchanged.
            Files.createDirectories(configPath.getParent());
            final JsonObject json = new JsonObject();
            json.addProperty("fare_mode", INSTANCE.fareMode.name());
            json.addProperty("unit_fare", INSTANCE.unitFare);
            Files.writeString(configPath, GSON.toJson(json));
        } catch (IOException ignored) {}
    }

    public static ValnoVoConfig get() {
        // Lazy load covers calls made before init, which yield defaults that are not persisted.
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public FareMode getFareMode() {
        if (hasServerOverride) return serverFareMode;
        return fareMode;
    }

    public double getUnitFare() {
        if (hasServerOverride) return serverUnitFare;
        return unitFare;
    }

    /**
     * Each setter saves immediately. setUnitFare ignores non-positive values without saving.
     */
    public void setFareMode(final FareMode mode) { this.fareMode = mode; save(); }
    public void setUnitFare(final double v)      { if (v > 0) { this.unitFare = v; save(); } }

    // ── 伺服器設定同步（CONFIG_SYNC） ─────────────

    /** 收到 CONFIG_SYNC 時呼叫，套用伺服器設定 */
    public static void applyServerConfig(final FareMode mode, final double unitFare) {
        hasServerOverride = true;
        serverFareMode = mode;
        // The same clamp as the file loader, so a pushed 0 becomes 1.0.
        serverUnitFare = unitFare <= 0 ? 1.0 : unitFare;
    }

    /** 清除伺服器設定 */
    public static void clearServerConfig() {
        // Only the flag is cleared. The stored server values stay, but the getters go back to the
        // local ones.
        hasServerOverride = false;
    }

    public static boolean hasServerOverride() {
        return hasServerOverride;
    }
}
