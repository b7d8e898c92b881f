/*
 * Builds the mod's chat branding: the brand name drawn letter by letter in bold gradient colors,
 * and messages shown in gray after that name in dark gray brackets.
 */
package com.example.zahtracker;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public final class Branding {
    public static final String BRAND_NAME = "Mystic Price Tracker";

    private static final String BRAND_DISPLAY = "Mystic Price Tracker";
    /**
     * Indexed per non-space character, so the 18 letters of the display name take the first 18
     * colors; longer text would repeat the last color because of the clamp in brandText.
     */
    private static final int[] BRAND_COLORS = new int[] {
        0x339FF6, 0x4BAEF7, 0x63BDF9, 0x7ACBFA, 0x92DAFC,
        0xAAE9FD, 0xA4EFFE, 0xA1F1FE, 0x9EF4FF, 0x9BF7FF,
        0x93ECFF, 0x84D7FE, 0x7CCCFE, 0x74C1FD, 0x6CB6FD,
        0x65ACFD, 0x5DA1FC, 0x5596FC, 0x4D8BFB, 0x4580FB,
        0x3D75FA, 0x356AF9, 0x2D5FF7, 0x2554F5, 0x1F63F7,
        0x217AF9, 0x2591FB, 0x2AA8FC, 0x30BEFD
    };

    private Branding() {
    }

    public static MutableComponent brandText() {
        MutableComponent text = Component.empty();
        int colorIndex = 0;

        for (int i = 0; i < BRAND_DISPLAY.length(); i++) {
            char ch = BRAND_DISPLAY.charAt(i);
            // Spaces stay uncolored and do not advance colorIndex, so the gradient runs on
            // unbroken across words.
            if (ch == ' ') {
                text.append(Component.literal(" "));
                continue;
            }

            int color = BRAND_COLORS[Math.min(colorIndex, BRAND_COLORS.length - 1)];
            text.append(Component.literal(String.valueOf(ch))
                .withStyle(style -> style.withColor(TextColor.fromRgb(color)).withBold(true)));
            colorIndex++;
        }

        return text;
    }

    /**
     * e.g. prefixed("Saved") reads "[Mystic Price Tracker] Saved", with only the name in gradient
     * colors.
     */
    public static MutableComponent prefixed(String message) {
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
            .append(brandText())
            .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.literal(message).withStyle(ChatFormatting.GRAY));
    }
}
