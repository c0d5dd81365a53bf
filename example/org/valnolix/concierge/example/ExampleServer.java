/*
 * Runs a Minecraft server from console input. It builds the server on the game directory, launches
 * the Fabric loader, starts the server, and then reads UTF-8 lines from standard input. Each line
 * is trimmed, split on whitespace and passed to run. There, a second word starting with "/" makes
 * the named player run the rest as a command, and any other line is one of the keyword actions. A
 * RuntimeException from one line is printed and reading goes on. After "stop" or the end of input,
 * the server is stopped.
 */
package org.valnolix.concierge.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.StringJoiner;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.util.TeleportUtil;

/**
 * Plays the host's part: boots the stand-in server on a game directory (default {@code run}),
 * loads the mod through fabric.mod.json, starts the server, then reads console lines until
 * {@code stop} or the end of input. The README lists the lines.
 */
public final class ExampleServer {

    public static void main(String[] args) throws Exception {
        // The first argument is the game directory; without one, the relative path "run" is used.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        MinecraftServer server = new MinecraftServer(gameDir);
        // The server object exists before the loader launches on the same directory, and it is
        // started only after the launch.
        FabricLoader.getInstance().launch(gameDir);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reading stops at end of input (readLine returns null) or at a line that is "stop" once
        // trimmed, so "  stop " also ends the loop.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                // The split words decide what to do, and the raw line goes along too, so a command
                // keeps its own spacing after the slash.
                run(server, line.trim().split("\\s+"), line);
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, so a missing word (array index), a bad number,
                // an offline player or a wrong menu type prints "? " and the next line is read.
                System.out.println("? " + e);
            }
        }
        server.stopServer();
    }

    private static void run(MinecraftServer server, String[] w, String line) throws InterruptedException {
        if (w.length > 1 && w[1].startsWith("/")) {
            // For "alice /home base" the player is alice and the command is everything from the
            // first '/' in the raw line, "/home base".
            server.getCommands().performPrefixedCommand(player(server, w[0]).createCommandSourceStack(),
                    line.substring(line.indexOf('/')));
            return;
        }
        switch (w[0]) {
            // An empty or blank line trims to "", splits to a single "", and does nothing.
            case "" -> { }
            // The player is built from an offline profile made from the name, so joining again
            // under the same name gives the same UUID.
            case "join" -> server.getPlayerList().placeNewPlayer(
                    new ServerPlayer(server, server.overworld(), UUIDUtil.createOfflineProfile(w[1])));
            case "leave" -> player(server, w[1]).connection.onDisconnect();
            // Operator status is granted by profile, so the player need not be online.
            case "op" -> server.getPlayerList().op(UUIDUtil.createOfflineProfile(w[1]));
            // "move alice 10 65 20 the_nether" puts the player in minecraft:the_nether. Without
            // the fifth argument the player stays in their current dimension. Facing is kept in
            // both cases.
            case "move" -> {
                ServerPlayer p = player(server, w[1]);
                TeleportUtil.teleport(p, new LocationData(w.length > 5 ? ResourceLocation.withDefaultNamespace(w[5])
                        : p.level().dimension().location(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), p.getYRot(), p.getXRot()));
            }
            case "give" -> player(server, w[1]).getInventory().add(stack(w, 2));
            // "hurt alice 4" takes 4 from health and 4 from food, and food stops at 0. Health is
            // set with no clamp here. It also sets the player on fire for 8 seconds.
            case "hurt" -> {
                ServerPlayer p = player(server, w[1]);
                int amount = Integer.parseInt(w[2]);
                p.setHealth(p.getHealth() - amount);
                p.getFoodData().setFoodLevel(Math.max(0, p.getFoodData().getFoodLevel() - amount));
                p.igniteForSeconds(8);
            }
            // "put alice 3 diamond 5" writes slot 3 of the open menu. If that menu is not a
            // ChestMenu, the cast fails and main prints the error.
            case "put" -> ((ChestMenu) player(server, w[1]).containerMenu).getContainer()
                    .setItem(Integer.parseInt(w[2]), stack(w, 3));
            case "close" -> player(server, w[1]).closeContainer();
            case "show" -> show(player(server, w[1]));
            case "wait" -> {
                // "wait 1.5" runs 30 ticks with a 50 ms sleep after each, so wall-clock time
                // passes along with the ticks. A fraction rounds up: 1.23 gives 24.6, which is
                // ticks 0 through 24, so 25 ticks.
                for (int tick = 0; tick < Double.parseDouble(w[1]) * 20; tick++) {
                    server.tickServer();
                    Thread.sleep(50);
                }
            }
            default -> System.out.println("? unknown line: " + line);
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        // Lookup is by name among online players only.
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** The item at w[i], then an optional count and damage. */
    private static ItemStack stack(String[] w, int i) {
        // Items.byId resolves the item word, and the count defaults to 1. For example, "give alice
        // iron_sword 1 100" gives one sword with damage 100.
        ItemStack stack = new ItemStack(Items.byId(w[i]), w.length > i + 1 ? Integer.parseInt(w[i + 1]) : 1);
        if (w.length > i + 2) stack.setDamageValue(Integer.parseInt(w[i + 2]));
        return stack;
    }

    private static void show(ServerPlayer p) {
        // Prints the name, dimension id, coordinates to one decimal, game mode name, health
        // rounded to a whole number, food level, and whether any fire ticks remain.
        System.out.printf("%s: %s at %.1f %.1f %.1f, %s, health %.0f, food %d, %s%n", p.getGameProfile().getName(),
                p.level().dimension().location(), p.getX(), p.getY(), p.getZ(),
                p.gameMode.getGameModeForPlayer().getName(), p.getHealth(), p.getFoodData().getFoodLevel(),
                p.getRemainingFireTicks() > 0 ? "on fire" : "not burning");
        System.out.println("  inventory " + contents(p.getInventory()));
        // A menu line appears only while a menu is open. Slot contents are added only for a
        // ChestMenu, and other menus show just their title.
        if (p.containerMenu != null) {
            System.out.println("  menu '" + p.menuTitle.getString() + "' "
                    + (p.containerMenu instanceof ChestMenu chest ? contents(chest.getContainer()) : ""));
        }
    }

    private static String contents(Container container) {
        // Gives the non-empty slots as "index: stack" in brackets, for example "[0: ..., 7: ...]".
        // An empty container gives "[]".
        StringJoiner slots = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) slots.add(i + ": " + container.getItem(i));
        }
        return slots.toString();
    }
}
