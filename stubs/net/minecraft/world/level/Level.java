// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a dimension
// and what lies in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract MinecraftServer getServer();

    public boolean addFreshEntity(Entity entity) {
        // Always adds the entity and returns true, even when the entity is already in the list;
        // the server's level refuses an entity whose UUID it already holds.
        return entities.add(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }
}
