package org.mtr.mod.data;

import net.minecraft.class_269;
import net.minecraft.class_2561;
import net.minecraft.class_9014;
import net.minecraft.class_9015;

import org.mtr.core.data.Station;
import org.mtr.mapping.holder.PlayerEntity;
import org.mtr.mapping.holder.World;

/** Stand-in for the railway mod's ticket gates, with a plain zone fare of its own: what runs in ZONE mode. */
public class TicketSystem {
    private static final String BALANCE = "mtr_balance";
    private static final String[] ENTRY_ZONES = {"mtr_entry_zone_1", "mtr_entry_zone_2", "mtr_entry_zone_3"};
    private static final int BASE_FARE = 5;

    /** Records the station's three zones as the player's entry. */
    public static boolean onEnter(World world, Station station, PlayerEntity player, boolean remindIfNoRecord) {
        score(world, player, ENTRY_ZONES[0]).method_55410((int) station.getZone1());
        score(world, player, ENTRY_ZONES[1]).method_55410((int) station.getZone2());
        score(world, player, ENTRY_ZONES[2]).method_55410((int) station.getZone3());
        return true;
    }

    /** Charges the base fare plus one a zone between the entry's first zone and this station's, then clears the entry. */
    public static boolean onExit(World world, Station station, PlayerEntity player, boolean remindIfNoRecord) {
        int entryZone = score(world, player, ENTRY_ZONES[0]).method_55409();
        if (entryZone == 0 && remindIfNoRecord) {
            player.data.method_7353(class_2561.method_30163("No entry record"), true);
            return false;
        }
        int fare = BASE_FARE + Math.abs(entryZone - (int) station.getZone1());
        for (String zone : ENTRY_ZONES) score(world, player, zone).method_55410(0);
        class_9014 balance = score(world, player, BALANCE);
        balance.method_55410(balance.method_55409() - fare);
        player.data.method_7353(class_2561.method_30163(
                station.getName() + ": zone fare " + fare + ", balance " + balance.method_55409()), true);
        return true;
    }

    private static class_9014 score(World world, PlayerEntity player, String objective) {
        class_269 scoreboard = world.getScoreboard().data;
        return scoreboard.method_1180(class_9015.method_55422(player.data.method_5477().getString()),
                scoreboard.addObjective(objective));
    }
}
