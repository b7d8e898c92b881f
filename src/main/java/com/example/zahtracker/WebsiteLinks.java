/*
 * Holds the public website address, and either opens it in the system browser or builds an
 * underlined chat link that opens it on click and shows hover text.
 */
package com.example.zahtracker;

import java.net.URI;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Util;

public final class WebsiteLinks {
    public static final String PUBLIC_URL = "https://auction-charts.example";
    public static final URI PUBLIC_URI = URI.create(PUBLIC_URL);

    private WebsiteLinks() {
    }

    public static void openPublicWebsite() {
        Util.getPlatform().openUri(PUBLIC_URI);
    }

    /**
     * The link text is the address itself, styled aqua and underlined, with its click and hover
     * events added in a second style step.
     */
    public static MutableComponent clickablePublicLink() {
        return Component.literal(PUBLIC_URL)
                .withStyle(ChatFormatting.AQUA, ChatFormatting.UNDERLINE)
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent.OpenUrl(PUBLIC_URI))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Open Mystic Price Tracker"))));
    }
}
