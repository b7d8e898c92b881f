/*
 * Client entry point. It loads options, the history store and the uploader, then registers
 * commands, two key mappings, a per-tick handler and the tooltip callback. Each tick, the handler
 * resets realm detection when the world changes. With a player present, it runs realm detection,
 * the auction screen watcher while any screen is open, the uploader, CSV export and graph opening.
 * The graph screen opens either from a mapped press or from a fresh raw press of its bound key.
 */
package com.example.zahtracker;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Constructor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class ZAHTrackerClient implements ClientModInitializer {
    public static final HistoryStore STORE = new HistoryStore();
    public static final CommunityUploader UPLOADER = new CommunityUploader();
    public static final ClientOptions OPTIONS = new ClientOptions();
    public static KeyMapping EXPORT_KEY;
    public static KeyMapping GRAPH_KEY;
    /**
     * A single category object, created once and reused for both key mappings.
     */
    private static Object keyMappingCategory;

    private static boolean graphKeyWasDown = false;
    /**
     * Compared by reference each tick; any change, including to null on disconnect, triggers a
     * realm reset.
     */
    private static ClientLevel lastWorld = null;

    @Override
    public void onInitializeClient() {
        System.out.println("[Mystic Price Tracker] Mod initialized");

        OPTIONS.load();
        STORE.load();
        UPLOADER.load();

        MysticClientCommands.register(OPTIONS);

        EXPORT_KEY = KeyMappingHelper.registerKeyMapping(createKeyMapping(
                "key.zahtracker.export_csv",
                GLFW.GLFW_KEY_O
        ));

        GRAPH_KEY = KeyMappingHelper.registerKeyMapping(createKeyMapping(
                "key.zahtracker.open_graph",
                GLFW.GLFW_KEY_H
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs before the player check, so leaving a world also marks the realm as unknown.
            if (client.level != lastWorld) {
                lastWorld = client.level;
                RealmContext.reset();
            }

            if (client.player == null) return;

            RealmContext.tick(client);
            if (client.screen != null) {
                AuctionScreenWatcher.tick(client, STORE, UPLOADER);
            }
            UPLOADER.tick();

            // Drains every queued press, and each one runs a full export.
            while (EXPORT_KEY.consumeClick()) {
                CsvExporter.exportAll(client, STORE);
            }

            boolean canOpenGraph = client.screen instanceof AbstractContainerScreen;
            while (GRAPH_KEY.consumeClick()) {
                // Presses made outside a container screen are consumed and dropped rather than
                // kept queued.
                if (!canOpenGraph) continue;
                ItemHistoryScreen.tryOpen(client, STORE);
            }

            // Container screens swallow key mappings, so the raw state of the bound key is polled as
            // well, except while a text field, such as an anvil's rename box, takes the typing.
            boolean typing = canOpenGraph && client.screen.getFocused() instanceof EditBox;
            // Reads the physical key currently bound to the mapping, so a rebound key is polled
            // correctly.
            boolean graphKeyDown = !typing && GLFW.glfwGetKey(client.getWindow().handle(), KeyMappingHelper.getBoundKeyOf(GRAPH_KEY).getValue()) == GLFW.GLFW_PRESS;
            if (canOpenGraph && graphKeyDown && !graphKeyWasDown) {
                ItemHistoryScreen.tryOpen(client, STORE);
            }
            // Updated every tick so that holding the key while a container opens does not trigger;
            // only a fresh press does.
            graphKeyWasDown = graphKeyDown;
        });

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> TooltipInjector.appendTooltip(stack, lines, STORE, OPTIONS));
    }

    /**
     * Builds the mapping through reflection, preferring the constructor that takes a category
     * object and otherwise falling back to the one that takes a category string.
     */
    private static KeyMapping createKeyMapping(String translationKey, int defaultKey) {
        try {
            Constructor<KeyMapping> constructor = findModernKeyMappingConstructor();
            if (constructor != null) {
                // The category type is taken from the constructor's fourth parameter, so it is
                // never named at compile time.
                Class<?> categoryClass = constructor.getParameterTypes()[3];
                return constructor.newInstance(
                        translationKey,
                        InputConstants.Type.KEYSYM,
                        defaultKey,
                        keyMappingCategory(categoryClass)
                );
            }
        } catch (ReflectiveOperationException e) {
            // Once a modern constructor exists, a failure is fatal rather than falling back to the
            // legacy form.
            throw new IllegalStateException("Unable to create MysticMC key binding", e);
        }

        return createLegacyKeyMapping(translationKey, defaultKey);
    }

    // Newer versions take a category object instead of a category string as the fourth argument.
    @SuppressWarnings("unchecked")
    private static Constructor<KeyMapping> findModernKeyMappingConstructor() {
        // The first public constructor with the matching shape is used.
        for (Constructor<?> constructor : KeyMapping.class.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 4
                    && types[0] == String.class
                    && types[1] == InputConstants.Type.class
                    && types[2] == int.class
                    && types[3] != String.class) {
                return (Constructor<KeyMapping>) constructor;
            }
        }
        return null;
    }

    private static Object keyMappingCategory(Class<?> categoryClass) throws ReflectiveOperationException {
        if (keyMappingCategory == null) {
            // Requires a public constructor that takes an Identifier; the result is cached in a
            // field.
            Constructor<?> constructor = categoryClass.getConstructor(Identifier.class);
            keyMappingCategory = constructor.newInstance(Identifier.fromNamespaceAndPath("zahtracker", "category"));
        }
        return keyMappingCategory;
    }

    /**
     * Uses the four-argument constructor whose last parameter is a category string, and fails with
     * IllegalStateException if it is absent.
     */
    private static KeyMapping createLegacyKeyMapping(String translationKey, int defaultKey) {
        try {
            Constructor<KeyMapping> constructor = KeyMapping.class.getConstructor(
                    String.class,
                    InputConstants.Type.class,
                    int.class,
                    String.class
            );
            return constructor.newInstance(
                    translationKey,
                    InputConstants.Type.KEYSYM,
                    defaultKey,
                    "category.zahtracker"
            );
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create legacy MysticMC key binding", e);
        }
    }
}
