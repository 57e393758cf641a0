package example;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.Main;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Route;
import org.mtr.core.data.Station;
import org.mtr.core.simulation.Simulator;
import org.mtr.mapping.holder.PlayerEntity;
import org.mtr.mapping.holder.World;
import org.mtr.mod.Init;
import org.mtr.mod.data.TicketSystem;

/**
 * Example start of the mod in its host stand-ins, in the working folder as game dir: a single-player world with
 * one rail network, a player who joins, is made an operator, reloads the fare graph and rides from North to East.
 */
public final class Example {
    // Two stations named Transfer merge into one; the Red and Blue lines change there. Island has no line.
    public static final Station NORTH = station("North", 1, 0, 0);
    public static final Station TRANSFER_RED = station("Transfer", 5, 1000, 1000);
    public static final Station TRANSFER_BLUE = station("Transfer", 5, 1000, 1010);
    public static final Station EAST = station("East", 1, 2000, 0);
    public static final Station LAKE = station("Lake", 3, 1000, -3000);
    public static final Station ISLAND = station("Island", 1, 5000, 0);

    /** A box of 11 blocks a side around (x, 65, z), all three zones the same. */
    private static Station station(String name, long zone, long x, long z) {
        return new Station(name, zone, zone, zone, x - 5, 60, z - 5, x + 5, 70, z + 5);
    }

    /** The network: Red North-Transfer, Blue Transfer-East, and the longer Green North-Lake-East. */
    public static Simulator simulator() {
        Simulator simulator = new Simulator();
        simulator.stations.addAll(List.of(NORTH, TRANSFER_RED, TRANSFER_BLUE, EAST, LAKE, ISLAND));
        simulator.routes.add(new Route(new Platform(NORTH), new Platform(TRANSFER_RED)));
        simulator.routes.add(new Route(new Platform(TRANSFER_BLUE), new Platform(EAST)));
        simulator.routes.add(new Route(new Platform(NORTH), new Platform(LAKE), new Platform(EAST)));
        return simulator;
    }

    public static void main(String[] args) throws Exception {
        Launcher.launch();
        Init.main = new Main(simulator());
        MinecraftServer server = new MinecraftServer();
        class_3222 player = server.join("Steve");
        class_269 scoreboard = server.world.method_8428();
        scoreboard.method_1180(class_9015.method_55422("Steve"), scoreboard.addObjective("mtr_balance")).method_55410(100);
        ServerPlayNetworking.deliver(player);

        server.op(player);
        server.runCommand(player, "mtrfare reload");
        ServerPlayNetworking.deliver(player);

        World world = new World(server.world);
        PlayerEntity entity = new PlayerEntity(player);
        System.out.println("Enter at North: " + TicketSystem.onEnter(world, NORTH, entity, true));
        System.out.println("Exit at East: " + TicketSystem.onExit(world, EAST, entity, true));
        player.messages.forEach(message -> System.out.println("Steve reads: " + message));
        System.out.println("Balance: " + scoreboard.method_1180(
                class_9015.method_55422("Steve"), scoreboard.method_1170("mtr_balance")).method_55409());
    }
}
