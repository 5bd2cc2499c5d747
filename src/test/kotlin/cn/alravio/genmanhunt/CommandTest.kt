/*
 * Tests the gmh command through Harness: start-up, help, permissions, team, spectate, config,
 * migrate, reload and tab completion. Each test builds a fresh Harness, so it gets a new folder
 * and a new server. Each test then checks the printed lines by substring or as an exact list.
 * Lines run from the console unless written as "as NAME". Permissions come from op or grant lines.
 * A test can deny one later by putting false into that player's grants.
 */
package cn.alravio.genmanhunt

import org.bukkit.configuration.file.YamlConfiguration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandTest {
    @Test
    fun `plug-in loads, writes its files and answers gmh`() {
        val h = Harness()
        // The version banner must be printed, with no null where the version or the git part goes.
        h.out.has("[GenManHunt] INFO Version: v1.0.0 git-")
        h.out.hasNot("vnull", "-null")
        listOf("config.yml", "messages.yml", "games/default.yml").forEach { assertTrue(h.file(it).isFile, it) }
        val help = h.run("gmh help")
        // Help is nine lines, all sent to the console with the plug-in prefix. Bare gmh prints
        // exactly the same lines.
        assertEquals(9, help.size)
        assertTrue(help.all { it.startsWith("[console] [GenManHunt] ") })
        assertEquals(help, h.run("gmh"))
        // drop(1) drops the line printed by join Alice, leaving only the refusal for a player with
        // neither op nor a grant.
        assertEquals(listOf("[Alice] You do not have permission to do this."), h.run("join Alice", "as Alice gmh list").drop(1))
        h.run("op Alice", "join Bob", "gmh team Bob runner")
        // The prefix is stripped and blank lines are dropped. Each player is listed with their
        // team, and a player whose team was never set shows as SPECTATOR.
        assertEquals(listOf("Online players: 2", "SPECTATOR Alice", "RUNNER Bob"),
            h.run("as Alice gmh list").map { it.removePrefix("[Alice] [GenManHunt] ") }.filter { it.isNotBlank() })
    }

    @Test
    fun `team sets the team and reports bad arguments`() {
        val h = Harness("join Alice", "join Bob", "grant Bob gmh.command")
        h.run("gmh team Alice hunter").has("Team of Alice set to hunter")
        // Bob holds only gmh.command, which is enough for team until his gmh.command.team node is
        // set to false below.
        h.run("as Bob gmh team Alice runner").has("Team of Alice set to runner")
        h.run("gmh list").has("RUNNER Alice")
        h.run("gmh team Alice").has("gmh team <player> <spectator|runner|hunter>")
        h.run("gmh team Zed runner").has("Player Zed not found.")
        // An unknown team name is reported, falls back to spectator and is still applied.
        h.run("gmh team Alice wizard").has("Unknown team wizard, using spectator.", "Team of Alice set to spectator")
        h.server.player("Bob").grants["gmh.command.team"] = false
        h.run("as Bob gmh team Alice runner").has("You do not have permission")
        // The refused command left Alice as the spectator she was set to before.
        h.run("gmh list").has("SPECTATOR Alice")
    }

    @Test
    fun `spectate sets the spectator target`() {
        val h = Harness("join Alice", "join Bob", "op Alice", "op Bob", "gmh team Bob runner")
        // After start, Alice, a spectator, can spectate runner Bob, and info shows the target.
        h.run("gmh start", "as Alice gmh spectate Bob", "info Alice").has("spectating Bob")
        // The console and non-spectators are refused, and an unknown name is reported.
        h.run("gmh spectate Bob").has("The console cannot spectate.")
        h.run("as Bob gmh spectate Alice").has("You are not a spectator.")
        h.run("as Alice gmh spectate Zed").has("Player Zed not found.")
    }

    @Test
    fun `config loads a game config and shows why a bad one is bad`() {
        val h = Harness()
        // game writes default.yml with goal set to diamond, saves it as diamond.yml and loads it,
        // which must raise no error.
        h.game("diamond.yml", "goal" to "diamond").hasNot("Bad game configuration")
        h.run("gmh start").has("Game Goal: DIAMOND")
        // start and terminate each refuse when the game is already in the state they would set.
        h.run("gmh start").has("The game has already started.")
        h.run("gmh terminate").has("Terminating the game.")
        h.run("gmh terminate").has("The game has not started.")
        // An invalid respawn location is caught when the file is loaded, and the error names the
        // team.
        h.game("bad.yml", "runner.respawn.allow" to true, "runner.respawn.location" to "moon")
            .has("[ERROR] Invalid respawn location for runner.", "Bad game configuration.")
        // The hunter's location is checked on its own, with its own message.
        h.game("bad.yml", "hunter.respawn.location" to "moon")
            .has("[ERROR] Invalid respawn location for hunter.", "Bad game configuration.")
        h.run("gmh config nothing.yml").has("Game configuration nothing.yml not found.")
        // A path that leaves the games folder is reported as not found.
        h.run("gmh config ../config.yml").has("Game configuration ../config.yml not found.")
        h.game("nogoal.yml", "goal" to "moon")
        // Only start's output is checked for the unknown goal. Start refuses, so the game stays
        // stopped and terminate has nothing to end.
        h.run("gmh start").has("Unknown game goal.", "Bad game configuration.")
        h.run("gmh terminate").has("The game has not started.")
    }

    @Test
    fun `migrate merges a file into the latest config`() {
        val h = Harness("join Alice", "grant Alice gmh.command")
        h.file("config.yml").writeText("lang: en_US\nclean-inventory: false\n")
        // Merging keeps the user's clean-inventory value and adds keys the file lacks, such as
        // set-gamemode.
        h.run("gmh migrate main config.yml").has("Merged latest config.yml to config.yml")
        val merged = h.file("config.yml").readText()
        assertTrue("clean-inventory: false" in merged && "set-gamemode: true" in merged, merged)
        h.file("games/old.yml").writeText("goal: diamond\nrunner:\n  respawn:\n    allow: true\n")
        h.run("gmh migrate game old.yml")
        val game = YamlConfiguration.loadConfiguration(h.file("games/old.yml"))
        // old.yml never set runner.respawn.count, so the 3 comes from the default game file merged
        // in.
        assertEquals(listOf("diamond", true, 3), listOf(game.getString("goal"), game.getBoolean("runner.respawn.allow"), game.getInt("runner.respawn.count")))
        h.file("../outside.yml").writeText("lang: en_US\n")
        // A path outside the plug-in folder is refused, and the file is left unchanged.
        h.run("gmh migrate main ../outside.yml").has("That is not a file.")
        assertEquals("lang: en_US\n", h.file("../outside.yml").readText())
        // A missing file gives the same message as a path outside the folder.
        h.run("gmh migrate message none.yml").has("That is not a file.")
        h.run("gmh migrate other config.yml").has("Invalid type")
        h.run("gmh migrate main").has("migrate <main|game|message> <filename>")
        h.server.player("Alice").grants["gmh.command.migrate"] = false
        // Alice's gmh.command grant no longer covers migrate once her own migrate node is false.
        h.run("as Alice gmh migrate main config.yml").has("[Alice] [GenManHunt] You do not have permission")
    }

    @Test
    fun `reload rereads messages`() {
        val h = Harness("join Alice")
        // The title text is edited on disk, and only reload makes start send the new text.
        h.file("messages.yml").writeText(h.file("messages.yml").readText().replace("The hunt begins", "Run!"))
        h.run("gmh reload").has("Reloaded.")
        h.run("gmh start").has("[Alice] (title) Run!")
    }

    @Test
    fun `tab completes subcommands, players, teams, files and types`() {
        val h = Harness("join Alice", "join Bob")
        h.file("games/other.yml").writeText("goal: dragon\n")
        // single() proves one line is printed, naming the two subcommands that start with te, in
        // this order.
        assertEquals("[console] completions: team, terminate", h.run("tab console gmh te").single())
        h.run("tab console gmh team ").has("completions: Alice, Bob")
        // Player names are not narrowed by the typed A: Bob is offered too.
        h.run("tab console gmh spectate A").has("completions: Alice, Bob")
        h.run("tab console gmh team Alice ").has("completions: runner, spectator, hunter")
        // File names come from the games folder.
        h.run("tab console gmh config o").has("completions: other.yml")
        h.run("tab console gmh migrate ").has("completions: main, game, message")
        h.run("tab console gmh migrate game d").has("completions: default.yml")
        // Alice has no permissions, yet she still gets a completion line, and help is not in it.
        h.run("tab Alice gmh ").has("[Alice] completions: ")
        h.run("tab Alice gmh ").hasNot("help")
    }
}
