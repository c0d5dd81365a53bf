// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): the online
// players and the operators. Like the real server it loads a joining player's main inventory and
// ender chest from world/playerdata/<uuid>.dat and saves them there when the player leaves.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the player's saved items, adds the player, then fires Fabric's JOIN. */
    public void placeNewPlayer(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        // Only two lists are read, and a read error throws; Minecraft loads the whole player and
        // logs a file it cannot read.
        if (Files.isRegularFile(file)) {
            try {
                CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                // A real file also holds armor at slots 100 to 103 and offhand at 150, which
                // loadAllItems skips when they fall past items.
                load(root.getList("Inventory", Tag.TAG_COMPOUND), player.getInventory().items);
                load(root.getList("EnderItems", Tag.TAG_COMPOUND), player.getEnderChestInventory().getItems());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        player.connection = new ServerGamePacketListenerImpl(server, player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, server);
    }

    /** Closes the player's menu, saves the player's items and takes the player out of the game. */
    public void remove(ServerPlayer player) {
        player.closeContainer();
        // The file is replaced by just these two lists, written in place, and a write error throws
        // where Minecraft logs it.
        CompoundTag root = new CompoundTag();
        root.put("Inventory", save(player.getInventory().items));
        root.put("EnderItems", save(player.getEnderChestInventory().getItems()));
        Path file = playerFile(player.getUUID());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.remove(player);
        player.discard();
    }

    private Path playerFile(UUID uuid) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(uuid + ".dat");
    }

    private void load(ListTag list, NonNullList<ItemStack> items) {
        CompoundTag tag = new CompoundTag();
        tag.put("Items", list);
        ContainerHelper.loadAllItems(tag, items, server.registryAccess());
    }

    private ListTag save(NonNullList<ItemStack> items) {
        return ContainerHelper.saveAllItems(new CompoundTag(), items, server.registryAccess()).getList("Items", Tag.TAG_COMPOUND);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
