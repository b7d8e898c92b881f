package com.example.zahtracker.mixin;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the HUD's action bar, title, subtitle and tab list, which Gui keeps private.
 */
@Mixin(Gui.class)
public interface InGameHudAccessor {
    @Accessor("overlayMessageString")
    Component getOverlayMessage();

    @Accessor("title")
    Component getTitle();

    @Accessor("subtitle")
    Component getSubtitle();

    @Accessor("tabList")
    PlayerTabOverlay getPlayerListHud();
}
