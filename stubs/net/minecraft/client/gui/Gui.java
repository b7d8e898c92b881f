// Stand-in for Minecraft's Gui, the HUD. In the game Mixin adds InGameHudAccessor to Gui when it
// loads; here Gui implements it directly over the fields that the accessor names.
package net.minecraft.client.gui;

import com.example.zahtracker.mixin.InGameHudAccessor;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

public class Gui implements InGameHudAccessor {
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private Component overlayMessageString;
    private Component title;
    private Component subtitle;

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
    }

    public void setTitle(Component newTitle) {
        title = newTitle;
    }

    public void setSubtitle(Component newSubtitle) {
        subtitle = newSubtitle;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }

    @Override
    public Component getOverlayMessage() {
        return overlayMessageString;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public Component getSubtitle() {
        return subtitle;
    }

    @Override
    public PlayerTabOverlay getPlayerListHud() {
        return tabList;
    }
}
