// Stand-in for Minecraft's Font: the game's text font, handed to GuiGraphicsExtractor.text.
package net.minecraft.client.gui;

public class Font {
    public final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
}
