/*
 * Keeps one client switch, whether tooltips are shown, as pretty-printed JSON in
 * zah_tracker/options.json under the Fabric config folder. load reads the file once, or writes the
 * defaults when it is absent. The setter and toggleTooltips replace the whole record and save
 * straight away, so the file follows each change. Read and write failures are printed and
 * swallowed, and the value in memory stays as it was.
 */
package com.example.zahtracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side options, kept in options.json and written after every change.
 */
public class ClientOptions {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path path = FabricLoader.getInstance().getConfigDir().resolve("zah_tracker").resolve("options.json");

    /**
     * Default until load succeeds: tooltips on. A file that parses to null, such as an empty one,
     * keeps this value.
     */
    private Options options = new Options(true);

    public void load() {
        try {
            Files.createDirectories(path.getParent());
            if (!Files.exists(path)) {
                // Writes the defaults so the file exists from the first start on.
                save();
                System.out.println("[ZAH] Created options file: " + path);
                return;
            }

            Options loaded = gson.fromJson(Files.readString(path), Options.class);
            if (loaded != null) {
                options = loaded;
            }
            System.out.println("[ZAH] Loaded options from: " + path);
        } catch (Exception e) {
            System.out.println("[ZAH] FAILED TO LOAD OPTIONS");
            e.printStackTrace();
        }
    }

    public boolean showTooltips() {
        return options.showTooltips();
    }

    public void setShowTooltips(boolean showTooltips) {
        // The record is immutable, so each change builds a new one.
        options = new Options(showTooltips);
        save();
    }

    public boolean toggleTooltips() {
        setShowTooltips(!showTooltips());
        return showTooltips();
    }

    private void save() {
        try {
            Files.createDirectories(path.getParent());
            // Gson writes the record's component, giving a body with "showTooltips": true or
            // false.
            Files.writeString(path, gson.toJson(options));
        } catch (Exception e) {
            System.out.println("[ZAH] FAILED TO SAVE OPTIONS");
            e.printStackTrace();
        }
    }

    private record Options(boolean showTooltips) {
    }
}
