/*
 * Checks where RealmContext takes the realm from and when it forgets it, using join, leave, chat,
 * HUD and sidebar lines fed to the client. Each case waits 6 steps for detection.
 */
package com.example.zahtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RealmDetectionTest extends ClientTest {
    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    void realmComesFromTheLogAndAWorldChangeForgetsIt() throws Exception {
        // A "Connecting you to" chat line names the realm, which realmName gives as written.
        run("join", "chat Connecting you to Elysium...", "wait 6");
        assertTrue(RealmContext.isKnown());
        assertEquals("Elysium", RealmContext.realmName());

        // Leaving the world forgets the realm.
        run("leave");
        assertFalse(RealmContext.isKnown());
    }

    @Test
    void liveTextComesFirstInItsOrder() throws Exception {
        // With several sources at once, the action bar wins over title, footer and chat, and
        // realmKey gives it in lower case.
        run("join", "chat Connecting you to Cosmic...", "footer hub.example.net", "title Welcome to Elysium",
                "actionbar Arcane market", "wait 6");
        assertEquals("arcane", RealmContext.realmKey());

        // After a world change, a scoreboard line wins over the subtitle.
        run("leave", "join", "score Server: Cosmic", "subtitle Elysium", "wait 6");
        assertEquals("cosmic", RealmContext.realmKey());
    }

    @Test
    void onlyTheLatestTransferSinceTheLastWorldChangeCounts() throws Exception {
        // Of two transfers, the later one counts.
        run("join", "chat Connecting you to Arcane...", "chat Connecting you to Hub...", "wait 6");
        assertEquals("hub", RealmContext.realmKey());

        // A transfer from before the last world change no longer counts, so the new world has no
        // realm until a new transfer comes.
        run("leave", "join", "wait 6");
        assertFalse(RealmContext.isKnown());
        run("chat Connecting you to Cosmic...", "wait 6");
        assertEquals("cosmic", RealmContext.realmKey());
    }
}
