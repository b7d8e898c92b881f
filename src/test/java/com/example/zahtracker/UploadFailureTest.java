/*
 * Runs the upload path with a key the server refuses, and checks that all 101 queued records stay
 * queued.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UploadFailureTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        UploadTest.startWithServer("wrong key");
    }

    @Test
    void aRefusedBatchStaysQueued() throws Exception {
        assertEquals(101, UploadTest.queueAndUpload());
        assertEquals(List.of("Refused an upload without the key"), UploadTest.RECEIVED);
    }
}
