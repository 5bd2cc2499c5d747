// Stand-in for Paper's API: registered permissions and event handlers.
package org.bukkit.plugin

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault
import org.bukkit.plugin.java.JavaPlugin

class PluginManager {
    private val permissions = LinkedHashMap<String, Permission>()
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    /**
     * Replaces a node of the same name, where Bukkit throws because it is already defined.
     */
    fun addPermission(perm: Permission) {
        permissions[perm.name] = perm
    }

    /** An unregistered node defaults to operators. */
    fun getPermission(name: String) = permissions[name] ?: Permission(name, PermissionDefault.OP)

    /** Set directly, else by its default, else as a true child of a registered node the sender holds. */
    fun holds(sender: CommandSender, perm: Permission): Boolean = sender.grants[perm.name]
        ?: ((perm.default == PermissionDefault.OP && sender.isOp) ||
            permissions.values.any { it.children[perm.name] == true && it.name != perm.name && holds(sender, it) })

    /**
     * Ignores the plugin, and handlers later run in the order registered, unlike Bukkit, which
     * orders them by EventPriority.
     */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        for (m in listener.javaClass.methods)
            if (m.isAnnotationPresent(EventHandler::class.java) && m.parameterCount == 1) handlers += listener to m
    }

    fun callEvent(event: Event) {
        for ((listener, m) in handlers) {
            if (!m.parameterTypes[0].isInstance(event)) continue
            try {
                m.invoke(listener, event)
            } catch (e: InvocationTargetException) {
                Bukkit.server.error("Could not pass ${event.javaClass.simpleName} to ${listener.javaClass.simpleName}", e.cause ?: e)
            }
        }
    }
}
