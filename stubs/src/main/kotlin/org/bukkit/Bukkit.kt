// Stand-in for Paper's API: the server's static entry point, and the world types the plug-in uses.
package org.bukkit

import java.util.UUID
import kotlin.math.sqrt
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.entity.TNTPrimed
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler
import standin.Server

object Bukkit {
    /** The running stand-in server; set when it starts. */
    lateinit var server: Server

    @JvmStatic fun getPluginManager(): PluginManager = server.pluginManager
    @JvmStatic fun getPluginCommand(name: String): PluginCommand? = server.commands[name]
    @JvmStatic fun getOnlinePlayers(): Collection<Player> = server.players.values.filter { it.isOnline }
    /**
     * This stub matches whole names only, ignoring case. Bukkit's getPlayer also falls back to an
     * online player whose name starts with the given text.
     */
    @JvmStatic fun getPlayer(name: String): Player? = getOnlinePlayers().find { it.name.equals(name, true) }
    @JvmStatic fun getPlayer(id: UUID): Player? = getOnlinePlayers().find { it.uniqueId == id }
    @JvmStatic fun getScheduler(): BukkitScheduler = server.scheduler
}

class Location(val world: World, val x: Double, val y: Double, val z: Double) {
    fun distance(o: Location): Double {
        require(world == o.world) { "Cannot measure distance between ${o.world.name} and ${world.name}" }
        return sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z))
    }
    override fun toString() = "$x $y $z"
}

class World(val name: String) {
    /**
     * Always 0 64 0 in every world here, while in Bukkit it is each world's own stored spawn.
     */
    val spawnLocation get() = Location(this, 0.0, 64.0, 0.0)
    val entities = mutableListOf<Entity>()

    fun spawnEntity(loc: Location, type: EntityType): Entity = when (type) {
        EntityType.DROPPED_ITEM -> Item(loc)
        EntityType.PRIMED_TNT -> TNTPrimed(loc)
        else -> Entity(UUID.randomUUID(), type, loc)
    }.also { entities += it }
}

enum class GameMode { SURVIVAL, SPECTATOR }

enum class Material {
    COMPASS, DIAMOND, ENDER_PEARL,
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, GOLD_ORE, NETHER_GOLD_ORE, DEEPSLATE_GOLD_ORE,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, ANCIENT_DEBRIS,
    OAK_LOG, BIRCH_LOG, DARK_OAK_LOG, ACACIA_LOG, MANGROVE_LOG, CHERRY_LOG, JUNGLE_LOG, SPRUCE_LOG,
    OAK_PLANKS, BIRCH_PLANKS, DARK_OAK_PLANKS, ACACIA_PLANKS, MANGROVE_PLANKS, CHERRY_PLANKS, JUNGLE_PLANKS, SPRUCE_PLANKS
}
