// Stand-in for Minecraft's client: the world, player, HUD, mouse and screen that the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public final MouseHandler mouseHandler = new MouseHandler();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public Gui gui = new Gui();
    private final Window window = new Window(1L, 854, 480);

    public Window getWindow() {
        return window;
    }

    /**
     * The game also calls the old screen's removed(); this stub only stores and inits the new one.
     */
    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
