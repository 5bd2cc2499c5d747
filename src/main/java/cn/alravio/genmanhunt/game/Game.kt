/*
 * Runs one ManHunt round from start to finish through shared top-level state: gameStarted, the
 * optional rolesManager and the two repeating task handles. startGame reads the game config and,
 * when roles are enabled, builds a RolesManager with three role entries. It then resets every
 * online player, schedules the RTP and explode timers and assigns roles last. endGame undoes this:
 * it notifies the role manager, then either shows termination titles or ends each online player's
 * game with the given state, cancels both timers and clears gameStarted. endGame does nothing
 * unless a round is running, so calling it twice is harmless.
 */
package cn.alravio.genmanhunt.game

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.getMessage
import cn.alravio.genmanhunt.getMessages
import cn.alravio.genmanhunt.game.roles.EndermanRoleData
import cn.alravio.genmanhunt.game.roles.MinerRoleData
import cn.alravio.genmanhunt.game.roles.RoleAssignConfig
import cn.alravio.genmanhunt.game.roles.RolesManager
import cn.alravio.genmanhunt.game.roles.TimberjackRoleData
import cn.alravio.genmanhunt.listener.ExplodeTask
import cn.alravio.genmanhunt.listener.RTPTask
import cn.alravio.genmanhunt.localize
import cn.alravio.genmanhunt.player.EnumTeam
import net.kyori.adventure.text.Component
import net.kyori.adventure.title.Title
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.scheduler.BukkitTask

/**
 * Handles for the repeating tasks started in startGame, kept so endGame can cancel them by task
 * id; null means no task is scheduled.
 */
private var runningRtpTask: BukkitTask? = null
private var runningExplodeTask: BukkitTask? = null
/**
 * True from the first line of startGame until the last line of endGame; endGame checks it to
 * ignore calls when no round is running.
 */
var gameStarted = false
    private set

/**
 * Null whenever roles are disabled, and every use checks for null before calling it.
 */
var rolesManager: RolesManager? = null
    private set

fun startGame() {
    // Set before any setup, so if a later step throws, the flag stays true and endGame will still
    // clean up.
    gameStarted = true
    val logger = PLUGIN.logger

    logger.info("Starting ManHunt game")
    val runnerConf = getRunnerConfig()
    val hunterConf = getHunterConfig()
    logger.info("Configurations: " +
            "\nRunner Respawn: ${runnerConf.isAllowRespawn}, ${runnerConf.respawnCount}, ${runnerConf.respawnLocation}" +
            "\nHunter Respawn: ${hunterConf.isAllowRespawn}, ${hunterConf.respawnCount}, ${hunterConf.respawnLocation}" +
            "\nGame Goal: ${getGameGoal()}" +
            "\nSpecial functions: RTP[${gameConfig.getBoolean("special.rtp.enabled")}] Explode[${gameConfig.getBoolean("special.explode.enabled")}" +
            "\nRPG Mode: ${isRolesEnabled()}")

    if (isRolesEnabled()) {
        logger.warning(localize("roles.enabled"))
        val rolesConf = getRolesConfig()
        // Each entry gives a role name, its data class, a factory lambda, and a chance and maximum
        // count read from the roles section; with the empty fallback section these read as 0.0 and
        // 0.
        rolesManager = RolesManager(rolesConf).apply {
            roles += RoleAssignConfig(
                "Enderman",
                EndermanRoleData::class.java,
                { EndermanRoleData(it) },
                rolesConf.getDouble("enderman.chance"),
                rolesConf.getInt("enderman.max"),
                getMessages("messages.roles.enderman.assign")
            )
            roles += RoleAssignConfig(
                "Miner",
                MinerRoleData::class.java,
                { MinerRoleData(it) },
                rolesConf.getDouble("miner.chance"),
                rolesConf.getInt("miner.max"),
                getMessages("messages.roles.miner.assign")
            )
            roles += RoleAssignConfig(
                "Timberjack",
                TimberjackRoleData::class.java,
                { TimberjackRoleData(it) },
                rolesConf.getDouble("timberjack.chance"),
                rolesConf.getInt("timberjack.max"),
                getMessages("messages.roles.timberjack.assign")
            )
        }
    } else {
        rolesManager = null
    }

    for (p in Bukkit.getOnlinePlayers()) {
        val gmh = PLUGIN.playerManager[p.uniqueId]
        // The respawn counter is reset so counts from an earlier round do not carry over.
        gmh.respawns = 0

        p.showTitle(Title.title(getMessage("titles.start.title"), Component.empty()))

        if (PLUGIN.config.getBoolean("clean-inventory")) {
            p.inventory.apply {
                helmet = null
                chestplate = null
                leggings = null
                boots = null
                setItemInOffHand(null)
                setItemInMainHand(null)
                clear()
            }
        }

        // The compass is added after the optional wipe, so hunters keep it even when
        // clean-inventory is on.
        if (gmh.team == EnumTeam.HUNTER)
            p.inventory.addItem(ItemStack(Material.COMPASS))

        // Gamemode setting is the last step of the loop, so skipping it here leaves all other
        // per-player setup done.
        if (!PLUGIN.config.getBoolean("set-gamemode")) continue

        // Anyone on neither the hunter nor the runner team becomes a spectator.
        if (gmh.team == EnumTeam.HUNTER || gmh.team == EnumTeam.RUNNER) {
            p.gameMode = GameMode.SURVIVAL
        } else {
            p.gameMode = GameMode.SPECTATOR
        }
    }

    val rtpConf = getRTPConfig()
    if (rtpConf.enabled) {
        // The period is multiplied by 20 ticks, so it is read as seconds: the default 3000 gives a
        // first run after 60000 ticks and a repeat every 60000 ticks.
        runningRtpTask = RTPTask().runTaskTimer(PLUGIN, rtpConf.period * 20L, rtpConf.period * 20L)
        logger.info("Enabled RTP")
    }

    val explodeConf = getExplodeConfig()
    if (explodeConf.enabled) {
        runningExplodeTask = ExplodeTask().runTaskTimer(PLUGIN, explodeConf.period * 20L, explodeConf.period * 20L)
        logger.info("Enabled Explode")
    }

    // Roles are assigned only after every player has been reset and the timers scheduled.
    if (rolesManager != null) {
        logger.info("Assigning roles")
        rolesManager!!.assign()
        rolesManager!!.runStdRoleTasks()
    }

    logger.info("Game started\nGoal: ${getGameGoal()}")
}

fun endGame(reason: EndGameReason, state: EndGameState) {
    if (!gameStarted) return

    // The role manager is notified before players receive their end state or termination title.
    if (rolesManager != null)
        rolesManager!!.onGameEnd()

    // An ERROR reason only shows the termination title and never passes state on to players.
    if (reason == EndGameReason.ERROR) {
        handleTermination()
    } else {
        for (g in PLUGIN.playerManager.filterOnline())
            g.endGame(state)
        PLUGIN.logger.info("Game over: ${state.name}")
    }
    // Timers are cancelled whatever the reason, and their handles are cleared so the next round
    // starts from null.
    if (runningRtpTask != null) {
        Bukkit.getScheduler().cancelTask(runningRtpTask!!.taskId)
        runningRtpTask = null
    }

    if (runningExplodeTask != null) {
        Bukkit.getScheduler().cancelTask(runningExplodeTask!!.taskId)
        runningExplodeTask = null
    }

    gameStarted = false
}

/**
 * Shows the termination title and subtitle to every online player and writes a warning to the log.
 */
private fun handleTermination() {
    for (p in Bukkit.getOnlinePlayers()) {
        p.showTitle(Title.title(getMessage("titles.termination.title"), getMessage("titles.termination.subtitle")))
        PLUGIN.logger.warning("Game terminated, something went wrong, please check logs above if you haven't executed /gmh terminate")
    }
}
