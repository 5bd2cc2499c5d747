/*
 * Ends the game when the configured goal is met: under the dragon goal any ender dragon death
 * gives the runners the win, and under the diamond goal a player picking up a diamond wins for
 * their team.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.game.EndGameReason
import cn.alravio.genmanhunt.game.EndGameState
import cn.alravio.genmanhunt.game.GameGoal
import cn.alravio.genmanhunt.game.endGame
import cn.alravio.genmanhunt.game.getGameGoal
import cn.alravio.genmanhunt.player.EnumTeam
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.EntityPickupItemEvent

class GoalListener : Listener {
    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        // Any ender dragon death counts, whatever killed it.
        if (event.entityType == EntityType.ENDER_DRAGON) {
            if (getGameGoal() == GameGoal.DRAGON) {
                endGame(EndGameReason.GAME_OVER, EndGameState.RUNNER_WIN)
            }
        }
    }

    @EventHandler
    fun onPlayerPickupItem(event: EntityPickupItemEvent) {
        // Only players can reach the diamond goal, so mobs picking up diamonds are ignored.
        if (event.entityType != EntityType.PLAYER) return

        if (event.item.itemStack.type == Material.DIAMOND && getGameGoal() == GameGoal.DIAMOND) {
            val player = PLUGIN.playerManager.get(event.entity.uniqueId)
            if (player.team != EnumTeam.SPECTATOR) {
                // Spectators are filtered out above, so every team other than HUNTER ends as a
                // runner win.
                when (player.team) {
                    EnumTeam.HUNTER -> endGame(EndGameReason.GAME_OVER, EndGameState.HUNTER_WIN)
                    else -> endGame(EndGameReason.GAME_OVER, EndGameState.RUNNER_WIN)
                }
            }
        }
    }
}
