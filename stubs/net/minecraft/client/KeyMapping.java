// Stand-in for Minecraft's KeyMapping: a key binding that counts clicks until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Key mappings known to the game's options; Fabric's KeyMappingHelper adds to it. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = type.getOrCreate(key);
    }

    /** Clicks every known mapping bound to the key, as the game does for a key press. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.getValue() == key) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** Rebinds the mapping, as the game's controls screen does. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** The bound key, which Fabric API reads through an accessor in the game. */
    public InputConstants.Key boundKey() {
        return key;
    }

    public record Category(Identifier id) {
    }
}
