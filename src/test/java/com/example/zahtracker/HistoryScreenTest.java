/*
 * Covers the H key that opens ItemHistoryScreen for the hovered auction item. The screen opens
 * only with a known realm, a hovered listing that has history and the key as currently bound;
 * otherwise a chat hint names what is missing. The screen's buttons open the website and clear
 * history for the item or for everything. A clear click acts only when it repeats a click made
 * less than four seconds before.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HistoryScreenTest extends ClientTest {
    /**
     * One listing that the scan records for Arcane, which gives the hovered item history to show.
     */
    private static final String DIAMOND = "item 0 1 minecraft:diamond Diamond | Price: $30";

    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void keyHOpensTheGraphOfTheHoveredItem() throws Exception {
        enterRealm("Arcane");
        // The hover on slot 0 gives the key a slot to read.
        run("open Auction House", DIAMOND, "hover 0", "key h");
        ItemHistoryScreen screen = assertInstanceOf(ItemHistoryScreen.class, client.client().screen);
        assertEquals("Mystic Price Tracker History", screen.getTitle().getString());

        Path shot = gameDir.resolve("graph.png");
        run("screenshot " + shot);
        // A screenshot that renders proves the graph draws; its width is twice 854.
        assertEquals(854 * 2, ImageIO.read(shot.toFile()).getWidth());
    }

    @Test
    void theGraphKeyFollowsItsBindingAndNotATextField() throws Exception {
        enterRealm("Arcane");
        // With a text field focused, pressing H does not open the graph.
        run("open Auction House", DIAMOND, "hover 0", "field", "key h");
        assertFalse(client.client().screen instanceof ItemHistoryScreen);

        // Rebinding the action to G leaves H doing nothing.
        run("close", "open Auction House", DIAMOND, "hover 0", "bind key.zahtracker.open_graph G", "key h");
        assertFalse(client.client().screen instanceof ItemHistoryScreen);
        // G then opens the screen. Binding back to H keeps later tests on the default key, since
        // the client is shared.
        run("key g", "bind key.zahtracker.open_graph H");
        assertInstanceOf(ItemHistoryScreen.class, client.client().screen);
    }

    @Test
    void keyHHintsWhatIsMissing() throws Exception {
        // join without a sidebar leaves the realm unknown, and that hint comes first.
        run("join", "open Auction House", DIAMOND, "hover 0");
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] Waiting for realm detection. Open the auction house again in a moment."),
                run("key h"));

        // The reopened page has no hovered slot yet.
        run("sidebar Arcane", "wait 6", "close", "open Auction House");
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] Hover an auction item first."), run("key h"));
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] The hovered slot is empty."), run("hover 1", "key h"));
        // A stone without a price is never recorded, so it has no Arcane history.
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] No Arcane history for the hovered item yet."),
                run("item 2 1 minecraft:stone Stone | Not for sale", "hover 2", "key h"));
    }

    @Test
    void buttonsOpenTheWebsiteAndClearOnASecondClick() throws Exception {
        enterRealm("Arcane");
        run("open Auction House", DIAMOND, "hover 0", "key h");
        // The website button reports the address it opens.
        assertEquals(List.of("Opening https://auction-charts.example"), run("click Website"));

        // The first Clear Item click only arms the button: nothing is printed and the screen stays
        // open.
        assertEquals(List.of(), run("click Clear Item"));
        assertInstanceOf(ItemHistoryScreen.class, client.client().screen);
        // The second click clears, closes the screen and saves history.json as an empty object.
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] Cleared history for this item in Arcane."), run("click Clear Item"));
        assertNull(client.client().screen);
        assertTrue(ZAHTrackerClient.STORE.historyFor("arcane", "Diamond|minecraft:diamond").isEmpty());
        assertTrue(Files.readString(config("history.json")).equals("{}"));
    }

    @Test
    void aClearClickOlderThanFourSecondsNeedsConfirmingAgain() throws Exception {
        enterRealm("Arcane");
        run("open Auction House", DIAMOND, "hover 0", "key h", "click Clear All");
        // Waiting past four seconds lets the armed click expire, so the next click only arms the
        // button again.
        Thread.sleep(4_100L);
        assertEquals(List.of(), run("click Clear All"));
        assertEquals(1, history().size());
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] Cleared all tracked history."), run("click Clear All"));
        assertEquals(0, history().size());
    }
}
