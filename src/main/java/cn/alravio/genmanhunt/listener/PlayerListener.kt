/*
 * Applies the game's player rules. On respawn during a game, it counts the death against the
 * team's respawn limit, then either picks where the player comes back or takes them out of play.
 * After that it ends the game if either team has no living players left. Before the game starts,
 * players take no damage. During the game, each hunter's compass is retargeted on every move to
 * the nearest living runner in the same world.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.game.EndGameReason
import cn.alravio.genmanhunt.game.EndGameState
import cn.alravio.genmanhunt.game.RespawnLocation
import cn.alravio.genmanhunt.game.endGame
import cn.alravio.genmanhunt.game.gameStarted
import cn.alravio.genmanhunt.game.getHunterConfig
import cn.alravio.genmanhunt.game.getRunnerConfig
import cn.alravio.genmanhunt.player.EnumTeam
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerRespawnEvent

class PlayerListener : Listener {
    @EventHandler
    fun onPlayerRespawn(event: PlayerRespawnEvent) {
        // Outside a running game, respawns keep the default behaviour.
        if (!gameStarted) return

        val gmh = PLUGIN.playerManager.get(event.player.uniqueId)
        if (gmh.team == EnumTeam.RUNNER) {
            val conf = getRunnerConfig()
            if (conf.isAllowRespawn) {
                // Runners get respawnCount respawns in total: with a count of 2, the first two
                // deaths respawn and the third calls gameOver; a count of zero or below means no
                // respawns.
                if (gmh.respawns < conf.respawnCount) {
                    gmh.respawns++
                    when (conf.respawnLocation) {
                        RespawnLocation.TEAMMATE -> {
                            // The player comes back at a random living runner's current location;
                            // if none is left, the hunters win at once.
                            val cands = PLUGIN.playerManager.filterLivingTeam(EnumTeam.RUNNER)
                            if (cands.isNotEmpty()) {
                                event.respawnLocation = cands.random().bukkit!!.location
                            } else {
                                endGame(EndGameReason.GAME_OVER, EndGameState.HUNTER_WIN)
                            }
                        }
                        RespawnLocation.SPAWNPOINT -> {
                            // Uses the spawn location of the world the player is in when the event
                            // fires.
                            event.respawnLocation = event.player.location.world.spawnLocation
                        }
                        RespawnLocation.DEFAULT -> {}
                        // A missing respawnLocation setting ends the game as a tie with the ERROR
                        // reason.
                        null -> {
                            PLUGIN.logger.info("Bad game configuration detected, game is over")
                            endGame(EndGameReason.ERROR, EndGameState.TIE)
                        }
                    }
                } else {
                    gmh.gameOver()
                }
            } else {
                gmh.gameOver()
            }
        } else if (gmh.team == EnumTeam.HUNTER) {
            val conf = getHunterConfig()
            if (conf.isAllowRespawn) {
                // Unlike runners, a negative respawnCount gives hunters unlimited respawns, while
                // a count of 0 takes a hunter out on the first death.
                if (gmh.respawns >= conf.respawnCount && conf.respawnCount >= 0) {
                    gmh.gameOver()
                } else {
                    gmh.respawns++
                    when (conf.respawnLocation) {
                        RespawnLocation.TEAMMATE -> {
                            // The player comes back at a random living hunter's location; if no
                            // hunter is left, the runners win.
                            val cands = PLUGIN.playerManager.filterLivingTeam(EnumTeam.HUNTER)
                            if (cands.isNotEmpty()) {
                                event.respawnLocation = cands.random().bukkit!!.location
                            } else {
                                endGame(EndGameReason.GAME_OVER, EndGameState.RUNNER_WIN)
                            }
                        }
                        RespawnLocation.SPAWNPOINT -> {
                            event.respawnLocation = event.player.location.world.spawnLocation
                        }
                        RespawnLocation.DEFAULT -> {}
                        null -> {
                            PLUGIN.logger.info("Bad game configuration detected, game is over")
                            endGame(EndGameReason.ERROR, EndGameState.TIE)
                        }
                    }
                }
            } else {
                gmh.gameOver()
            }
        }

        // This runs after every in-game respawn, including ones that just called gameOver, so
        // taking out the last member of a team ends the game. Hunters are checked first, so if
        // both teams are empty the runners win.
        if (PLUGIN.playerManager.filterLivingTeam(EnumTeam.HUNTER).isEmpty()) {
            endGame(EndGameReason.GAME_OVER, EndGameState.RUNNER_WIN)
        } else if (PLUGIN.playerManager.filterLivingTeam(EnumTeam.RUNNER).isEmpty()) {
            endGame(EndGameReason.GAME_OVER, EndGameState.HUNTER_WIN)
        }
    }

    @EventHandler
    fun onPlayerDamage(event: EntityDamageEvent) {
        // Until the game starts, players are immune to every kind of damage.
        if (!gameStarted && event.entity is Player) {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onPlayerMove(event: PlayerMoveEvent) {
        if (gameStarted) {
            val gmh = PLUGIN.playerManager.get(event.player.uniqueId)
            if (gmh.team == EnumTeam.HUNTER) {
                // The compass points to the living runner nearest the move's destination, in its
                // world. If there is none, the target stays unchanged.
                val runners = PLUGIN.playerManager.filterLivingTeam(EnumTeam.RUNNER).filter { it.bukkit!!.location.world == event.to.world }
                // Distance to the hunter -> runner location
                val dists = runners.associate {
                    val loc = it.bukkit!!.location
                    // Distances become map keys, so runners at exactly the same distance collide
                    // and only one of them is kept; only the smallest key is used.
                    loc.distance(event.to) to loc
                }
                // The target is the runner's position at this moment and only refreshes when a
                // hunter moves.
                event.player.compassTarget = dists[dists.keys.minOrNull() ?: return] ?: return
            }
        }
    }
}
