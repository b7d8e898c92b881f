/*
 * Appends a price-history block to item tooltips once a realm is confirmed. It first recolors any
 * auction price line, then skips items that look like player-warp icons. Otherwise it looks up
 * stats by realm key and item fingerprint and adds the lowest, average and highest unit prices
 * plus the last sighting time.
 */
package com.example.zahtracker;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class TooltipInjector {
    /**
     * Uses the system default zone, so sightings show in the player's local time.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm").withZone(ZoneId.systemDefault());

    private TooltipInjector() {
    }

    public static void appendTooltip(ItemStack stack, List<Component> lines, HistoryStore store, ClientOptions options) {
        // Nothing is changed, not even the price line, while tooltips are off or the realm is
        // unconfirmed.
        if (!options.showTooltips() || stack.isEmpty() || !RealmContext.isKnown()) return;

        // Show the auction's price line in yellow.
        recolorAuctionPriceLine(lines);

        // Runs after recoloring, so warp items still get a yellow price line but no stats block.
        if (looksLikePlayerWarp(stack)) return;

        String fingerprint = ItemFingerprint.of(stack);
        HistoryStore.Stats stats = store.statsFor(RealmContext.realmKey(), fingerprint);
        if (stats == null) return;

        lines.add(Component.empty());
        lines.add(Branding.brandText());
        lines.add(Component.literal("-------------").withStyle(ChatFormatting.BLUE));
        lines.add(statLine("Realm: ", RealmContext.realmName(), ChatFormatting.AQUA));
        lines.add(statLine("30d Lowest each: ", "$" + format(stats.recentLowUnit()), ChatFormatting.GREEN));
        lines.add(statLine("30d Average each: ", "$" + format(stats.recentAverageUnit()), ChatFormatting.AQUA));
        lines.add(statLine("30d Highest each: ", "$" + format(stats.recentHighUnit()), ChatFormatting.RED));
        lines.add(statLine("Previously seen in AH: ", previousSeenText(stats), ChatFormatting.GREEN));
    }

    private static Component statLine(String label, String value, ChatFormatting valueColor) {
        return Component.literal(label).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(valueColor));
    }

    /**
     * Each line is cleaned of formatting codes and lowercased before the search, so every line
     * containing "price:" is recolored.
     */
    private static void recolorAuctionPriceLine(List<Component> lines) {
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            String normalized = LoreParser.clean(line.getString()).toLowerCase(Locale.ROOT);
            if (!normalized.contains("price:")) continue;
            // Rebuilding the line from its plain string drops all of its original styling and
            // replaces it with a single yellow colour.
            lines.set(i, Component.literal(line.getString()).withStyle(ChatFormatting.YELLOW));
        }
    }

    private static String format(double value) {
        // Rounds to whole units with grouping: 1234567.6 becomes "1,234,568", with separators from
        // the default locale.
        return String.format("%,.0f", value);
    }

    private static String previousSeenText(HistoryStore.Stats stats) {
        // A zero or negative timestamp counts as never seen.
        if (stats.previousSeen() <= 0L) {
            return "No previous sighting";
        }
        return FMT.format(Instant.ofEpochMilli(stats.previousSeen()));
    }

    /**
     * The icon counts as a warp only if all four markers appear across the name and lore lines.
     */
    private static boolean looksLikePlayerWarp(ItemStack stack) {
        boolean hasTeleportHint = false;
        boolean hasOwner = false;
        boolean hasLocation = false;
        boolean hasVisits = false;

        // Because of the continue statements, each line can set at most one flag.
        for (String raw : extractLines(stack)) {
            String line = LoreParser.clean(raw).toLowerCase(Locale.ROOT);
            if (line.contains("click to teleport to")) {
                hasTeleportHint = true;
                continue;
            }
            if (line.startsWith("owner:")) {
                hasOwner = true;
                continue;
            }
            if (line.startsWith("location:")) {
                hasLocation = true;
                continue;
            }
            if (line.startsWith("visits:")) {
                hasVisits = true;
            }
        }

        return hasTeleportHint && hasOwner && hasLocation && hasVisits;
    }

    private static List<String> extractLines(ItemStack stack) {
        List<String> extracted = new ArrayList<>();
        extracted.add(stack.getHoverName().getString());
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            for (Component component : lore.lines()) {
                extracted.add(component.getString());
            }
        }
        return extracted;
    }
}
