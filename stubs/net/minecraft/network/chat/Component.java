// Stand-in for Minecraft's Component: a styled text with appended parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** This part's own text, without its siblings. */
    String text();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder builder = new StringBuilder(text());
        for (Component sibling : getSiblings()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }
}
