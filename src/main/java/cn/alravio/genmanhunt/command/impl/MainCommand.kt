/*
 * Handles the plugin's single command by turning its first argument into a subcommand, and
 * supplies tab completion for each subcommand. onCommand builds one MessageBuilder, hands it to a
 * private handler chosen by the first argument, and sends it to the sender once the handler
 * returns, so every handler writes its output into that builder and never sends it itself. The
 * handlers read or change shared plugin state: the player manager's team assignments, the global
 * gameConfig, the gameStarted flag, and the main config and messages files.
 */
package cn.alravio.genmanhunt.command.impl

import cn.alravio.genmanhunt.MessageBuilder
import cn.alravio.genmanhunt.PERM_COMMAND_CONFIG
import cn.alravio.genmanhunt.PERM_COMMAND_MIGRATE
import cn.alravio.genmanhunt.PERM_COMMAND_START
import cn.alravio.genmanhunt.PERM_COMMAND_TEAM
import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.TabCompletionBuilder
import cn.alravio.genmanhunt.getGameConfigFolder
import cn.alravio.genmanhunt.getGameConfig
import cn.alravio.genmanhunt.loadMessage
import cn.alravio.genmanhunt.command.COMPONENT_PERMISSION_MESSAGE
import cn.alravio.genmanhunt.game.EndGameReason
import cn.alravio.genmanhunt.game.EndGameState
import cn.alravio.genmanhunt.game.endGame
import cn.alravio.genmanhunt.game.gameConfig
import cn.alravio.genmanhunt.game.getGameGoal
import cn.alravio.genmanhunt.game.gameStarted
import cn.alravio.genmanhunt.game.getHunterConfig
import cn.alravio.genmanhunt.game.getRunnerConfig
import cn.alravio.genmanhunt.game.startGame
import cn.alravio.genmanhunt.player.EnumTeam
import cn.alravio.genmanhunt.utils.mergeConfig

import java.awt.Color
import java.io.File

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.TabExecutor
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player

/**
 * gmh <subcommand>
 *   subcommand:
 *     help - Show command help
 *     list - List all players
 *     start - Start game
 *     team <player> <team> - Set the team of a player
 *     spectate <player> - Spectate player
 *     config <config-file> - Use chosen config file.
 *     terminate - Force end game.
 *     migrate <main|game|message> <filename> - Migrate to latest version
 *     reload - Reload main config and messages
**/
class MainCommand : TabExecutor {
    /**
     * Suggests what to type next. The suggestion depends on how many arguments there are and which
     * subcommand the first one names. The result is whatever the TabCompletionBuilder has
     * collected, and it is empty when no branch adds anything.
     */
    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<String>): MutableList<String> {
        val tab = TabCompletionBuilder()
        // With one argument, or a blank first argument, the user is still typing the subcommand.
        // For example, "gmh te" gives args ["te"], which falls through to the subcommand list
        // below. "gmh team " gives args ["team", ""], which enters this branch with size 2.
        if (!(args.first().isBlank() || args.size == 1)) {
            when (args[0]) {
                "spectate" -> tab.onlinePlayers { true }
                "config" -> tab.files(getGameConfigFolder()) { it.isFile && it.name.startsWith(args[1]) && it.name.endsWith(".yml") }
                "team" -> if (args.size == 2) {
                    tab.onlinePlayers { true }
                } else if (args.size == 3) {
                    tab.add("runner", "spectator", "hunter")
                }
                "migrate" -> if (args.size == 2) {
                    tab.match(args[1], "main", "game", "message")
                } else if (args.size == 3) {
                    when (args[1]) {
                        "game" -> tab.files(getGameConfigFolder()) { it.isFile && it.name.startsWith(args[2]) && it.name.endsWith(".yml") }
                        "main" -> tab.add("config.yml")
                        "message" -> tab.add("messages.yml")
                    }
                }
            }
        } else {
            // The partial first argument is passed to match along with every subcommand name. This
            // is the same set of names that onCommand dispatches on.
            tab.match(args[0], "help", "start", "list", "team", "spectate", "config", "terminate", "migrate", "reload")
        }
        return tab.list()
    }

    /**
     * Always returns true, even for an unknown subcommand. Bukkit therefore never prints the
     * plugin.yml usage text, and errors reach the sender only through the message builder.
     */
    override fun onCommand(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String>
    ): Boolean {
        val message = MessageBuilder(true)
        if (args.isEmpty()) {
            help(message)
        } else {
            // An unknown subcommand matches the empty else branch. Nothing is added, so the
            // builder sent below holds only what MessageBuilder(true) starts with.
            when (args[0]) {
                "help" -> help(message)
                "list" -> list(message)
                "team" -> team(message, sender, args)
                "spectate" -> spectate(sender, message, args)
                "config" -> config(sender, message, args)
                "start" -> start(sender, message)

                "terminate" -> {
                    // Terminating a running game always ends it with reason ERROR and state TIE.
                    // Without a running game it only reports that no game has started.
                    if (gameStarted) {
                        message.translatable("command.terminate.terminate")
                        endGame(EndGameReason.ERROR, EndGameState.TIE)
                    } else {
                        message.translatable("command.terminate.notStarted")
                    }
                }

                "reload" -> reload(sender, message)

                "migrate" -> migrate(sender, message, args)

                else -> {}
            }
        }
        // This runs after every branch, including the early returns inside the handlers. Each
        // handler's error or usage text is delivered here.
        message.sendTo(sender)
        return true
    }

    private fun help(mb: MessageBuilder) {
        mb.text("help: ").translatable("command.help.help").line()
            .text("list: ").translatable("command.list.help").line()
            .text("start <config>: ").translatable("command.start.help").line()
            .text("config <filename>: ").translatable("command.config.help").line()
            .text("team <player> <team>: ").translatable("command.team.help").line()
            .text("spectate <player>: ").translatable("command.spectate.help").line()
            .text("terminate: ").translatable("command.terminate.help").line()
            .text("migrate <type> <filename>: ").translatable("command.migrate.help").line()
            .text("reload: ").translatable("command.reload.help")
    }

    /**
     * For every online player, the team is looked up by UUID in the player manager and written as
     * a coloured tag, followed by the player's name on its own line.
     */
    private fun list(mb: MessageBuilder) {
        val online = Bukkit.getOnlinePlayers()
        mb.translatable("command.list.header", mapOf("count" to online.size)).line()
        for (p in online) {
            val gp = PLUGIN.playerManager.get(p.uniqueId)
            when (gp.team) {
                EnumTeam.SPECTATOR -> mb.textA("SPECTATOR", Color.GRAY)
                EnumTeam.RUNNER -> mb.textA("RUNNER", Color.GREEN)
                EnumTeam.HUNTER -> mb.textA("HUNTER", Color.RED)
            }
            // The colour is reset before the name so that only the team tag is tinted.
            mb.resetColor().text(" " + p.name).line()
        }
    }

    /**
     * Requires PERM_COMMAND_TEAM, plus both a player name and a team name. The target must be
     * online, because Bukkit.getPlayer only finds online players.
     */
    private fun team(mb: MessageBuilder, sender: CommandSender, args: Array<out String>) {
        if (!sender.hasPermission(PERM_COMMAND_TEAM)) {
            mb.append(COMPONENT_PERMISSION_MESSAGE.build()); return
        }
        if (args.size < 3) {
            mb.text("gmh team <player> <spectator|runner|hunter>"); return
        }
        val player = Bukkit.getPlayer(args[1])
        if (player == null) {
            mb.translatable("command.global.notFound", mapOf("name" to args[1])); return
        }
        // Matching is case-insensitive. Any other word adds an unknown-team notice and falls back
        // to SPECTATOR, and that team is still assigned. For example, "gmh team <player> runer"
        // reports "runer" as unknown and makes the player a spectator.
        val team = when (args[2].lowercase()) {
            "runner" -> EnumTeam.RUNNER
            "hunter" -> EnumTeam.HUNTER
            "spectator" -> EnumTeam.SPECTATOR
            else -> {
                mb.translatable("command.team.unknownTeam", mapOf("team" to args[2])).line()
                EnumTeam.SPECTATOR
            }
        }
        // The assignment takes effect right away through the player manager. The confirmation
        // after it repeats the team name in that team's colour.
        PLUGIN.playerManager.get(player.uniqueId).team = team
        mb.translatable("command.team.done", mapOf("name" to player.name)).text(" ")
        when (team) {
            EnumTeam.RUNNER -> mb.color(Color.GREEN).translatable("team.runner")
            EnumTeam.HUNTER -> mb.color(Color.RED).translatable("team.hunter")
            EnumTeam.SPECTATOR -> mb.color(Color.GRAY).translatable("team.spectator")
        }
    }

    /**
     * Only a player can spectate. A console sender is rejected before the argument count is
     * checked.
     */
    private fun spectate(sender: CommandSender, mb: MessageBuilder, args: Array<out String>) {
        if (sender !is Player) {
            mb.translatable("command.spectate.unsupportedConsole")
            return
        }
        if (args.size < 2) {
            mb.translatable("gmh spectate <player>")
            return
        }
        val player = PLUGIN.playerManager.get(sender.uniqueId)
        // Both conditions must hold: the sender's plugin team is SPECTATOR and the sender's game
        // mode is SPECTATOR. If either fails, the command is rejected.
        if (player.team != EnumTeam.SPECTATOR || sender.gameMode != GameMode.SPECTATOR) {
            mb.translatable("command.spectate.notASpectator")
            return
        }
        val target = Bukkit.getPlayer(args[1])
        if (target == null) {
            mb.translatable("command.global.notFound", mapOf("name" to args[1]))
            return
        }
        // Setting spectatorTarget attaches the sender's camera to the target player.
        sender.spectatorTarget = target
    }

    /**
     * Requires PERM_COMMAND_CONFIG and a file name. The file is resolved through getGameConfig,
     * loaded into the global gameConfig, and then the runner and hunter sections are validated.
     */
    private fun config(sender: CommandSender, mb: MessageBuilder, args: Array<out String>) {
        if (!sender.hasPermission(PERM_COMMAND_CONFIG)) {
            mb.append(COMPONENT_PERMISSION_MESSAGE.build()); return
        }
        if (args.size < 2) {
            mb.text("gmh config <filename>"); return
        }
        val conf = getGameConfig(args[1])
        // The canonical path must lie under the canonical game config folder. A name such as
        // "../config.yml" that resolves outside the folder is reported as not found, just like a
        // missing file.
        if (conf.exists() && conf.isFile && conf.canonicalFile.startsWith(getGameConfigFolder().canonicalFile)) {
            gameConfig = YamlConfiguration.loadConfiguration(conf.reader())
            val checkRunnerConf = MessageBuilder(false)
            // Each check writes its findings into a separate builder. That builder is appended
            // whether the check passes or fails, so the sender sees the details in both cases. The
            // hunter check runs only if the runner check passes.
            if (!getRunnerConfig().check(checkRunnerConf).also { mb.append(checkRunnerConf) }) {
                mb.translatable("config.check.bad")
                return
            }

            val checkHunterConf = MessageBuilder(false)
            if (!getHunterConfig().check(checkHunterConf).also { mb.append(checkHunterConf) }) {
                mb.translatable("config.check.bad")
                return
            }
        } else {
            mb.translatable("command.config.notFound", mapOf("file" to args[1])); return
        }
    }

    /**
     * Requires PERM_COMMAND_START. A second start while a game is running only reports that a game
     * has already started.
     */
    private fun start(sender: CommandSender, mb: MessageBuilder) {
        if (!sender.hasPermission(PERM_COMMAND_START)) {
            mb.append(COMPONENT_PERMISSION_MESSAGE.build()); return
        }
        if (!gameStarted) {
            mb.translatable("command.start.start")
            // The "start" message has already been added at this point. A missing goal then
            // appends the bad-goal and bad-config messages and returns without calling startGame.
            if (getGameGoal() == null) {
                mb.translatable("config.check.badGoal")
                mb.translatable("config.check.bad")
                return
            }
            startGame()
        } else {
            mb.translatable("command.start.started")
        }
    }

    /**
     * Needs three arguments: a type and a file name. The type picks both the folder and the
     * bundled resource.
     */
    private fun migrate(sender: CommandSender, mb: MessageBuilder, args: Array<out String>) {
        if (!sender.hasPermission(PERM_COMMAND_MIGRATE)) {
            mb.translatable("command.global.noPerm")
            return
        }

        if (args.size < 3) {
            mb.text("migrate <main|game|message> <filename>")
            return
        }

        val type = args[1].lowercase()
        // "game" files are looked up in the game config folder. Every other type, including an
        // invalid one, uses the plugin data folder. An invalid type is reported only after this
        // file check passes.
        val folder = if (type == "game") getGameConfigFolder() else PLUGIN.dataFolder
        val file = File(folder, args[2])

        // The target must be an existing regular file whose canonical path stays inside the chosen
        // folder. Otherwise nothing is read or written.
        if (!file.exists() || !file.isFile || !file.canonicalFile.startsWith(folder.canonicalFile)) {
            mb.translatable("command.migrate.notAFile")
            return
        }

        val old = YamlConfiguration.loadConfiguration(file)
        when (type) {
            "main" -> {
                // The bundled resource is loaded fresh for each migration. After mergeConfig(old,
                // conf), it is this conf object that is saved over the user's file.
                val conf = YamlConfiguration.loadConfiguration(PLUGIN.getResource("config.yml")!!.reader())
                mergeConfig(old, conf)
                conf.save(file)
                mb.translatable("Merged latest config.yml to ${file.name}")
            }
            "game" -> {
                val conf = YamlConfiguration.loadConfiguration(PLUGIN.getResource("default.yml")!!.reader())
                mergeConfig(old, conf)
                conf.save(file)
                mb.translatable("Merged latest default game configuration to ${file.name}")
            }
            "message" -> {
                val conf = YamlConfiguration.loadConfiguration(PLUGIN.getResource("messages.yml")!!.reader())
                mergeConfig(old, conf)
                conf.save(file)
                mb.translatable("Merged latest messages.yml to ${file.name}")
            }
            else -> mb.translatable("command.migrate.invalidType")
        }
    }

    /**
     * Reloads the main config and then the messages file from the data folder. Any Throwable is
     * caught, so a broken file yields a warning with its stack trace in the log and a failure
     * message to the sender, not an error from the command.
     */
    private fun reload(sender: CommandSender, mb: MessageBuilder) {
        try {
            PLUGIN.reloadConfig()
            // The messages are read from the copy in the data folder, not from the bundled
            // resource. If that file is missing, opening the stream throws, and the catch below
            // handles it.
            loadMessage(File(PLUGIN.dataFolder, "messages.yml").inputStream())
            mb.translatable("command.reload.success")
        } catch (t: Throwable) {
            PLUGIN.logger.warning("Unable to reload:\n${t.stackTraceToString()}")
            mb.translatable("command.reload.failed")
        }
    }
}
