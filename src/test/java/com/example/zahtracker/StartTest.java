/*
 * Starts the client with options.json and history.json already written. It checks that the stored
 * switch and history are read, and that commands, the tooltip, the graph key and the export key
 * all work in one run.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        // Tooltips start off, and Arcane holds one Diamond entry at 20 each. Seller and expire are
        // left out of the JSON.
        start("options.json", "{\"showTooltips\": false}",
                "history.json", "{\"arcane|Diamond|minecraft:diamond\": [{\"fingerprint\": \"Diamond|minecraft:diamond\","
                        + " \"itemId\": \"minecraft:diamond\", \"displayName\": \"Diamond\", \"amount\": 2, \"totalPrice\": 40.0,"
                        + " \"unitPrice\": 20.0, \"scannedAt\": 1000}]}");
    }

    @Test
    void startLoadsStoredFilesAndRegistersEveryPart() throws Exception {
        // sync.json is created at start even though none was given.
        assertTrue(Files.exists(config("sync.json")));
        assertEquals(List.of("[CHAT] Mystic tooltips are now OFF"), run("/mysticprices tooltips status"));

        run("/mysticprices tooltips on");
        enterRealm("Arcane");
        List<String> tooltip = run("open Auction House", "item 0 2 minecraft:diamond Diamond | Price: $40", "hover 0", "tooltip");
        // The preloaded entry and the new listing ($40 for 2) are both $20 each, so the lowest is
        // $20.
        assertTrue(tooltip.contains("[TOOLTIP] 30d Lowest each: $20 {gray}"), tooltip::toString);

        // The preloaded history is enough for H to open the graph.
        run("key h");
        assertInstanceOf(ItemHistoryScreen.class, client.client().screen);
        List<String> export = run("close", "key o");
        assertTrue(export.get(0).startsWith("[CHAT] [Mystic Price Tracker] Exported CSV and JSON to: "), export::toString);
    }
}
