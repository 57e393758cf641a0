/*
 * Thin helpers that read, overwrite or add to a scoreboard objective's score for a holder built
 * from a plain player-name string. A null objective makes getScore return 0 and the two writers do
 * nothing.
 */
package com.valnovo;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_9014;
import net.minecraft.class_9015;

/** 計分板 holder-based API 的薄封裝。 */
public class ScoreboardHelper {

    private static class_9015 holder(String name) {
        // A new holder is made from the name on every call, so callers pass names and never keep
        // holders.
        return class_9015.method_55422(name);
    }

    public static int getScore(class_269 scoreboard, String playerName, class_266 obj) {
        if (obj == null) return 0;
        return scoreboard.method_1180(holder(playerName), obj).method_55409();
    }

    public static void setScore(class_269 scoreboard, String playerName, class_266 obj, int value) {
        if (obj == null) return;
        scoreboard.method_1180(holder(playerName), obj).method_55410(value);
    }

    public static void addToScore(class_269 scoreboard, String playerName, class_266 obj, int delta) {
        if (obj == null) return;
        class_9014 score = scoreboard.method_1180(holder(playerName), obj);
        // Read-then-write, so a delta of -3 on a score of 10 stores 7. Plain int addition wraps if
        // the sum exceeds int range.
        score.method_55410(score.method_55409() + delta);
    }
}
