/*
 * Holds one participant's game state by UUID, namely team, role and respawn count, and shows the
 * end-of-round titles. gameOver eliminates a single player during a game, and endGame gives the
 * round result; both first reset the role to an empty one. The Bukkit player is looked up on each
 * access and asserted non-null, so these calls need the player online.
 */
package cn.alravio.genmanhunt.player

import cn.alravio.genmanhunt.game.EndGameState
import cn.alravio.genmanhunt.game.roles.EmptyRoleData
import cn.alravio.genmanhunt.game.roles.RoleData
import cn.alravio.genmanhunt.getMessage
import net.kyori.adventure.title.Title
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.entity.Player
import java.util.UUID

class GMHPlayer(val uuid: UUID) {
    /**
     * Null while the player is offline; no Player reference is kept.
     */
    val bukkit: Player?
        get() = Bukkit.getPlayer(uuid)

    var team: EnumTeam = EnumTeam.SPECTATOR
    var role: RoleData = EmptyRoleData(this)
    var respawns: Int = 0

    @Suppress("UnstableApiUsage")
    fun gameOver() {
        role = EmptyRoleData(this)

        val bukkit = bukkit!!
        bukkit.gameMode = GameMode.SPECTATOR

        // The title is chosen before team is cleared below, so moving that reset earlier would
        // skip the title.
        if (team == EnumTeam.RUNNER)
            bukkit.showTitle(Title.title(
                getMessage("titles.game_over.runner.title"),
                getMessage("titles.game_over.runner.subtitle")
            ))
        else if (team == EnumTeam.HUNTER)
            bukkit.showTitle(Title.title(
                getMessage("titles.game_over.hunter.title"),
                getMessage("titles.game_over.hunter.subtitle")
            ))

        // After elimination the player counts as a spectator, so a later endGame shows them no
        // title.
        team = EnumTeam.SPECTATOR
    }

    fun endGame(state: EndGameState) {
        role = EmptyRoleData(this)

        when (state) {
            EndGameState.TIE -> tie()
            // For example, RUNNER_WIN shows victory to runners and defeat to hunters and
            // spectators. Spectators then see nothing, because the else branch in both title
            // methods returns before showTitle is called.
            EndGameState.RUNNER_WIN -> if (team == EnumTeam.RUNNER) victory() else defeat()
            EndGameState.HUNTER_WIN -> if (team == EnumTeam.HUNTER) victory() else defeat()
        }
    }

    @Suppress("UnstableApiUsage")
    private fun victory() {
        bukkit!!.showTitle(when (team) {
            EnumTeam.RUNNER ->  Title.title(
                getMessage("titles.victory.runner.title"),
                getMessage("titles.victory.runner.subtitle")
            )
            EnumTeam.HUNTER -> Title.title(
                getMessage("titles.victory.hunter.title"),
                getMessage("titles.victory.hunter.subtitle")
            )
            else -> return
        })
    }

    @Suppress("UnstableApiUsage")
    private fun defeat() {
        bukkit!!.showTitle(when (team) {
            EnumTeam.RUNNER ->  Title.title(
                getMessage("titles.defeat.runner.title"),
                getMessage("titles.defeat.runner.subtitle")
            )
            EnumTeam.HUNTER -> Title.title(
                getMessage("titles.defeat.hunter.title"),
                getMessage("titles.defeat.hunter.subtitle")
            )
            else -> return
        })
    }

    @Suppress("UnstableApiUsage")
    private fun tie() {
        bukkit!!.showTitle(Title.title(
            getMessage("titles.tie.title"),
            getMessage("titles.tie.subtitle")
        ))
    }
}
