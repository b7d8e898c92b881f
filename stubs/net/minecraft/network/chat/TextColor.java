// Stand-in for Minecraft's TextColor: an RGB value, named when it comes from a ChatFormatting colour.
package net.minecraft.network.chat;

public record TextColor(int value, String name) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
