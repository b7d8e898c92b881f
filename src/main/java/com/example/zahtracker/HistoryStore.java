/*
 * Keeps price history as a map from "realm|fingerprint" keys to ordered lists of scan records,
 * persisted as history.json. load replaces the map with the file's contents, creating an empty
 * file if there is none. Every call that changes the map rewrites the whole file. record skips a
 * sample identical to the latest one for its key and caps each list at 500 by dropping the oldest.
 * statsFor summarises one list, preferring the 30 days before its newest sample for the "recent"
 * figures. Read methods return copies of the lists.
 */
package com.example.zahtracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class HistoryStore {
    private static final int MAX_SAMPLES_PER_ITEM = 500;
    /**
     * 30 days in milliseconds, 2,592,000,000, computed in long arithmetic.
     */
    private static final long THIRTY_DAYS_MS = 30L * 24L * 60L * 60L * 1000L;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Each list keeps samples in the order record added them, so its last element is the newest;
     * statsFor relies on that.
     */
    private final Map<String, List<ScanRecord>> history = new HashMap<>();
    private final Path path = FabricLoader.getInstance().getConfigDir().resolve("zah_tracker").resolve("history.json");

    public void load() {
        try {
            Files.createDirectories(path.getParent());

            if (!Files.exists(path)) {
                // An empty JSON object, so the next load reads an empty map.
                Files.writeString(path, "{}");
                System.out.println("[ZAH] Created history file: " + path);
                return;
            }

            String json = Files.readString(path);
            Type type = new TypeToken<Map<String, List<ScanRecord>>>() {
            }.getType();

            Map<String, List<ScanRecord>> loaded = gson.fromJson(json, type);

            // Gson yields null for an empty file, in which case the current history is kept.
            if (loaded != null) {
                history.clear();
                history.putAll(loaded);
            }

            System.out.println("[ZAH] Loaded history from: " + path);
            System.out.println("[ZAH] Loaded item keys: " + history.size());
        } catch (Exception e) {
            System.out.println("[ZAH] FAILED TO LOAD HISTORY");
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, gson.toJson(history));
        } catch (Exception e) {
            System.out.println("[ZAH] FAILED TO SAVE HISTORY");
            e.printStackTrace();
        }
    }

    public boolean record(String realmKey, ScanRecord record) {
        String key = scopedKey(realmKey, record.fingerprint());
        List<ScanRecord> records = history.computeIfAbsent(key, k -> new ArrayList<>());

        if (!records.isEmpty()) {
            ScanRecord last = records.get(records.size() - 1);

            // Only the latest sample is compared, so a price that changes and later returns is
            // stored again. Unit price, expiry and scan time are not compared, so an identical
            // listing seen later is not stored.
            boolean duplicate =
                last.totalPrice() == record.totalPrice()
                    && last.amount() == record.amount()
                    && safeEquals(last.seller(), record.seller())
                    && last.itemId().equals(record.itemId())
                    && last.displayName().equals(record.displayName());

            if (duplicate) {
                return false;
            }
        }

        records.add(record);

        // At most one sample is added per call, so one removal keeps the list at 500.
        if (records.size() > MAX_SAMPLES_PER_ITEM) {
            records.remove(0);
        }

        // The whole file is rewritten for every stored sample.
        save();
        return true;
    }

    public Stats statsFor(String realmKey, String fingerprint) {
        List<ScanRecord> records = history.get(scopedKey(realmKey, fingerprint));
        if (records == null || records.isEmpty()) {
            return null;
        }

        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        double lowUnit = Double.MAX_VALUE;
        double highUnit = -Double.MAX_VALUE;
        double recentLow = Double.MAX_VALUE;
        double recentHigh = -Double.MAX_VALUE;
        double recentLowUnit = Double.MAX_VALUE;
        double recentHighUnit = -Double.MAX_VALUE;
        double recentUnitSum = 0;
        int recentUnitCount = 0;

        List<Double> unitPrices = new ArrayList<>();

        ScanRecord last = records.get(records.size() - 1);
        // Its scan time becomes previousSeen, reported as 0 when there is only one sample.
        ScanRecord previous = records.size() >= 2 ? records.get(records.size() - 2) : null;
        // The window is anchored to the newest sample, not the current clock; e.g. if the last
        // scan was on day 40, samples from day 10 onward count as recent.
        long recentCutoff = last.scannedAt() - THIRTY_DAYS_MS;
        boolean hasRecent = false;

        for (ScanRecord record : records) {
            low = Math.min(low, record.totalPrice());
            high = Math.max(high, record.totalPrice());

            lowUnit = Math.min(lowUnit, record.unitPrice());
            highUnit = Math.max(highUnit, record.unitPrice());
            unitPrices.add(record.unitPrice());

            if (record.scannedAt() >= recentCutoff) {
                recentLow = Math.min(recentLow, record.totalPrice());
                recentHigh = Math.max(recentHigh, record.totalPrice());
                recentLowUnit = Math.min(recentLowUnit, record.unitPrice());
                recentHighUnit = Math.max(recentHighUnit, record.unitPrice());
                recentUnitSum += record.unitPrice();
                recentUnitCount++;
                hasRecent = true;
            }
        }

        Collections.sort(unitPrices);
        // Upper median: for sorted unit prices 1, 2, 3, 4 the index is 4/2 = 2, giving 3 rather
        // than an average of 2 and 3.
        double medianUnit = unitPrices.get(unitPrices.size() / 2);
        // Mean of the unit prices inside the window, e.g. 10, 20 and 30 give 20; the median is
        // used when no sample is in the window.
        double recentAverageUnit = hasRecent && recentUnitCount > 0 ? recentUnitSum / recentUnitCount : medianUnit;

        return new Stats(
            hasRecent ? recentLow : low,
            hasRecent ? recentHigh : high,
            hasRecent ? recentLowUnit : lowUnit,
            hasRecent ? recentHighUnit : highUnit,
            recentAverageUnit,
            low,
            high,
            lowUnit,
            highUnit,
            medianUnit,
            last.totalPrice(),
            last.unitPrice(),
            last.amount(),
            last.scannedAt(),
            previous == null ? 0L : previous.scannedAt(),
            records.size()
        );
    }

    /**
     * Returns a new map with new list copies, so callers such as the exporter cannot change the
     * stored lists.
     */
    public Map<String, List<ScanRecord>> snapshot() {
        Map<String, List<ScanRecord>> copy = new HashMap<>();
        for (Map.Entry<String, List<ScanRecord>> entry : history.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    public List<ScanRecord> historyFor(String realmKey, String fingerprint) {
        List<ScanRecord> records = history.get(scopedKey(realmKey, fingerprint));
        if (records == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(records);
    }

    public boolean clearItem(String realmKey, String fingerprint) {
        boolean removed = history.remove(scopedKey(realmKey, fingerprint)) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * Removes every key of one realm and saves once, only if something was removed.
     */
    public boolean clearRealm(String realmKey) {
        boolean changed = false;
        // The prefix ends in '|', so clearing "eu" does not touch keys of a realm named "eu2".
        String prefix = scopedPrefix(realmKey);
        // Keys are copied first so removing from history while iterating does not throw.
        List<String> keys = new ArrayList<>(history.keySet());

        for (String key : keys) {
            if (key.startsWith(prefix)) {
                history.remove(key);
                changed = true;
            }
        }

        if (changed) {
            save();
        }
        return changed;
    }

    public boolean clearAll() {
        if (history.isEmpty()) {
            return false;
        }

        history.clear();
        save();
        return true;
    }

    private String scopedKey(String realmKey, String fingerprint) {
        return scopedPrefix(realmKey) + fingerprint;
    }

    /**
     * A null or blank realm shares the "global|" scope.
     */
    private String scopedPrefix(String realmKey) {
        if (realmKey == null || realmKey.isBlank()) {
            return "global|";
        }
        return realmKey + "|";
    }

    private boolean safeEquals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    /**
     * Summary from statsFor. The first four fields cover the 30-day window when it has samples,
     * and the next five cover all samples. The rest describe the newest sample, the previous scan
     * time and the sample count.
     */
    public record Stats(
        double recentLowTotal,
        double recentHighTotal,
        double recentLowUnit,
        double recentHighUnit,
        double recentAverageUnit,
        double lowTotal,
        double highTotal,
        double lowUnit,
        double highUnit,
        double medianUnit,
        double lastTotal,
        double lastUnit,
        int latestAmount,
        long lastSeen,
        long previousSeen,
        int samples
    ) {
    }
}
