/*
 * Reads the game YAML held in gameConfig and turns its sections into typed settings for startGame.
 * Each getter reads gameConfig again at call time, so replacing gameConfig changes what later
 * calls return.
 */
package cn.alravio.genmanhunt.game

import cn.alravio.genmanhunt.PLUGIN
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.configuration.file.YamlConfiguration

var gameConfig: YamlConfiguration = YamlConfiguration()

/**
 * The !! makes a missing runner or hunter section throw a NullPointerException instead of
 * returning defaults.
 */
fun getRunnerConfig(): RunnerConfig {
    return RunnerConfig(gameConfig.getConfigurationSection("runner")!!)
}

fun getHunterConfig(): HunterConfig {
    return HunterConfig(gameConfig.getConfigurationSection("hunter")!!)
}

/**
 * Matching ignores case, so "Dragon" gives DRAGON; a missing or unknown goal gives null.
 */
fun getGameGoal(): GameGoal? {
    return when (gameConfig.getString("goal")?.lowercase()) {
        "diamond" -> GameGoal.DIAMOND
        "dragon" -> GameGoal.DRAGON
        "eliminate" -> GameGoal.ELIMINATE
        else -> null
    }
}

fun getRTPConfig(): RTPConfig {
    return RTPConfig(
        gameConfig.getBoolean("special.rtp.enabled", false),
        gameConfig.getInt("special.rtp.period", 3000)
    )
}

fun getExplodeConfig(): ExplodeConfig {
    return ExplodeConfig(
        gameConfig.getBoolean("special.explode.enabled", false),
        gameConfig.getInt("special.explode.period", 3000),
        gameConfig.getInt("special.explode.batch", 1)
    )
}

fun getRolesConfig(): ConfigurationSection {
    // Falls back to an empty configuration, so role reads yield 0.0 and 0 instead of failing.
    return gameConfig.getConfigurationSection("roles") ?: YamlConfiguration()
}

/**
 * Roles need both the plugin config switch and the game config switch.
 */
fun isRolesEnabled(): Boolean {
    return PLUGIN.config.getBoolean("roles") && gameConfig.getBoolean("roles.enabled")
}
