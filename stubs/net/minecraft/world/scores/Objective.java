// Stand-in for Minecraft's Objective: a scoreboard objective with a display name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private Component displayName;

    public Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component newDisplayName) {
        displayName = newDisplayName;
    }
}
