// Stand-in for Paper's API: events about a player.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event

open class PlayerEvent(val player: Player) : Event()

/**
 * No from location, unlike Bukkit's.
 */
class PlayerMoveEvent(player: Player, val to: Location) : PlayerEvent(player)

class PlayerRespawnEvent(player: Player, var respawnLocation: Location) : PlayerEvent(player)
