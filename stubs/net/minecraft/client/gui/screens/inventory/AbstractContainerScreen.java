// Stand-in for Minecraft's AbstractContainerScreen: a container's screen over its menu's slots.
// In the game Mixin adds AbstractContainerScreenAccessor to it when it loads; here it implements it
// directly over hoveredSlot, leftPos and topPos.
package net.minecraft.client.gui.screens.inventory;

import com.example.zahtracker.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements AbstractContainerScreenAccessor {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    public Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public Slot getFocusedSlot() {
        return hoveredSlot;
    }

    @Override
    public int getLeft() {
        return leftPos;
    }

    @Override
    public int getTop() {
        return topPos;
    }
}
