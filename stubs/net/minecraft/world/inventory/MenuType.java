// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): the kinds
// of menu a client can be told to open.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>();
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>();
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>();
    public static final MenuType<GrindstoneMenu> GRINDSTONE = new MenuType<>();
    public static final MenuType<SmithingMenu> SMITHING = new MenuType<>();
    public static final MenuType<StonecutterMenu> STONECUTTER = new MenuType<>();

    private MenuType() {}
}
