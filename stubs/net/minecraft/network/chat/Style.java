// Stand-in for Minecraft's Style: colour, bold, underline and the click and hover events of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(TextColor newColor) {
        return new Style(newColor, bold, underlined, clickEvent, hoverEvent);
    }

    public Style withBold(boolean newBold) {
        return new Style(color, newBold, underlined, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, underlined, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, underlined, clickEvent, event);
    }

    /** A colour sets the colour; the one other format here, UNDERLINE, underlines. */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return withColor(new TextColor(format.getColor(), format.name().toLowerCase()));
        }
        return new Style(color, bold, true, clickEvent, hoverEvent);
    }
}
