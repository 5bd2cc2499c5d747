// Stand-in for Paper's API: a player breaks a block.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.event.Event

/**
 * Not cancellable, unlike Bukkit's.
 */
class BlockBreakEvent(val block: Block, val player: Player) : Event() {
    var isDropItems = true
    var expToDrop = 0
}
