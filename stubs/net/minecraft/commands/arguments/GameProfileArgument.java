// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): "@a" is every
// online player; a name is its online player, or else the offline-mode profile of that name.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class GameProfileArgument implements ArgumentType<String> {

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        PlayerList players = context.getSource().getServer().getPlayerList();
        if (target.equals("@a")) return players.getPlayers().stream().map(ServerPlayer::getGameProfile).toList();
        ServerPlayer online = players.getPlayerByName(target);
        return List.of(online != null ? online.getGameProfile() : UUIDUtil.createOfflineProfile(target));
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
