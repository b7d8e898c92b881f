/*
 * Runs a local UploadServer on a free port and points the mod's sync.json at it with upload on,
 * then checks that upload_queue.json drains in batches of 100. The server's messages are collected
 * in RECEIVED, which UploadFailureTest shares through startWithServer and queueAndUpload.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import communityserver.UploadServer;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UploadTest extends ClientTest {
    /**
     * Read by the test thread while the server adds to it.
     */
    static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    static HttpServer server;

    @BeforeAll
    static void startClient() throws Exception {
        startWithServer("secret");
    }

    /** The upload server takes the key "secret"; the mod is set up to send uploadKey. */
    static void startWithServer(String uploadKey) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for serverUrl.
        server = UploadServer.start(0, "secret", RECEIVED::add);
        start("sync.json", "{\"uploadEnabled\": true, \"serverUrl\": \"http://127.0.0.1:" + server.getAddress().getPort()
                + "/\", \"uploadKey\": \"" + uploadKey + "\"}");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /** Scans one listing after 100 others were queued, then waits for the first upload to end; returns the queue's size. */
    static int queueAndUpload() throws Exception {
        for (int i = 0; i < 100; i++) {
            ZAHTrackerClient.UPLOADER.queue("hub", listing("Stone", i, i));
        }
        enterRealm("Arcane");
        run("open Auction House", "item 0 4 minecraft:diamond Diamond | Price: $40");
        // 101 is the 100 queued records plus the scanned Diamond. The loop polls every 50 ms, for
        // up to 200 × 50 = 10,000 ms, until the count changes or the refusal arrives.
        int queued = 101;
        for (int i = 0; i < 200 && queued == 101 && !RECEIVED.contains("Refused an upload without the key"); i++) {
            Thread.sleep(50L);
            try {
                queued = JsonParser.parseString(Files.readString(config("upload_queue.json"))).getAsJsonArray().size();
            } catch (RuntimeException halfWritten) {
                queued = 101;
            }
        }
        return queued;
    }

    @Test
    void queuedRecordsAreUploadedInBatchesOfAHundred() throws Exception {
        // The first batch takes the 100 oldest records, leaving only the Diamond.
        assertEquals(1, queueAndUpload());
        assertEquals("Received 100 records", RECEIVED.get(0));
        // Entry 0 is the batch header and entries 1 to 100 are the records, so index 100 is the
        // last Stone, priced 99.
        assertEquals("  hub | Stone | 99.0", RECEIVED.get(100));
        assertTrue(Files.readString(config("upload_queue.json")).contains("\"displayName\": \"Diamond\""));
    }
}
