/*
 * Checks the lines added to a hovered item's tooltip. A block shows the realm, the 30-day lowest,
 * average and highest unit price and the previous sighting. It shows only for auction listings
 * with history, while tooltips are on and a realm is known. Tooltip lines are printed with their
 * colour in braces.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TooltipTest extends ClientTest {
    private static final String DIAMOND = "item 0 1 minecraft:diamond Diamond | Price: $30 | Seller: amy";

    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void hoveredItemWithHistoryShowsItsStats() throws Exception {
        enterRealm("Arcane");
        // Entries at 10 and 20 an hour ago, plus the hovered $30 listing, give low 10, average (10
        // + 20 + 30) / 3 = 20 and high 30.
        long hourAgo = System.currentTimeMillis() - 3_600_000L;
        ZAHTrackerClient.STORE.record("arcane", listing("Diamond", 10, hourAgo - 60_000L));
        ZAHTrackerClient.STORE.record("arcane", listing("Diamond", 20, hourAgo));
        // Formatted in the system zone with the tooltip's pattern, so the expected line matches on
        // any machine.
        String previous = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(hourAgo));

        // The price line turns yellow, and a blank line sets off the added block.
        assertEquals(List.of("[TOOLTIP] Diamond", "[TOOLTIP] Price: $30 {yellow}", "[TOOLTIP] Seller: amy", "[TOOLTIP] ",
                "[TOOLTIP] Mystic Price Tracker", "[TOOLTIP] ------------- {blue}", "[TOOLTIP] Realm: Arcane {gray}",
                "[TOOLTIP] 30d Lowest each: $10 {gray}", "[TOOLTIP] 30d Average each: $20 {gray}",
                "[TOOLTIP] 30d Highest each: $30 {gray}", "[TOOLTIP] Previously seen in AH: " + previous + " {gray}"),
                run("open Auction House", DIAMOND, "hover 0", "tooltip"));
    }

    @Test
    void noStatsWithoutHistoryForAWarpOrWhenSwitchedOff() throws Exception {
        enterRealm("Arcane");
        // A Player Warps item with a price gets the yellow price but no stats block, as the warp
        // size of 6 lines shows.
        run("open Player Warps", "item 1 1 minecraft:diamond Warp | Click to teleport to Warp | Owner: amy | Location: spawn"
                + " | Visits: 3 | Price: $5", "hover 1");
        List<String> warp = run("tooltip");
        assertEquals(List.of(6, "[TOOLTIP] Price: $5 {yellow}"), List.of(warp.size(), warp.get(5)));

        // A price in coins still turns yellow, but the item has no history and so no stats.
        run("item 1 1 minecraft:diamond Unseen | Price: 5 coins");
        assertEquals(List.of("[TOOLTIP] Unseen", "[TOOLTIP] Price: 5 coins {yellow}"), run("tooltip"));

        // With tooltips off, even the price loses its colour.
        run(DIAMOND, "hover 0", "/mysticprices tooltips off");
        assertEquals(List.of("[TOOLTIP] Diamond", "[TOOLTIP] Price: $30", "[TOOLTIP] Seller: amy"), run("tooltip"));
        // Back on, but after leaving and rejoining no realm is known, so there are still no stats.
        run("/mysticprices tooltips on", "leave", "join", "open Auction House", DIAMOND, "hover 0");
        assertEquals(List.of("[TOOLTIP] Diamond", "[TOOLTIP] Price: $30", "[TOOLTIP] Seller: amy"), run("tooltip"));
    }
}
