/*
 * Gives players whose role is TimberjackRoleData bonus planks when they break a log. The handler
 * skips suppressed drops, disabled roles, sneaking players and non-log blocks, then spawns a plank
 * stack at the block next to its normal drop.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.game.isRolesEnabled
import cn.alravio.genmanhunt.game.roles.TimberjackRoleData
import kotlin.random.Random
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.entity.Item
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.inventory.ItemStack

class TimberjackRoleListener : Listener {
    @EventHandler
    fun onBlockBreak(event: BlockBreakEvent) {
        if (!event.isDropItems || !isRolesEnabled())
            return
        // Sneaking lets a Timberjack break logs without the bonus.
        if (event.player.isSneaking)
            return

        val gmh = PLUGIN.playerManager.get(event.player.uniqueId)
        if (gmh.role !is TimberjackRoleData)
            return

        // Only these eight log types give planks; any other block returns with no extra drop.
        val planks = when (event.block.type) {
            Material.OAK_LOG -> Material.OAK_PLANKS
            Material.BIRCH_LOG -> Material.BIRCH_PLANKS
            Material.DARK_OAK_LOG -> Material.DARK_OAK_PLANKS
            Material.ACACIA_LOG -> Material.ACACIA_PLANKS
            Material.MANGROVE_LOG -> Material.MANGROVE_PLANKS
            Material.CHERRY_LOG -> Material.CHERRY_PLANKS
            Material.JUNGLE_LOG -> Material.JUNGLE_PLANKS
            Material.SPRUCE_LOG -> Material.SPRUCE_PLANKS
            else -> return
        }

        // The chance is a percentage from the role config, and is 20 when the config or key is
        // absent. For example, a roll of 13.7 is below 20 and gives 8 planks, while a roll of 57.2
        // gives 4.
        val count = if (Random.nextDouble(0.0, 100.0) < (gmh.role.config?.getDouble("double-chance", 20.0) ?: 20.0)) 8 else 4
        val item = ItemStack(planks)
        item.amount = count
        (event.block.location.world.spawnEntity(event.block.location, EntityType.DROPPED_ITEM) as Item).itemStack = item
    }
}
