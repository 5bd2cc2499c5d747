// Stand-in for Paper's API: entities and players. What a player receives is printed by the stand-in server.
package org.bukkit.entity

import java.util.UUID
import net.kyori.adventure.text.Component
import net.kyori.adventure.title.Title
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory

enum class EntityType { PLAYER, ENDER_DRAGON, PRIMED_TNT, DROPPED_ITEM }

open class Entity(val uniqueId: UUID, val type: EntityType, var location: Location) {
    /**
     * Always moves the entity and returns true, and fires no event, unlike Paper, where
     * teleporting a player calls PlayerTeleportEvent and the call can return false.
     */
    fun teleport(location: Location): Boolean {
        this.location = location
        return true
    }

    override fun toString() = "$type at $location"
}

class Item(location: Location) : Entity(UUID.randomUUID(), EntityType.DROPPED_ITEM, location) {
    lateinit var itemStack: ItemStack
    override fun toString() = "${super.toString()}: $itemStack"
}

class TNTPrimed(location: Location) : Entity(UUID.randomUUID(), EntityType.PRIMED_TNT, location) {
    var fuseTicks = 80
    override fun toString() = "${super.toString()}, fuse $fuseTicks"
}

/** Player UUIDs are made from the name, as an offline-mode server makes them. */
class Player(override val name: String, location: Location) :
    Entity(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()), EntityType.PLAYER, location), CommandSender {
    override var isOp = false
    override val grants = HashMap<String, Boolean>()
    var isOnline = true
    val inventory = PlayerInventory()
    var gameMode = GameMode.SURVIVAL
    var isSneaking = false
    var compassTarget: Location = location.world.spawnLocation
    var spectatorTarget: Entity? = null
        set(value) { require(gameMode == GameMode.SPECTATOR) { "Player must be in spectator mode" }; field = value }

    override fun showTitle(title: Title) =
        Bukkit.server.print(name, "(title) ${Bukkit.server.plain(title.title())} (subtitle) ${Bukkit.server.plain(title.subtitle())}")

    override fun sendActionBar(message: Component) = Bukkit.server.print(name, "(action bar) ${Bukkit.server.plain(message)}")
}
