/*
 * Checks the path from an opened auction page to stored history: which listings are recorded, when
 * scanning waits for a realm, how LoreParser reads name and lore, and how HistoryStore dedupes,
 * caps, computes stats and clears a realm. The scan tests drive the shared client through console
 * lines and read history.json back. The rule tests call LoreParser and the store directly.
 * ClientTest's cleanup empties the store after every test.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuctionScanTest extends ClientTest {
    /**
     * One day in milliseconds, used to space scan times around the 30-day stats window.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void auctionListingsAreRecordedOnePerStep() throws Exception {
        enterRealm("Arcane");
        run("open Auction House (1/3)",
                "item 0 64 minecraft:diamond Diamond | Price: $640 | Seller: Bob | Expires: 2d",
                "item 1 1 minecraft:paper Visit my shop | Price: $5",
                "item 2 1 minecraft:stone Stone | Just a stone",
                "item 3 2 minecraft:gold_ingot Gold | Price: $1,000");
        // Right after the page opens only one listing is stored; the rest follow on later steps,
        // hence the wait of 25.
        assertEquals(1, history().size());
        run("wait 25");

        JsonObject history = history();
        // Keys join the lower-case realm, the display name and the item id with bars. The paper
        // and the priceless stone are not among them.
        assertEquals(Set.of("arcane|Diamond|minecraft:diamond", "arcane|Gold|minecraft:gold_ingot"), history.keySet());
        JsonObject diamond = history.getAsJsonArray("arcane|Diamond|minecraft:diamond").get(0).getAsJsonObject();
        assertEquals(640.0, diamond.get("totalPrice").getAsDouble());
        // Unit price is the total over the stack count: 640 / 64 = 10.
        assertEquals(10.0, diamond.get("unitPrice").getAsDouble());
        // The seller is stored in lower case.
        assertEquals("bob", diamond.get("seller").getAsString());
        assertEquals("2d", diamond.get("expire").getAsString());
        // Still one entry after 25 steps, so the unchanged listing is stored once.
        assertEquals(1, history.getAsJsonArray("arcane|Diamond|minecraft:diamond").size());
        // Upload is off by default, so nothing is queued.
        assertFalse(Files.exists(config("upload_queue.json")));
    }

    @Test
    void scanningWaitsForTheRealmAndRescansAChangedPage() throws Exception {
        // No realm is known yet, so nothing is stored even after 8 steps.
        run("join", "open Storage", "item 0 1 minecraft:diamond Diamond | Price: $100", "wait 8");
        assertEquals(0, history().size());

        // Once the sidebar names Cosmic, the page that is still open is scanned and stored under
        // realm key cosmic.
        run("sidebar Cosmic", "wait 8");
        assertEquals(1, ZAHTrackerClient.STORE.historyFor("cosmic", "Diamond|minecraft:diamond").size());

        // A new count and price in slot 0 make a new listing, recorded within 2 steps: 240 / 2 =
        // 120 each.
        run("item 0 2 minecraft:diamond Diamond | Price: $240", "wait 2");
        assertEquals(2, ZAHTrackerClient.STORE.historyFor("cosmic", "Diamond|minecraft:diamond").size());
    }

    @Test
    void loreParserRules() {
        // The name reads as an ad, so no record is made.
        assertNull(LoreParser.fromStack(null, stack(1, "Diamonds 4 sale", "Price: $10")));
        // Lore without a price line gives no record either.
        assertNull(LoreParser.fromStack(null, stack(1, "Diamond", "Seller: bob")));

        // When a label repeats, the last one wins: Buy now $1,200 over Price $10, bob over amy,
        // and Expire 2d over Expires 1d. The colour code is stripped from the name, and 1,200 / 4
        // = 300 each.
        ScanRecord record = LoreParser.fromStack(null, stack(4, "§bDiamond", "Price: $10", "Seller: amy", "Expires: 1d",
                "Buy now: $1,200", "Seller: bob", "Expire: 2d"));
        assertEquals("Diamond", record.displayName());
        assertEquals(1200.0, record.totalPrice());
        assertEquals(300.0, record.unitPrice());
        assertEquals("bob", record.seller());
        assertEquals("2d", record.expire());

        // An ad word inside a longer word is no ad; a decimal part and a later number are no digits.
        assertEquals(1500.5, LoreParser.fromStack(null, stack(1, "Chainmail Chestplate", "Price: $1,500.50 (x2)")).totalPrice());
    }

    @Test
    void historyStoreRules() {
        HistoryStore store = ZAHTrackerClient.STORE;
        // The first record of a fingerprint is new, so record returns true.
        assertTrue(store.record("eu", listing("A", 10, 1)));
        // The same unit price again returns false and adds nothing.
        assertFalse(store.record("eu", listing("A", 10, 2)));
        assertTrue(store.record("eu", listing("A", 11, 3)));
        // Going back to 10 after 11 counts again, so only the latest entry is compared.
        assertTrue(store.record("eu", listing("A", 10, 4)));

        // 501 records priced 0 to 500 keep the newest 500; the one priced 0 is dropped, so the
        // oldest kept costs 1.
        for (int i = 0; i < 501; i++) {
            store.record("eu", listing("B", i, i));
        }
        List<ScanRecord> capped = store.historyFor("eu", "B|minecraft:diamond");
        assertEquals(500, capped.size());
        assertEquals(1.0, capped.get(0).unitPrice());

        // Scans at day 0, 40 and 60. The 30-day window counts back from the newest, so it holds 50
        // and 70: low 50, average 60. The all-time low is 5, and previousSeen is the scan before
        // the newest, day 40.
        store.record("eu2", listing("C", 5, 0));
        store.record("eu2", listing("C", 50, 40 * DAY));
        store.record("eu2", listing("C", 70, 60 * DAY));
        HistoryStore.Stats stats = store.statsFor("eu2", "C|minecraft:diamond");
        assertEquals(50.0, stats.recentLowUnit());
        assertEquals(60.0, stats.recentAverageUnit());
        assertEquals(5.0, stats.lowUnit());
        assertEquals(40 * DAY, stats.previousSeen());

        // clearRealm reports true and removes only eu's keys; eu2 keeps all 3 entries.
        assertTrue(store.clearRealm("eu"));
        assertTrue(store.historyFor("eu", "A|minecraft:diamond").isEmpty());
        assertEquals(3, store.historyFor("eu2", "C|minecraft:diamond").size());
    }

    private static ItemStack stack(int count, String name, String... lore) {
        // Every stack built here has the id minecraft:diamond, matching the fingerprints that
        // listing builds.
        ItemStack stack = new ItemStack(new Item("minecraft:diamond"), count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        // The cast widens each literal to Component, so the list fits ItemLore's element type.
        stack.set(DataComponents.LORE, new ItemLore(Arrays.stream(lore).map(line -> (Component) Component.literal(line)).toList()));
        return stack;
    }
}
