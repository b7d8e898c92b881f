// Stand-in for Minecraft's GuiGraphicsExtractor: draws a screen's fills and texts into a
// java.awt image, which the stand-in client saves as a screenshot.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;

    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Each part is drawn in its own style colour where it has one, else in the colour it inherits. */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        graphics.setFont(font.awtFont);
        drawPart(text, x, y + font.awtFont.getSize(), argb);
    }

    private int drawPart(Component part, int x, int baseline, int argb) {
        TextColor color = part.getStyle().color();
        int own = color == null ? argb : 0xFF000000 | color.value();
        graphics.setColor(new Color(own, true));
        graphics.drawString(part.text(), x, baseline);
        x += graphics.getFontMetrics().stringWidth(part.text());
        for (Component sibling : part.getSiblings()) {
            x = drawPart(sibling, x, baseline, own);
        }
        return x;
    }
}
