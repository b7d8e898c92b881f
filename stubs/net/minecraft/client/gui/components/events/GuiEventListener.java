// Stand-in for Minecraft's GuiEventListener: a screen element that can take the keyboard focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
