// Stand-in for Minecraft's LocalPlayer: system messages go to the stand-in client's chat.
package net.minecraft.client.player;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        Main.chat(message);
    }
}
