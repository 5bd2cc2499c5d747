/*
 * For players whose role is MinerRoleData, breaking an ore can, by a per-ore percentage chance
 * read from the role's config, double the experience it drops and put an extra copy of the block
 * into the inventory, with an action-bar message.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.game.roles.MinerRoleData
import cn.alravio.genmanhunt.getMessage
import kotlin.random.Random
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.inventory.ItemStack

class MinerRoleListener : Listener {
    @EventHandler
    fun onBlockBreak(event: BlockBreakEvent) {
        // Breaks whose drops are turned off get no bonus.
        if (!event.isDropItems) return

        val gmh = PLUGIN.playerManager.get(event.player.uniqueId)

        gmh.role.run {
            if (this is MinerRoleData) {
                // A miner role with no config gives no bonus at all.
                val conf = config ?: return@run
                val chance = when (event.block.type) {
                    Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE -> conf.getDouble("chances.coal", 30.0)
                    Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE -> conf.getDouble("chances.iron", 20.0)
                    Material.GOLD_ORE, Material.NETHER_GOLD_ORE, Material.DEEPSLATE_GOLD_ORE -> conf.getDouble("chances.gold", 20.0)
                    Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE -> conf.getDouble("chances.diamond", 2.0)
                    Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE -> conf.getDouble("chances.lapis", 0.5)
                    Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE -> conf.getDouble("chances.emerald", 0.1)
                    Material.ANCIENT_DEBRIS -> conf.getDouble("chances.debris", 0.1)
                    else -> 0.0
                }

                // Chances are percentages: r is uniform in [0, 100), so a chance of 2.0 succeeds
                // when r < 2.0, about 2% of breaks; blocks that are not ores get 0.0 and never
                // succeed.
                val r = Random.nextDouble(0.0, 100.0)
                if (r < chance) {
                    event.expToDrop *= 2
                    // The extra item is the ore block itself, not the usual mined drop.
                    event.player.inventory.addItem(ItemStack(event.block.type))

                    event.player.sendActionBar(getMessage("messages.roles.miner.get"))
                }
            }
        }
    }
}
