// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a count of
// an item, with its damage; saved in NBT as the real game saves it.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Only item and damage are compared here; the game compares every data component of the
        // two stacks.
        return a.getItem() == b.getItem() && a.damage == b.damage;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, item.getMaxDamage()));
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public Component getHoverName() {
        return item.getName(this);
    }

    public Tag save(HolderLookup.Provider registries, Tag outputTag) {
        // An empty stack is written like any other stack in this stub, while the game throws on
        // saving an empty stack.
        CompoundTag tag = (CompoundTag) outputTag;
        tag.putString("id", item.toString());
        tag.putInt("count", count);
        if (damage > 0) {
            CompoundTag components = new CompoundTag();
            components.putInt("minecraft:damage", damage);
            tag.put("components", components);
        }
        return tag;
    }

    /** Empty for an unknown id or a count of zero. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        CompoundTag compound = (CompoundTag) tag;
        ItemStack stack = new ItemStack(Items.byId(compound.getString("id")), compound.getInt("count"));
        stack.setDamageValue(compound.getCompound("components").getInt("minecraft:damage"));
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (damage > 0 ? " (damage " + damage + ")" : "");
    }
}
