// Stand-in for Minecraft's MouseHandler: the mouse, which rests at the window's top left here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    public double getScaledXPos(Window window) {
        return 0;
    }

    public double getScaledYPos(Window window) {
        return 0;
    }
}
