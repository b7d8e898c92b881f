/*
 * Drives the chat commands through the console and checks the chat lines they print and the
 * tooltip switch in options.json. The roots mysticahtracker and mysticprices answer the same
 * subcommands, and site works like website.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void websiteAndTooltipCommandsAnswerInChatAndKeepTheSwitch() throws Exception {
        // The link line ends with the action that a click on it runs.
        String link = "[CHAT] Mystic Price Tracker: https://auction-charts.example <click opens https://auction-charts.example>";
        assertEquals(List.of(link, link), run("/mysticahtracker website", "/mysticprices site"));

        assertTrue(Files.readString(config("options.json")).contains("\"showTooltips\": true"));
        // Each change rewrites options.json at once, so the file is checked right after the
        // command.
        assertEquals(List.of("[CHAT] Mystic tooltips are now OFF"), run("/mysticprices tooltips off"));
        assertTrue(Files.readString(config("options.json")).contains("\"showTooltips\": false"));
        assertEquals(List.of("[CHAT] Mystic tooltips are now ON"), run("/mysticahtracker tooltips toggle"));
        // status reports the switch without changing it.
        assertEquals(List.of("[CHAT] Mystic tooltips are now ON"), run("/mysticprices tooltips status"));
        assertTrue(ZAHTrackerClient.OPTIONS.showTooltips());
        assertTrue(Files.readString(config("options.json")).contains("\"showTooltips\": true"));

        // An unknown word is answered in chat, and the test does not fail.
        assertEquals(List.of("[CHAT] Unknown command: mysticprices tooltips maybe"), run("/mysticprices tooltips maybe"));
    }
}
