// Stand-in for Minecraft's PlayerTabOverlay, the tab list. In the game Mixin adds
// PlayerListHudAccessor to it when it loads; here it implements it directly over header and footer.
package net.minecraft.client.gui.components;

import com.example.zahtracker.mixin.PlayerListHudAccessor;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay implements PlayerListHudAccessor {
    private Component header;
    private Component footer;

    public void setHeader(Component newHeader) {
        header = newHeader;
    }

    public void setFooter(Component newFooter) {
        footer = newFooter;
    }

    @Override
    public Component getHeader() {
        return header;
    }

    @Override
    public Component getFooter() {
        return footer;
    }
}
