package com.example.zahtracker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;

/**
 * Each test class runs in its own JVM and starts the stand-in client once, in a temporary game
 * folder, then drives it through the same per-line entry as its console.
 */
abstract class ClientTest {
    static Path gameDir;
    static Main client;

    /** Files given as name, content pairs are written to config/zah_tracker before the mod loads. */
    static void start(String... configFiles) throws Exception {
        gameDir = Files.createTempDirectory("zahtracker-test");
        Files.createDirectories(config(""));
        for (int i = 0; i < configFiles.length; i += 2) {
            Files.writeString(config(configFiles[i]), configFiles[i + 1]);
        }
        client = Main.start(gameDir);
    }

    static List<String> run(String... lines) throws Exception {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            shown.addAll(client.input(line));
        }
        return shown;
    }

    /** Joins a fresh world whose sidebar names the realm, and waits until it is detected. */
    static void enterRealm(String realm) throws Exception {
        run("leave", "join", "sidebar " + realm + " Realm", "wait 6");
    }

    static Path config(String name) {
        return gameDir.resolve("config").resolve("zah_tracker").resolve(name);
    }

    static JsonObject history() throws Exception {
        return JsonParser.parseString(Files.readString(config("history.json"))).getAsJsonObject();
    }

    static ScanRecord listing(String name, double unitPrice, long scannedAt) {
        return new ScanRecord(name + "|minecraft:diamond", "minecraft:diamond", name, 1, unitPrice, unitPrice, "bob", "1d", scannedAt);
    }

    @AfterEach
    void cleanUp() throws Exception {
        ZAHTrackerClient.STORE.clearAll();
        run("close", "leave");
    }
}
