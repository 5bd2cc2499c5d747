/*
 * Wraps the runner section of the game config with typed respawn settings and a check that reports
 * problems into a MessageBuilder. Properties are read again on every access, so respawn is off and
 * the count is three unless the section sets them.
 */
package cn.alravio.genmanhunt.game

import cn.alravio.genmanhunt.MessageBuilder
import org.bukkit.configuration.ConfigurationSection

class RunnerConfig(val conf: ConfigurationSection) {
    val isAllowRespawn: Boolean
        get() = conf.getBoolean("respawn.allow", false)

    val respawnCount: Int
        get() = conf.getInt("respawn.count", 3)

    val respawnLocation: RespawnLocation?
        get() {
            // Lowercasing means "SpawnPoint" gives SPAWNPOINT, while missing and unrecognised
            // names both give null.
            return when (conf.getString("respawn.location")?.lowercase() ?: "null") {
                "teammate" -> RespawnLocation.TEAMMATE
                "spawnpoint" -> RespawnLocation.SPAWNPOINT
                "default" -> RespawnLocation.DEFAULT
                else -> null
            }
        }

    /**
     * With respawn allowed, a negative count only adds a warning and keeps the result true, while
     * an invalid location adds an error and returns false. With respawn off, nothing is checked.
     */
    fun check(mb: MessageBuilder): Boolean {
        if (isAllowRespawn) {
            if (respawnCount < 0) {
                mb.text("[WARN] ")
                    .translatable("config.check.runnerNegativeRespawn")
            }
            if (respawnLocation == null) {
                mb.text("[ERROR] ")
                    .translatable("config.check.invalidLocation", mapOf("team" to "runner"))
                return false
            }
        }
        return true
    }
}
