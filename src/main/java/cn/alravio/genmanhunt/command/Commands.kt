/*
 * Wires the gmh command to a single MainCommand that both executes and tab-completes it, then sets
 * its permission, denial message and localized description; initCommands must run before either
 * lateinit global is read.
 */
package cn.alravio.genmanhunt.command

import cn.alravio.genmanhunt.PERM_COMMAND
import cn.alravio.genmanhunt.command.impl.MainCommand
import cn.alravio.genmanhunt.localize
import java.awt.Color
import net.kyori.adventure.text.Component.text
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.TextColor
import org.bukkit.Bukkit
import org.bukkit.command.PluginCommand

lateinit var COMMAND_MAIN: PluginCommand
fun initCommands() {
    // Fails fast with an exception when the server has no command named gmh.
    COMMAND_MAIN = Bukkit.getPluginCommand("gmh") ?: throw NullPointerException("Unable to find gmh command")
    COMMAND_MAIN_EX = MainCommand()
    COMMAND_MAIN.executor = COMMAND_MAIN_EX
    COMMAND_MAIN.tabCompleter = COMMAND_MAIN_EX
    COMMAND_MAIN.permission = PERM_COMMAND.name
    // Builds a component from the shared red builder each time this runs.
    COMMAND_MAIN.permissionMessage(COMPONENT_PERMISSION_MESSAGE.build())
    COMMAND_MAIN.description = localize("command.main.desc")
}

val COMPONENT_PERMISSION_MESSAGE: TextComponent.Builder = text().color(TextColor.color(Color.RED.rgb))
    .append(text(localize("command.global.noPerm")))

lateinit var COMMAND_MAIN_EX: MainCommand
