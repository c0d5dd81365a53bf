// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a few items,
// registered by id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();

    public static final Item AIR = register("air", "Air", 64, 0);
    public static final Item BREAD = register("bread", "Bread", 64, 0);
    public static final Item DIAMOND = register("diamond", "Diamond", 64, 0);
    public static final Item COBBLESTONE = register("cobblestone", "Cobblestone", 64, 0);
    public static final Item IRON_SWORD = register("iron_sword", "Iron Sword", 1, 250);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", "Diamond Pickaxe", 1, 1561);

    private static Item register(String path, String name, int maxStackSize, int maxDamage) {
        Item item = new Item("minecraft:" + path, name, maxStackSize, maxDamage);
        BY_ID.put(item.toString(), item);
        return item;
    }

    /** The item of an id such as "bread" or "minecraft:bread"; air when there is none, as in the item registry. */
    public static Item byId(String id) {
        return BY_ID.getOrDefault(id.contains(":") ? id : "minecraft:" + id, AIR);
    }
}
