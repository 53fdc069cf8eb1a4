/*
 * Runs the DradaVo plug-in end to end through the server in org.bukkit and checks what reaches
 * standard output. Before each test, output goes to an in-memory buffer and a fresh server starts
 * on an empty temporary folder, so config.yml is written anew every time. Settings change through
 * set, which edits config.yml and reloads before any later line is sent.
 */
package com.dradavo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The stand-in server loads DradaVo from target/classes; console lines drive it
class DradaVoTest {

    @TempDir
    Path plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // This is redirected before the server is built so that the log lines from enabling are
        // captured, and autoflush writes each println at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new Server(plugins.toFile());
        server.load(new File("target/classes"));
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(UTF_8);
    }

    private void assertPrints(String expected, String... lines) {
        String printed = run(lines);
        assertTrue(printed.contains(expected), printed);
    }

    // Sets a key in the saved config.yml, then reloads it
    private String set(String key, String value) throws Exception {
        Path config = plugins.resolve("DradaVo/config.yml");
        // With (?m), ^ anchors at each line start, so only an unindented key matches, and the
        // match runs on over following lines that start with a space, so a wrapped list is
        // replaced whole. A key that is absent leaves the file unchanged. For example, a line
        // "debug-mode: false" becomes "debug-mode: true".
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^" + key + ": .*(\n .*)*", key + ": " + value));
        return run("dradavo reload");
    }

    /**
     * LOWEST handlers are sorted to run first, so the event is already cancelled when the
     * plug-in's handler sees it.
     */
    public static class Canceller implements Listener {

        @EventHandler(priority = EventPriority.LOWEST)
        public void cancel(BlockExplodeEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void enableFillsListsAndDisableLogs() throws Exception {
        String config = Files.readString(plugins.resolve("DradaVo/config.yml"));
        assertTrue(config.contains("[CREEPER, TNT") && config.contains("[RESPAWN_ANCHOR, BED"));
        // This is read without run, so the buffer still holds what enabling printed.
        assertTrue(out.toString(UTF_8).contains("] Preventing entity explosions: CREEPER"));
        server.stop();
        assertTrue(out.toString(UTF_8).endsWith("DradaVo has been disabled!\n"));
    }

    @Test
    void poweredCreeperExplosionIsBlockedEvenUnlisted() throws Exception {
        set("blocked-entity-explosions", "[TNT]");
        assertPrints("EntityExplodeEvent: 6 blocks destroyed", "explode CREEPER world 0 0 0");
        // The prime passes, and the cancel comes at EntityExplodeEvent, after the log line.
        assertPrints("CHARGED_CREEPER explosion at world at X:0 Y:0 Z:0\nEntityExplodeEvent: cancelled", "explode CREEPER world 0 0 0 powered");
        set("cancel-events", "false");
        set("prevent-entity-damage", "true");
        // With cancelling off, the prime is allowed but its radius is set to 0, so no blocks are
        // chosen.
        assertPrints("radius 0", "explode CREEPER world 0 0 0 powered");
    }

    @Test
    void listedPrimingIsCancelledSilently() {
        // Matching the whole output shows that no log line is written and that EntityExplodeEvent
        // never fires.
        assertEquals("ExplosionPrimeEvent: cancelled\n", run("explode TNT world 0 0 0"));
    }

    @Test
    void anyBedExplodesAsBedButBedrockDoesNot() {
        // A coloured bed counts as BED, while BEDROCK still destroys its six blocks.
        assertPrints("Blocked BED explosion at world at X:1 Y:2 Z:3\nBlockExplodeEvent: cancelled", "blockexplode LIME_BED world 1 2 3");
        assertPrints("6 blocks destroyed", "blockexplode BEDROCK world 1 2 3");
    }

    @Test
    void bedAndAnchorRightClicksAreCancelledWhereTheyExplode() {
        assertPrints("[to Steve] §cExplosion prevented!\nPlayerInteractEvent: cancelled", "join Steve", "click Steve RIGHT_CLICK_BLOCK RED_BED world_the_end 0 0 0");
        assertPrints("cancelled", "click Steve RIGHT_CLICK_BLOCK RESPAWN_ANCHOR world 0 0 0");
        assertEquals("PlayerInteractEvent: allowed\n".repeat(3), run("click Steve RIGHT_CLICK_BLOCK RED_BED world 0 0 0",
                "click Steve RIGHT_CLICK_BLOCK RESPAWN_ANCHOR world_nether 0 0 0", "click Steve LEFT_CLICK_BLOCK RED_BED world_nether 0 0 0"));
    }

    @Test
    void adminsAreNotifiedInTheLogAndOnline() throws Exception {
        set("admin-notification-list", "[console, Steve]");
        String at = " explosion at world at X:1 Y:2 Z:3\n";
        // The plug-in's text already starts with [DradaVo] and the log adds its own, hence the
        // doubled prefix; Steve gets a coloured copy.
        assertPrints("[DradaVo] [DradaVo] Blocked TNT" + at + "[to Steve] §c[DradaVo] §fBlocked TNT" + at, "join Steve", "blockexplode TNT world 1 2 3");
    }

    @Test
    void reloadAppliesEditsAndBadCallShowsUsage() throws Exception {
        // No argument makes the command return false, so the usage from plugin.yml is printed.
        assertEquals("/dradavo reload\n", run("dradavo"));
        assertEquals("§aDradaVo configuration reloaded!\n", set("prevent-all-explosions", "true"));
        assertPrints("ExplosionPrimeEvent: cancelled", "explode WIND_CHARGE world 0 0 0");
    }

    @Test
    void debugModeLogsBlockedPriming() throws Exception {
        set("debug-mode", "true");
        assertPrints("] Blocked TNT prime at world 1,2,3", "explode TNT world 1 2 3");
    }

    @Test
    void withoutCancelEventsExplosionsLoseBlocksThenYield() throws Exception {
        set("cancel-events", "false");
        assertPrints("EntityExplodeEvent: 0 blocks destroyed, yield 1.0", "explode CREEPER world 0 0 0");
        assertPrints("BlockExplodeEvent: 0 blocks destroyed", "blockexplode TNT world 0 0 0");
        set("prevent-block-damage", "false");
        set("prevent-entity-damage", "true");
        // The 0 blocks here come from the radius being set to 0, and the yield drops to 0.0.
        assertPrints("0 blocks destroyed, yield 0.0", "explode CREEPER world 0 0 0");
    }

    @Test
    void otherWorldsAndCancelledEventsAreLeftAlone() throws Exception {
        set("world-whitelist", "[world_nether]");
        assertPrints("6 blocks destroyed", "blockexplode TNT world 0 0 0");
        server.getPluginManager().registerEvents(new Canceller(), null);
        // The exact match shows that the plug-in adds no log line for an event that is already
        // cancelled.
        assertEquals("BlockExplodeEvent: cancelled\n", run("blockexplode TNT world_nether 0 0 0"));
    }
}
