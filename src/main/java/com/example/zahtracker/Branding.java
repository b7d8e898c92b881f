package com.example.zahtracker;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public final class Branding {
    public static final String BRAND_NAME = "Mystic Price Tracker";

    private static final String BRAND_DISPLAY = "Mystic Price Tracker";
    /**
     * Colors are taken in order, one per non-space character of BRAND_DISPLAY.
     */
    private static final int[] BRAND_COLORS = new int[] {
        3383286, 4959991, 6536697, 8047610, 9624316,
        11201021, 10809342, 10613246, 10417407, 10221567,
        9694463, 8706046, 8178942, 7651837, 7124733,
        6663421, 6136316, 5609212, 5082107, 4555003,
        4027898, 3500793, 2973687, 2446581, 2057207,
        2194169, 2462203, 2795772, 3194621
    };

    private Branding() {
    }

    public static MutableComponent brandText() {
        MutableComponent text = Component.empty();
        int colorIndex = 0;

        for (int i = 0; i < BRAND_DISPLAY.length(); i++) {
            char ch = BRAND_DISPLAY.charAt(i);
            // Spaces stay uncolored and do not advance the color index, so the gradient runs on
            // across words.
            if (ch == ' ') {
                text.append(Component.literal(" "));
                continue;
            }

            // Clamped, so a longer display text reuses the last color instead of throwing.
            int color = BRAND_COLORS[Math.min(colorIndex, BRAND_COLORS.length - 1)];
            text.append(Component.literal(String.valueOf(ch))
                .withStyle(style -> style.withColor(TextColor.fromRgb(color)).withBold(true)));
            colorIndex++;
        }

        return text;
    }

    /**
     * Builds "[brand] message" with dark gray brackets and a gray message.
     */
    public static MutableComponent prefixed(String message) {
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
            .append(brandText())
            .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.literal(message).withStyle(ChatFormatting.GRAY));
    }
}
