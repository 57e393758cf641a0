/*
 * Tests how the settings file under the game dir's config folder is created, read and saved: the
 * mod's start writes the defaults, a readable file sets the mode and the unit fare, and bad or
 * unparsable values give the defaults PATH and 1.0.
 */
package com.valnovo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnovo.config.ValnoVoConfig.FareMode;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValnoVoConfigTest {
    @TempDir
    Path gameDir;

    private Path file() {
        return gameDir.resolve("config/mtr-fare-pro.json");
    }

    /**
     * The file is written first, since init reads whatever is there at the time it is called.
     */
    private void load(String content) throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), content);
        ValnoVoConfig.init(gameDir);
    }

    @Test
    void modStartWritesTheDefaultSettingsInTheGameDir() throws Exception {
        Launcher.launch();
        JsonObject json = JsonParser.parseString(Files.readString(Path.of("config/mtr-fare-pro.json"))).getAsJsonObject();
        assertEquals("PATH", json.get("fare_mode").getAsString());
        assertEquals(1.0, json.get("unit_fare").getAsDouble());
    }

    @Test
    void existingFileIsReadAndBadValuesFallBack() throws Exception {
        // A mode name in lower case is accepted.
        load("{\"fare_mode\": \"distance\", \"unit_fare\": 2.5}");
        assertEquals(FareMode.DISTANCE, ValnoVoConfig.get().getFareMode());
        assertEquals(2.5, ValnoVoConfig.get().getUnitFare());

        load("{\"fare_mode\": \"METRO\", \"unit_fare\": -3}");
        assertEquals(FareMode.PATH, ValnoVoConfig.get().getFareMode());
        assertEquals(1.0, ValnoVoConfig.get().getUnitFare());

        // Truncated JSON gives the defaults rather than an exception out of init.
        load("{\"fare_mode\": \"ZONE\", ");
        assertEquals(FareMode.PATH, ValnoVoConfig.get().getFareMode());
        assertEquals(1.0, ValnoVoConfig.get().getUnitFare());
    }

    @Test
    void absentFileIsWrittenAndSettersSaveIt() throws Exception {
        ValnoVoConfig.init(gameDir);
        assertTrue(Files.exists(file()));

        ValnoVoConfig.get().setFareMode(FareMode.PATHAREA);
        ValnoVoConfig.get().setUnitFare(3.0);
        // Init runs again and rereads the file, so values that survive it show that each setter
        // saved to disk.
        ValnoVoConfig.init(gameDir);
        assertEquals(FareMode.PATHAREA, ValnoVoConfig.get().getFareMode());
        assertEquals(3.0, ValnoVoConfig.get().getUnitFare());
    }
}
