/*
 * Tests roles end to end: assignment by chance and max, the config.yml and game switches, and the
 * Miner, Timberjack and Enderman effects. roles() builds four players: Alice and Dan run, Bob
 * hunts and Carl watches. It turns roles on in both places with every chance at 0, and the values
 * given to it override those keys. Chances are percents, so 100 always assigns and 0 never does.
 */
package cn.alravio.genmanhunt

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.event.block.BlockBreakEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RolesTest {
    /** Alice and Dan run, Bob hunts, Carl watches; roles are on in config.yml and in the game config. */
    private fun roles(vararg values: Pair<String, Any>) =
        Harness("join Alice", "join Bob", "join Carl", "join Dan", "gmh team Alice runner", "gmh team Dan runner", "gmh team Bob hunter").apply {
            config("roles" to true)
            // set runs in order, so values passed in replace the zero chances set before them.
            game("roles.yml", "roles.enabled" to true, "roles.enderman.chance" to 0.0, "roles.miner.chance" to 0.0,
                "roles.timberjack.chance" to 0.0, *values)
        }

    @Test
    fun `roles go to runners and hunters by chance, up to max, one each`() {
        // The three living runners and hunters are the only candidates. Each ends with one role,
        // so timberjack's max of 5 still yields one.
        val out = roles("roles.enderman.chance" to 100.0, "roles.miner.chance" to 100.0, "roles.miner.max" to 1,
            "roles.timberjack.chance" to 100.0, "roles.timberjack.max" to 5).run("gmh start")
        out.has("Roles are enabled.")
        assertEquals(1, out.count { it.endsWith("You are an Enderman") })
        assertEquals(1, out.count { it.endsWith("You are a Miner") })
        assertEquals(1, out.count { it.endsWith("You are a Timberjack") })
        assertEquals(3, out.count { "Assigned role" in it })
        // Carl is a spectator, so he gets no role.
        out.hasNot("[Carl] You are")
    }

    @Test
    fun `no roles when a chance is 0 or either setting is off`() {
        // All chances are 0, so roles are announced but none are assigned.
        roles().run("gmh start").has("Roles are enabled.").hasNot("Assigned role")
        val h = roles("roles.miner.chance" to 100.0)
        h.config("roles" to false)
        // With roles off in config.yml there is not even the announcement.
        h.run("gmh start").hasNot("Roles are enabled.", "Assigned role")
        h.run("gmh terminate")
        h.config("roles" to true)
        h.game("off.yml", "roles.enabled" to false, "roles.miner.chance" to 100.0)
        // config.yml is on but the game's roles.enabled is false, so nothing is assigned even at
        // 100.
        h.run("gmh start").hasNot("Assigned role")
    }

    @Test
    fun `a miner's ore rolls its chance for a bonus block and double experience`() {
        val h = Harness("join Alice", "gmh team Alice runner")
        h.config("roles" to true)
        // Alice is the only candidate, so she becomes the Miner. Coal is set to 100 and iron to 0.
        h.game("miner.yml", "roles.enabled" to true, "roles.miner.chance" to 100.0, "roles.miner.chances.coal" to 100.0,
            "roles.miner.chances.iron" to 0.0, "roles.enderman.chance" to 0.0)
        h.run("gmh start").has("[Alice] You are a Miner")
        // Deepslate coal passes its 100 roll: a bonus message, and experience doubles from 1 to 2.
        h.run("break Alice DEEPSLATE_COAL_ORE").has("[Alice] (action bar) Lucky find", "exp 2")
        // Iron at 0 never passes, so the experience stays 1 and there is no action bar.
        h.run("break Alice IRON_ORE").has("exp 1").hasNot("action bar")
        val alice = h.server.player("Alice")
        // The event is built by hand with drops turned off.
        val noDrop = BlockBreakEvent(Block(Material.COAL_ORE, alice.location), alice).apply { isDropItems = false; expToDrop = 1 }
        h.server.pluginManager.callEvent(noDrop)
        // With drops off the miner bonus is skipped, so the experience stays 1.
        assertEquals(1, noDrop.expToDrop)
        // The one bonus block, from the deepslate coal break, went into the inventory.
        h.run("info Alice").has("inventory [DEEPSLATE_COAL_ORE x1]")
    }

    @Test
    fun `a timberjack's logs drop planks unless sneaking`() {
        val h = roles("roles.timberjack.chance" to 100.0, "roles.timberjack.max" to 1, "roles.timberjack.double-chance" to 100.0)
        // The Timberjack is picked at random, so the name is read from the bracketed prefix of the
        // role message.
        val tj = h.run("gmh start").single { it.endsWith("You are a Timberjack") }.substringAfter('[').substringBefore(']')
        // With double-chance 100, a cherry log drops 8 planks.
        h.run("break $tj CHERRY_LOG", "entities").has("DROPPED_ITEM at 0.0 64.0 0.0: CHERRY_PLANKS x8")
        // Reloaded mid-game, the new double-chance applies at once because a role reads its
        // section on every access.
        h.game("roles.yml", "roles.enabled" to true, "roles.timberjack.double-chance" to 0.0)
        // With double-chance 0 the drop is 4 planks.
        h.run("break $tj OAK_LOG", "entities").has("OAK_PLANKS x4")
        h.run("break $tj SPRUCE_LOG sneaking", "break $tj COAL_ORE", "entities").hasNot("SPRUCE_PLANKS")
        // Sneaking and a non-log block add no drops, so only the two earlier plank drops remain.
        assertEquals(2, h.run("entities").size)
        h.config("roles" to false)
        // Turning roles off in config.yml stops the effect for a player who already holds the
        // role.
        h.run("break $tj BIRCH_LOG", "entities").hasNot("BIRCH_PLANKS")
    }

    @Test
    fun `an enderman gets a pearl every period until the game ends`() {
        val h = roles("roles.enderman.chance" to 100.0, "roles.enderman.period" to 2)
        val e = h.run("gmh start").single { it.endsWith("You are an Enderman") }.substringAfter('[').substringBefore(']')
        // A 2 second period is 40 ticks, so no pearl arrives through tick 39.
        h.run("tick 39").hasNot("ender pearl")
        // At tick 40 the Enderman's action bar is the only printed line.
        assertEquals(listOf("[$e] (action bar) You got an ender pearl"), h.run("tick 1"))
        h.run("info $e").has("ENDER_PEARL x1]")
        // Terminate cancels the pearl task, so 40 more ticks give nothing.
        h.run("gmh terminate", "tick 40").hasNot("ender pearl")
        h.game("roles.yml", "roles.enabled" to true, "roles.enderman.period" to 2, "roles.enderman.chance" to 0.0,
            "roles.miner.chance" to 0.0, "roles.timberjack.chance" to 0.0)
        // Chance is 0 this time, so there is no Enderman and no pearls.
        h.run("gmh start", "tick 40").hasNot("ender pearl")
    }
}
