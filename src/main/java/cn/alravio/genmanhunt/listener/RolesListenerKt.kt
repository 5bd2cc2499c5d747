/*
 * Keeps one instance of each role listener and registers both with the server's plugin manager
 * under PLUGIN.
 */
package cn.alravio.genmanhunt.listener

import cn.alravio.genmanhunt.PLUGIN
import org.bukkit.Bukkit

val MINER_LISTENER = MinerRoleListener()
val TIMBERJACK_LISTENER = TimberjackRoleListener()

fun registerRolesListeners() {
    val pm = Bukkit.getPluginManager()
    pm.registerEvents(MINER_LISTENER, PLUGIN)
    pm.registerEvents(TIMBERJACK_LISTENER, PLUGIN)
}
