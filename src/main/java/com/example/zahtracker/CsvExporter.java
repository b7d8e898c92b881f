/*
 * Writes every stored record to a timestamped CSV file and a matching JSON file in the config
 * exports folder, then reports the folder or the error in chat. It reads a copy from
 * HistoryStore.snapshot and takes each record's realm from the prefix of its storage key. Both
 * outputs list the same records in the same order.
 */
package com.example.zahtracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class CsvExporter {
    private static final DateTimeFormatter FILE_FMT =
        DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneId.systemDefault());
    private static final int EXPORT_SCHEMA_VERSION = 1;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private CsvExporter() {
    }

    public static void exportAll(Minecraft client, HistoryStore store) {
        try {
            Path dir = FabricLoader.getInstance().getConfigDir().resolve("zah_tracker").resolve("exports");
            Files.createDirectories(dir);

            String timestamp = FILE_FMT.format(Instant.now());
            Path csvOut = dir.resolve("mystic-price-history-" + timestamp + ".csv");
            Path jsonOut = dir.resolve("mystic-price-history-" + timestamp + ".json");
            // Epoch milliseconds stored in the JSON payload, taken separately from the instant
            // used in the file names.
            long exportedAt = System.currentTimeMillis();

            Map<String, List<ScanRecord>> snapshot = store.snapshot();
            StringBuilder sb = new StringBuilder();
            sb.append("realm,fingerprint,item_id,display_name,amount,total_price,unit_price,seller,expire,scanned_at\n");
            ExportPayload payload = new ExportPayload(EXPORT_SCHEMA_VERSION, "zahtracker", exportedAt, new ArrayList<>());

            for (Map.Entry<String, List<ScanRecord>> entry : snapshot.entrySet()) {
                String realm = realmFromScopedKey(entry.getKey());
                for (ScanRecord record : entry.getValue()) {
                    ExportRecord exportRecord = new ExportRecord(
                        realm,
                        record.fingerprint(),
                        record.itemId(),
                        record.displayName(),
                        record.amount(),
                        record.totalPrice(),
                        record.unitPrice(),
                        record.seller(),
                        record.expire(),
                        record.scannedAt()
                    );
                    payload.records().add(exportRecord);

                    // Text fields are quoted through csv, and numbers are appended as Java prints
                    // them, e.g. a total price of 1500 appears as 1500.0.
                    sb.append(csv(realm)).append(',')
                        .append(csv(record.fingerprint())).append(',')
                        .append(csv(record.itemId())).append(',')
                        .append(csv(record.displayName())).append(',')
                        .append(record.amount()).append(',')
                        .append(record.totalPrice()).append(',')
                        .append(record.unitPrice()).append(',')
                        .append(csv(record.seller())).append(',')
                        .append(csv(record.expire())).append(',')
                        .append(record.scannedAt()).append('\n');
                }
            }

            Files.writeString(csvOut, sb.toString());
            Files.writeString(jsonOut, GSON.toJson(payload));

            // The chat message needs a player; the files are written either way.
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("Exported CSV and JSON to: " + dir));
            }
        } catch (IOException e) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("Export failed: " + e.getMessage()));
            }
            e.printStackTrace();
        }
    }

    private static String realmFromScopedKey(String key) {
        int separator = key == null ? -1 : key.indexOf('|');
        // The realm is the text before the first '|', e.g. "eu|Sword|stone" gives "eu". A key with
        // no '|', or one starting with '|', gives "global".
        if (separator <= 0) {
            return "global";
        }
        return key.substring(0, separator);
    }

    /**
     * Every field is quoted and inner quotes are doubled, e.g. say "hi" becomes "say ""hi""", so
     * commas and line breaks stay inside one field; null becomes an empty quoted field.
     */
    private static String csv(String value) {
        if (value == null) {
            return "\"\"";
        }
        String escaped = value.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }

    /**
     * Shape of the JSON file: a schema version, a source tag, the export time and the flat record
     * list.
     */
    private record ExportPayload(int schemaVersion, String source, long exportedAt, List<ExportRecord> records) {
    }

    private record ExportRecord(
        String realm,
        String fingerprint,
        String itemId,
        String displayName,
        int amount,
        double totalPrice,
        double unitPrice,
        String seller,
        String expire,
        long scannedAt
    ) {
    }
}
