// Stand-in for Minecraft's EditBox: a text field, such as an anvil's rename box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class EditBox implements GuiEventListener {
}
