/*
 * Each run spawns a configured batch of primed TNT, each at the location of a randomly picked
 * online player, so one player may get several.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.game.getExplodeConfig
import org.bukkit.Bukkit
import org.bukkit.entity.EntityType
import org.bukkit.entity.TNTPrimed
import org.bukkit.scheduler.BukkitRunnable

class ExplodeTask : BukkitRunnable() {
    override fun run() {
        val players = Bukkit.getOnlinePlayers()
        repeat(getExplodeConfig().batch) {
            // With no player online there is nowhere to spawn TNT.
            val loc = players.randomOrNull()?.location ?: return
            val tnt = loc.world.spawnEntity(loc, EntityType.PRIMED_TNT) as TNTPrimed
            // A one-tick fuse makes each TNT go off almost at once.
            tnt.fuseTicks = 1
        }
    }
}
