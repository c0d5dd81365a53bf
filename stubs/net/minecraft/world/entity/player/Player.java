// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final FoodData foodData = new FoodData();
    private float health = 20;
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    /**
     * Fixed at 20 in this stub, while the game reads it from the player's max-health attribute,
     * which can change.
     */
    public float getMaxHealth() {
        return 20;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Leaves the stack on the ground where the player stands. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // The throwRandomly argument is ignored here: the stack lands motionless at the player's
        // feet, while the game spawns it near eye height and gives it a throw.
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
