/*
 * Each run teleports every online player to a randomly picked online player, possibly themselves,
 * and tells them whose spot they reached and its whole-number coordinates.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.MessageBuilder
import org.bukkit.Bukkit
import org.bukkit.scheduler.BukkitRunnable

class RTPTask : BukkitRunnable() {
    override fun run() {
        val players = Bukkit.getOnlinePlayers()
        players.forEach {
            val target = players.random()
            val loc = target.location
            it.teleport(loc)
            MessageBuilder(true).translatable(
                "rtp.teleported",
                mapOf(
                    "player" to target.name,
                    "location" to "${loc.x.toInt()}, ${loc.y.toInt()}, ${loc.z.toInt()}"
                )
            ).sendTo(it)
        }
    }
}
