// Stand-in for Minecraft's Util: opening a link, which prints it here as there is no browser.
package net.minecraft.util;

import java.net.URI;

import net.minecraft.client.main.Main;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openUri(URI uri) {
            Main.show("Opening " + uri);
        }
    }
}
