// Stand-in for Minecraft's PlayerScoreEntry: one scoreboard line, by owner name and optional display.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, Component display) {
}
