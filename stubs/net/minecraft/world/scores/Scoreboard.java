// Stand-in for Minecraft's Scoreboard: objectives, the one shown per display slot, and their lines.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An objective added again here just loses its lines, where Minecraft's addObjective builds one
 * from a name and throws on a duplicate.
 */
public class Scoreboard {
    private final Map<Objective, List<PlayerScoreEntry>> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    public Objective addObjective(Objective objective) {
        objectives.put(objective, new ArrayList<>());
        return objective;
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public Collection<Objective> getObjectives() {
        return objectives.keySet();
    }

    public void addScore(Objective objective, PlayerScoreEntry entry) {
        objectives.get(objective).add(entry);
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return objectives.getOrDefault(objective, List.of());
    }
}
