// Stand-in for Paper's API: command senders, commands and their executors.
package org.bukkit.command

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.permissions.Permission

interface CommandSender : Audience {
    val name: String
    val isOp: Boolean
    /** Nodes set on this sender directly, to true or false. */
    val grants: MutableMap<String, Boolean>

    fun hasPermission(perm: Permission): Boolean = Bukkit.getPluginManager().holds(this, perm)
    fun hasPermission(name: String): Boolean = hasPermission(Bukkit.getPluginManager().getPermission(name))

    /**
     * This stub prints plain text under the sender's name instead of delivering the component to
     * the sender as Bukkit does.
     */
    override fun sendMessage(message: Component) = Bukkit.server.print(name, Bukkit.server.plain(message))
}

open class Command(val name: String) {
    var description = ""
    var permission: String? = null
    var permissionMessage: Component? = null
        private set

    fun permissionMessage(message: Component?) { permissionMessage = message }
}

/** A command declared in plugin.yml. */
class PluginCommand(name: String) : Command(name) {
    var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<String>): List<String>?
}

interface TabExecutor : CommandExecutor, TabCompleter
