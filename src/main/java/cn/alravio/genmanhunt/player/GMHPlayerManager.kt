/*
 * Maps online players to their GMHPlayer records. Every filter walks the server's online players,
 * applies a test and looks each one up, so the results only ever hold online players.
 */
package cn.alravio.genmanhunt.player

import cn.alravio.genmanhunt.PlayerFilter
import org.bukkit.Bukkit
import java.util.UUID

/**
 * Holds one GMHPlayer per UUID, made on first access and kept while the plugin runs.
 */
class GMHPlayerManager {
    internal val players = HashMap<UUID, GMHPlayer>()

    /**
     * getOrPut creates and keeps a record for any UUID not seen before, including lookups made
     * from the filters.
     */
    operator fun get(uuid: UUID): GMHPlayer = players.getOrPut(uuid) { GMHPlayer(uuid) }

    fun filterOnline(): List<GMHPlayer> = filter { it.isOnline }

    /**
     * Online players still in the team. gameOver moves the eliminated to SPECTATOR.
     */
    fun filterLivingTeam(team: EnumTeam): List<GMHPlayer> = filter { it.isOnline && get(it.uniqueId).team == team }

    private fun filter(filter: PlayerFilter): List<GMHPlayer> =
        Bukkit.getOnlinePlayers().filter { filter.accept(it) }.map { get(it.uniqueId) }
}
