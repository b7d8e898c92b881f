/*
 * Works out which realm the client is on, so realm-scoped price data can be looked up. It checks
 * live on-screen text first: the sidebar scoreboard and every objective title, the HUD overlay,
 * title and subtitle, and the tab-list header and footer. If none of these match, it falls back to
 * reading the tail of the game's latest.log for transfer messages. All state is static and shared.
 * reset() on a world change marks the realm unconfirmed and records how long the log is, and
 * tick() then polls, throttled, until setRealm() confirms a realm.
 */
package com.example.zahtracker;

import com.example.zahtracker.mixin.InGameHudAccessor;
import com.example.zahtracker.mixin.PlayerListHudAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

public final class RealmContext {
    /**
     * Caps how much of the log tail is searched: with a 1,000,000-char log and an earlier
     * logScanStart, scanning starts at char 750,000.
     */
    private static final int MAX_LOG_SCAN_CHARS = 250_000;

    private static String currentRealmKey = "global";
    private static String currentRealmName = "Global";
    /**
     * Set by reset() and cleared only by setRealm(); while it is true, checks run every 200 ms
     * instead of every 1,500 ms, and isKnown() reports false.
     */
    private static boolean awaitingConfirmation = false;
    private static long lastCheckTime = 0L;
    /**
     * Hash of the last scanned log tail, so an unchanged tail is not searched again.
     */
    private static int lastContentHash = 0;
    /**
     * Char offset in the log recorded at reset(), so transfer messages from the previous world are
     * ignored.
     */
    private static int logScanStart = 0;

    private RealmContext() {
    }

    public static void tick(Minecraft client) {
        long now = System.currentTimeMillis();
        long minCheckInterval = awaitingConfirmation ? 200L : 1_500L;
        if (now - lastCheckTime < minCheckInterval) return;
        lastCheckTime = now;

        // Live UI text takes precedence; the log file is only read when no on-screen text names a
        // realm.
        if (detectFromLiveUi(client)) {
            return;
        }

        Path logPath = FabricLoader.getInstance().getGameDir().resolve("logs").resolve("latest.log");
        if (!Files.exists(logPath)) return;

        try {
            String content = Files.readString(logPath);
            // Starts at whichever is later, the reset offset or the size cap.
            int start = Math.max(logScanStart, content.length() - MAX_LOG_SCAN_CHARS);
            // Clamps a stale offset: if logScanStart is 5000 but the log now holds 3000 chars,
            // start becomes 3000 and the tail is empty.
            start = Math.max(0, Math.min(start, content.length()));
            String recent = content.substring(start);
            int hash = recent.hashCode();
            if (hash == lastContentHash) return;
            lastContentHash = hash;

            String normalized = normalizeRealmText(recent);
            // Each realm's position is the last occurrence of either of its phrases, or -1 if
            // neither appears.
            int arcane = latestIndexOf(normalized, "connecting you to arcane", "arcane realm");
            int cosmic = latestIndexOf(normalized, "connecting you to cosmic", "cosmic realm");
            int elysium = latestIndexOf(normalized, "connecting you to elysium", "elysium realm");
            int hub = latestIndexOf(normalized, "connecting you to hub", "hub realm");
            // The realm mentioned most recently wins: arcane at 120 and hub at 400 gives latest
            // 400, which selects hub.
            int latest = Math.max(Math.max(arcane, cosmic), Math.max(elysium, hub));

            if (latest == -1) return; // no recent confirmed transfer to a realm yet
            if (latest == arcane) {
                setRealm("arcane", "Arcane", "log", "arcane realm");
            } else if (latest == cosmic) {
                setRealm("cosmic", "Cosmic", "log", "cosmic realm");
            } else if (latest == elysium) {
                setRealm("elysium", "Elysium", "log", "elysium realm");
            } else if (latest == hub) {
                setRealm("hub", "Hub", "log", "hub realm");
            }
        } catch (Exception e) {
            System.out.println("[Mystic Price Tracker] Realm detection failed: " + e.getMessage());
        }
    }

    public static String realmKey() {
        return currentRealmKey;
    }

    public static String realmName() {
        return currentRealmName;
    }

    public static boolean isKnown() {
        // True only once a realm has been confirmed since the last reset, and it is not the
        // default key.
        return !awaitingConfirmation && !"global".equals(currentRealmKey);
    }

    /**
     * Zeroing lastCheckTime and lastContentHash makes the next tick check again at once instead of
     * waiting out the throttle.
     */
    public static void reset() {
        boolean alreadyAwaiting = awaitingConfirmation;
        currentRealmKey = "global";
        currentRealmName = "Global";
        lastCheckTime = 0L;
        lastContentHash = 0;
        // The log offset is recorded only on the first reset of an unconfirmed period, so repeated
        // resets before confirmation keep the earlier start and do not skip a transfer line
        // written between them.
        if (!alreadyAwaiting) {
            logScanStart = currentLogLength();
        }
        awaitingConfirmation = true;
    }

    /**
     * Sources are tried in a fixed order, and the first one that matches sets the realm and stops
     * the search; returning false lets tick() fall back to the log.
     */
    private static boolean detectFromLiveUi(Minecraft client) {
        if (client == null || client.player == null) {
            return false;
        }

        if (detectFromScoreboard(client)) {
            return true;
        }

        if (client.gui == null) {
            return false;
        }

        // Reads the HUD's private text fields through the accessor interface applied to the Gui
        // class.
        InGameHudAccessor hudAccessor = (InGameHudAccessor) client.gui;
        if (matchRealm(hudAccessor.getOverlayMessage(), "hud overlay")) {
            return true;
        }

        if (matchRealm(hudAccessor.getTitle(), "hud title")) {
            return true;
        }

        if (matchRealm(hudAccessor.getSubtitle(), "hud subtitle")) {
            return true;
        }

        PlayerTabOverlay playerListHud = hudAccessor.getPlayerListHud();
        if (playerListHud == null) {
            return false;
        }

        PlayerListHudAccessor accessor = (PlayerListHudAccessor) playerListHud;
        if (matchRealm(accessor.getHeader(), "tab header")) {
            return true;
        }

        return matchRealm(accessor.getFooter(), "tab footer");
    }

    private static boolean detectFromScoreboard(Minecraft client) {
        if (client.level == null) {
            return false;
        }

        // The displayed sidebar is tried first, by title and then by its lines, before the display
        // names of all objectives, including ones not shown.
        Objective sidebar = client.level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null && matchRealm(sidebar.getDisplayName(), "scoreboard title")) {
            return true;
        }

        if (sidebar != null && detectFromScoreboardLines(client, sidebar)) {
            return true;
        }

        for (Objective objective : client.level.getScoreboard().getObjectives()) {
            if (matchRealm(objective.getDisplayName(), "scoreboard objective")) {
                return true;
            }
        }

        return false;
    }

    private static boolean detectFromScoreboardLines(Minecraft client, Objective objective) {
        Scoreboard scoreboard = client.level.getScoreboard();
        Collection<PlayerScoreEntry> entries = scoreboard.listPlayerScores(objective);
        for (PlayerScoreEntry entry : entries) {
            // Score owner names are plain strings, so they are wrapped as literals to go through
            // the same matching.
            if (matchRealm(Component.literal(entry.owner()), "scoreboard line")) {
                return true;
            }
            if (entry.display() != null && matchRealm(entry.display(), "scoreboard display")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks are plain substring tests in the order arcane, cosmic, elysium, hub, so text that
     * contains both "cosmic" and "hub" yields cosmic; a match also sets the realm as a side
     * effect.
     */
    private static boolean matchRealm(Component component, String source) {
        if (component == null) {
            return false;
        }
        String normalized = normalizeRealmText(component.getString());
        if (normalized.contains("arcane")) {
            setRealm("arcane", "Arcane", source, component.getString());
            return true;
        }
        if (normalized.contains("cosmic")) {
            setRealm("cosmic", "Cosmic", source, component.getString());
            return true;
        }
        if (normalized.contains("elysium")) {
            setRealm("elysium", "Elysium", source, component.getString());
            return true;
        }
        if (normalized.contains("hub")) {
            setRealm("hub", "Hub", source, component.getString());
            return true;
        }
        return false;
    }

    /**
     * Returns the largest lastIndexOf across all needles, or -1 when none occurs.
     */
    private static int latestIndexOf(String haystack, String... needles) {
        int latest = -1;
        for (String needle : needles) {
            latest = Math.max(latest, haystack.lastIndexOf(needle));
        }
        return latest;
    }

    /**
     * Applies NFKC, lowercases with the root locale, then folds small-capital letterforms to
     * ASCII, so stylised scoreboard text matches plain words; null or blank input gives "", which
     * matches nothing.
     */
    private static String normalizeRealmText(String raw) {
        if (raw == null || raw.isBlank()) return "";
        String normalized = Normalizer.normalize(raw, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT);
        StringBuilder folded = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            folded.append(switch (ch) {
                case 'ᴀ' -> 'a';
                case 'ʙ' -> 'b';
                case 'ᴄ' -> 'c';
                case 'ᴅ' -> 'd';
                case 'ᴇ' -> 'e';
                case 'ꜰ' -> 'f';
                case 'ɢ' -> 'g';
                case 'ʜ' -> 'h';
                case 'ɪ' -> 'i';
                case 'ᴊ' -> 'j';
                case 'ᴋ' -> 'k';
                case 'ʟ' -> 'l';
                case 'ᴍ' -> 'm';
                case 'ɴ' -> 'n';
                case 'ᴏ' -> 'o';
                case 'ᴘ' -> 'p';
                case 'ǫ' -> 'q';
                case 'ʀ' -> 'r';
                case 'ꜱ' -> 's';
                case 'ᴛ' -> 't';
                case 'ᴜ' -> 'u';
                case 'ᴠ' -> 'v';
                case 'ᴡ' -> 'w';
                case 'x' -> 'x';
                case 'ʏ' -> 'y';
                case 'ᴢ' -> 'z';
                default -> ch;
            });
        }
        return folded.toString();
    }

    private static void setRealm(String key, String name, String source, String raw) {
        // Cleared even when the realm is unchanged, so a repeated sighting still confirms; the
        // early return only suppresses a duplicate log line.
        awaitingConfirmation = false;
        if (currentRealmKey.equals(key) && currentRealmName.equals(name)) return;
        currentRealmKey = key;
        currentRealmName = name;
        System.out.println("[Mystic Price Tracker] Active realm: " + name + " via " + source + " [" + raw + "]");
    }

    /**
     * Measures the log by reading it whole; a missing file or a read error gives 0, so the next
     * scan starts from the beginning.
     */
    private static int currentLogLength() {
        try {
            Path logPath = FabricLoader.getInstance().getGameDir().resolve("logs").resolve("latest.log");
            if (!Files.exists(logPath)) return 0;
            return Files.readString(logPath).length();
        } catch (Exception ignored) {
            return 0;
        }
    }
}
