// Stand-in for Minecraft's ChatFormatting: the colours and the one format code that the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF),
    BLUE(0x5555FF),
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    UNDERLINE(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
