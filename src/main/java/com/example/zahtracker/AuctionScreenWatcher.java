/*
 * Watches the client's open container screen each tick. When the screen looks like an auction page
 * and the realm is known, it turns slot items into scan records, stores them, and queues new ones
 * for upload. A page is keyed by its title plus a hash of the first 45 slots. When that key
 * changes, per-slot progress is cleared so the new page is read from slot 0. On an unchanged page
 * a scan runs at most every 300 ms and parses at most one non-empty slot, so reading a full page
 * takes several scans. The static fields carry this progress between ticks.
 */
package com.example.zahtracker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AuctionScreenWatcher {
    private static long lastScanTime = 0L;
    private static String lastScreenKey = "";
    /**
     * Indices of slots already visited on the current page, whether empty or not; cleared whenever
     * the page key changes or the screen is left.
     */
    private static final Set<Integer> scannedSlots = new HashSet<>();

    private AuctionScreenWatcher() {
    }

    public static void tick(Minecraft client, HistoryStore store, CommunityUploader uploader) {
        if (!(client.screen instanceof AbstractContainerScreen<?> screen)) {
            reset();
            return;
        }

        String title = screen.getTitle() == null ? "" : screen.getTitle().getString().trim();
        if (!looksLikeAuctionScreen(title, screen)) {
            reset();
            return;
        }
        if (!RealmContext.isKnown()) {
            // Clears progress without recording, so nothing is scanned until the realm is known
            // and records can be keyed by it.
            resetScanState();
            return;
        }

        String screenKey = title + "|" + pageSignature(screen);
        boolean pageChanged = !screenKey.equals(lastScreenKey);
        if (pageChanged) {
            lastScreenKey = screenKey;
            lastScanTime = 0L;
            scannedSlots.clear();
        }

        long now = System.currentTimeMillis();
        // A new page scans on the same tick; otherwise, e.g. 200 ms after the last scan it waits,
        // and at 300 ms it proceeds.
        if (!pageChanged && now - lastScanTime < 300L) {
            return;
        }
        lastScanTime = now;

        List<Slot> slots = screen.getMenu().slots;
        int max = Math.min(45, slots.size());
        for (int i = 0; i < max; i++) {
            if (scannedSlots.contains(i)) {
                continue;
            }
            // Marked before the empty check so empty slots are also skipped on later scans of this
            // page.
            scannedSlots.add(i);

            Slot slot = slots.get(i);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }

            ScanRecord record = LoreParser.fromStack(client, stack);
            if (record != null) {
                boolean added = store.record(RealmContext.realmKey(), record);
                // record returns false for a repeat of the latest sample, so only new samples are
                // uploaded.
                if (added) {
                    uploader.queue(RealmContext.realmKey(), record);
                }
            }
            return; // at most one non-empty item is parsed per tick
        }
    }

    private static String pageSignature(AbstractContainerScreen<?> screen) {
        StringBuilder signature = new StringBuilder();
        List<Slot> slots = screen.getMenu().slots;
        int max = Math.min(45, slots.size());
        for (int i = 0; i < max; i++) {
            ItemStack stack = slots.get(i).getItem();
            signature.append(i).append('=');
            if (stack.isEmpty()) {
                signature.append("empty");
            } else {
                signature.append(ItemFingerprint.of(stack)).append('@').append(stack.getCount());
            }
            signature.append(';');
        }
        return Integer.toHexString(signature.toString().hashCode());
    }

    private static boolean looksLikeAuctionScreen(String title, AbstractContainerScreen<?> screen) {
        String normalized = title.toLowerCase();
        if (normalized.contains("auction")) {
            return true;
        }
        // Any title containing both "(" and "/" counts, whatever else it says.
        if (normalized.contains("(") && normalized.contains("/")) {
            return true;
        }

        List<Slot> slots = screen.getMenu().slots;
        int max = Math.min(45, slots.size());
        for (int i = 0; i < max; i++) {
            ItemStack stack = slots.get(i).getItem();
            // Last resort: the screen counts if LoreParser yields a record for any of the first 45
            // items; this call passes no client.
            if (!stack.isEmpty() && LoreParser.fromStack(null, stack) != null) {
                return true;
            }
        }
        return false;
    }

    private static void reset() {
        resetScanState();
    }

    private static void resetScanState() {
        lastScanTime = 0L;
        lastScreenKey = "";
        scannedSlots.clear();
    }
}
