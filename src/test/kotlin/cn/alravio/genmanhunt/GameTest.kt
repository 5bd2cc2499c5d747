/*
 * Plays whole games through Harness with Alice as runner, Bob as hunter and Carl as spectator. It
 * checks start-up, win conditions, the timed specials, damage, the hunter's compass and respawn
 * rules. A test changes settings by saving a copy of default.yml with a few keys set and loading
 * it with gmh config. Time moves on with tick lines at 20 ticks per second, so a period of 2
 * seconds fires at tick 40.
 */
package cn.alravio.genmanhunt

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GameTest {
    /** Alice runs, Bob hunts, Carl watches. */
    private fun teams(vararg more: String) = Harness("join Alice", "join Bob", "join Carl", "gmh team Alice runner", "gmh team Bob hunter", *more)

    @Test
    fun `start prepares every player`() {
        val h = teams("pickup Alice DIAMOND", "pickup Carl DIAMOND")
        h.game("specials.yml", "special.rtp.enabled" to true, "special.explode.enabled" to true)
        // With no game file loaded the goal is DRAGON and runner respawns are off, 3, SPAWNPOINT.
        // Each enabled special is announced.
        h.run("gmh start").has("Game Goal: DRAGON", "Runner Respawn: false, 3, SPAWNPOINT", "Enabled RTP", "Enabled Explode",
            "[Alice] (title) The hunt begins", "[Bob] (title) The hunt begins", "[Carl] (title) The hunt begins")
        // Start clears inventories, so the diamonds Alice and Carl picked up are gone. Only the
        // hunter is given a compass, and the spectator's game mode becomes SPECTATOR.
        h.run("info Alice").has("SURVIVAL", "inventory []")
        h.run("info Bob").has("SURVIVAL", "inventory [COMPASS x1]")
        h.run("info Carl").has("SPECTATOR", "inventory []")
    }

    @Test
    fun `start keeps inventories and game modes when config says so`() {
        val h = teams("pickup Alice DIAMOND")
        h.config("clean-inventory" to false, "set-gamemode" to false)
        // With both options false, Alice keeps her diamond and Carl stays in SURVIVAL.
        h.run("gmh start", "info Alice", "info Carl").has("[server] Alice: SURVIVAL at 0.0 64.0 0.0, compass 0.0 64.0 0.0, spectating -, inventory [DIAMOND x1]", "[server] Carl: SURVIVAL")
    }

    @Test
    fun `killing the dragon makes the runners win`() {
        val h = teams("gmh start")
        // Each side gets its own title, and the game ends as RUNNER_WIN.
        h.run("kill ENDER_DRAGON").has("[Alice] (title) Victory (subtitle) The runners escaped",
            "[Bob] (title) Defeat (subtitle) The runners won", "Game over: RUNNER_WIN")
        // After the win the game counts as stopped: terminate refuses and start works again.
        h.run("gmh terminate").has("The game has not started.")
        h.run("gmh start").has("Starting the game.")
    }

    @Test
    fun `diamond goal is won by the team of whoever picks one up`() {
        val h = teams()
        h.game("diamond.yml", "goal" to "diamond")
        // Under the diamond goal, a dragon kill, a spectator's diamond and a runner's other item
        // all leave the game running.
        h.run("gmh start", "kill ENDER_DRAGON", "pickup Carl DIAMOND", "pickup Alice COMPASS").hasNot("Game over")
        // The team of the player who picks up the diamond wins: hunter Bob gives HUNTER_WIN.
        h.run("pickup Bob DIAMOND").has("Game over: HUNTER_WIN", "[Bob] (title) Victory")
        // A second start right away shows the first game ended. Runner Alice's diamond gives
        // RUNNER_WIN.
        h.run("gmh start", "pickup Alice DIAMOND").has("Game over: RUNNER_WIN", "[Alice] (title) Victory")
    }

    @Test
    fun `terminate shows the termination title and stops the tasks`() {
        val h = teams()
        h.game("specials.yml", "special.rtp.enabled" to true, "special.rtp.period" to 1,
            "special.explode.enabled" to true, "special.explode.period" to 1, "special.explode.batch" to 2)
        h.run("gmh start")
        h.run("gmh terminate").has("[Alice] (title) Game terminated (subtitle) The game was ended early")
        // Forty ticks cover two one-second periods. No teleport and no TNT shows both tasks were
        // cancelled.
        h.run("tick 40", "entities").hasNot("teleported", "PRIMED_TNT")
    }

    @Test
    fun `rtp teleports every player to a random player and tells them`() {
        val h = teams("move Alice 5 70 9")
        h.game("rtp.yml", "special.rtp.enabled" to true, "special.rtp.period" to 2)
        // A 2 second period is 40 ticks, so nothing happens through tick 39.
        h.run("gmh start", "tick 39").hasNot("teleported")
        val tp = h.run("tick 1")
        listOf("Alice", "Bob", "Carl").forEach { tp.has("[$it] [GenManHunt] You were teleported to ") }
        // At tick 40 each of the three players, the spectator included, gets exactly one message
        // and nothing else prints.
        assertEquals(3, tp.size)
    }

    @Test
    fun `explode spawns a batch of primed TNT at players`() {
        val h = teams()
        h.game("tnt.yml", "special.explode.enabled" to true, "special.explode.period" to 1, "special.explode.batch" to 3)
        // After 20 ticks, a batch of 3 spawns three primed TNT with fuse 1. They spawn at 0 64 0,
        // where every player still stands. takeLast(3) takes the last three entity lines.
        assertEquals(List(3) { "[server] PRIMED_TNT at 0.0 64.0 0.0, fuse 1" }, h.run("gmh start", "tick 20", "entities").takeLast(3))
    }

    @Test
    fun `damage is cancelled only before the start`() {
        val h = teams()
        // The same damage is cancelled before start and dealt after it.
        h.run("damage Alice").has("damage to Alice cancelled")
        h.run("gmh start", "damage Alice").has("damage to Alice dealt")
    }

    @Test
    fun `a moving hunter's compass points at the nearest living runner`() {
        val h = teams("join Dan", "gmh team Dan runner", "move Alice 10 64 0", "move Dan 100 64 0", "gmh start")
        // Dan is at 100 and Alice at 10. With Bob at 90, Dan is 10 away and Alice 80, so the
        // compass points at Dan. With Bob at 0, Alice is 10 away and Dan 100.
        h.run("move Bob 90 64 0", "info Bob").has("compass 100.0 64.0 0.0")
        h.run("move Bob 0 64 0", "info Bob").has("compass 10.0 64.0 0.0")
        // Only Alice moved, so Bob's compass keeps her old position.
        h.run("move Alice 5 64 0", "info Bob").has("compass 10.0 64.0 0.0")
        // Dan is now in another world, nearer in numbers but skipped without an error. Alice at 5
        // is the target, 2 away from Bob at 3.
        h.run("move Dan 2 64 0 world_nether", "move Bob 3 64 0", "info Bob").has("compass 5.0 64.0 0.0").hasNot("ERROR")
    }

    @Test
    fun `runners without respawns are out and the hunters win`() {
        val h = teams("gmh start")
        // Runner respawns are off by default, so Alice's first death is final. She is moved to
        // SPECTATOR, and with no runner left the hunters win.
        h.run("respawn Alice").has("[Alice] (title) Game over (subtitle) You were caught", "Game over: HUNTER_WIN", "[Bob] (title) Victory")
        h.run("info Alice").has("SPECTATOR")
    }

    @Test
    fun `runners respawn while respawns are below count, at a teammate or the spawn`() {
        val h = teams("move Alice 7 64 7")
        h.game("respawn.yml", "runner.respawn.allow" to true, "runner.respawn.count" to 2, "runner.respawn.location" to "teammate")
        // With count 2 and location teammate, Alice, the only runner, respawns at her own
        // position, 7 64 7.
        h.run("gmh start", "respawn Alice").has("Alice respawned at 7.0 64.0 7.0")
        h.game("respawn.yml", "runner.respawn.allow" to true, "runner.respawn.count" to 2, "runner.respawn.location" to "spawnpoint")
        // Reloading the game file mid-game switches to spawnpoint, so this second respawn lands at
        // 0 64 0.
        h.run("move Alice 7 64 7", "respawn Alice").has("Alice respawned at 0.0 64.0 0.0").hasNot("Game over")
        // Two respawns are used up, so the third death puts her out.
        h.run("respawn Alice").has("[Alice] (title) Game over", "Game over: HUNTER_WIN")
        // A new start lets Alice respawn again, so the respawn count does not carry over between
        // games.
        h.run("gmh team Alice runner", "gmh start", "respawn Alice").hasNot("Game over")
    }

    @Test
    fun `a respawn under a bad respawn location terminates the game`() {
        val h = teams()
        h.game("bad.yml", "hunter.respawn.location" to "moon").has("Bad game configuration.")
        // The bad hunter location only matters once Bob dies. The game is then terminated with the
        // termination title.
        h.run("gmh start", "respawn Bob").has("Bad game configuration detected, game is over", "[Alice] (title) Game terminated")
        // The game was fully stopped, so it can be started again.
        h.run("gmh start").has("Starting the game.")
    }

    @Test
    fun `hunters respawn without limit on a negative count and are out past a count`() {
        // With the default hunter settings, four deaths in a row don't end the game.
        teams("gmh start").run("respawn Bob", "respawn Bob", "respawn Bob", "respawn Bob").hasNot("Game over")
        val h = teams()
        h.game("hunters.yml", "hunter.respawn.count" to 1)
        // With count 1, Bob's first death is a respawn.
        h.run("gmh start", "respawn Bob").hasNot("Game over")
        // His second death puts out the only hunter, so the runners win.
        h.run("respawn Bob").has("[Bob] (title) Game over (subtitle) You are out of respawns", "Game over: RUNNER_WIN", "[Alice] (title) Victory")
        h.game("hunters.yml", "hunter.respawn.allow" to false)
        // Bob was made a spectator when he went out, so he is put back on the hunters first. With
        // allow false, his first death ends the game.
        h.run("gmh team Bob hunter", "gmh start", "respawn Bob").has("Game over: RUNNER_WIN")
    }
}
