/*
 * Checks that pressing O in a world writes all stored history, across realms, into one CSV and one
 * JSON file under config/zah_tracker/exports, and that chat reports the folder.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExportTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void keyOExportsAllHistoryAsCsvAndJson() throws Exception {
        // A display name with quotes and a comma, and a null seller, exercise the CSV quoting.
        ZAHTrackerClient.STORE.record("arcane", new ScanRecord("x", "minecraft:diamond", "Big \"Shiny\", Diamond", 2, 40, 20, null, "1d", 5));
        // History recorded without a realm is exported under the realm global.
        ZAHTrackerClient.STORE.record(null, listing("Stone", 3, 6));

        Path exports = config("exports");
        assertEquals(List.of("[CHAT] [Mystic Price Tracker] Exported CSV and JSON to: " + exports), run("join", "key o"));

        List<Path> files;
        try (Stream<Path> listed = Files.list(exports)) {
            // Sorted by name, the .csv comes before the .json with the same stamp.
            files = listed.sorted().toList();
        }
        assertEquals(2, files.size());
        String csvName = files.get(0).getFileName().toString();
        // Names carry a stamp of eight digits, a dash and six digits.
        assertTrue(csvName.matches("mystic-price-history-\\d{8}-\\d{6}\\.csv"), csvName);
        assertEquals(csvName.replace(".csv", ".json"), files.get(1).getFileName().toString());

        List<String> csv = Files.readAllLines(files.get(0));
        assertEquals("realm,fingerprint,item_id,display_name,amount,total_price,unit_price,seller,expire,scanned_at", csv.get(0));
        // Text fields are quoted with inner quotes doubled, numbers stay bare, and the null seller
        // becomes an empty quoted field.
        assertTrue(csv.contains("\"arcane\",\"x\",\"minecraft:diamond\",\"Big \"\"Shiny\"\", Diamond\",2,40.0,20.0,\"\",\"1d\",5"), csv::toString);
        assertTrue(csv.contains("\"global\",\"Stone|minecraft:diamond\",\"minecraft:diamond\",\"Stone\",1,3.0,3.0,\"bob\",\"1d\",6"), csv::toString);
        // The JSON file escapes the quotes with backslashes.
        assertTrue(Files.readString(files.get(1)).contains("\"displayName\": \"Big \\\"Shiny\\\", Diamond\""));
    }
}
