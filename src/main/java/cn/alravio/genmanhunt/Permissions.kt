/*
 * Creates the command permission nodes and registers them with the server's plugin manager. Each
 * subcommand node is a child of gmh.command with value true, so granting gmh.command grants them.
 * They default to operators, except migrate, which defaults to false.
 */
package cn.alravio.genmanhunt

import org.bukkit.Bukkit
import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault

lateinit var PERM_COMMAND: Permission
lateinit var PERM_COMMAND_START: Permission
lateinit var PERM_COMMAND_TEAM: Permission
lateinit var PERM_COMMAND_CONFIG: Permission
lateinit var PERM_COMMAND_MIGRATE: Permission

fun initPermissions() {
    PERM_COMMAND = createPerm("gmh.command")
    PERM_COMMAND_START = createPerm("gmh.command.start")
    // addParent with true makes this node a child of the parent with value true.
    PERM_COMMAND_START.addParent(PERM_COMMAND, true)
    PERM_COMMAND_TEAM = createPerm("gmh.command.team")
    PERM_COMMAND_TEAM.addParent(PERM_COMMAND,true)
    PERM_COMMAND_CONFIG = createPerm("gmh.command.config")
    PERM_COMMAND_CONFIG.addParent(PERM_COMMAND, true)
    PERM_COMMAND_MIGRATE = createPerm("gmh.command.migrate", PermissionDefault.FALSE)
    PERM_COMMAND_MIGRATE.addParent(PERM_COMMAND, true)
    
    // Bukkit rejects a permission name that is already registered, so this block must run only
    // once per server session.
    with(Bukkit.getPluginManager()) {
        addPermission(PERM_COMMAND)
        addPermission(PERM_COMMAND_START)
        addPermission(PERM_COMMAND_TEAM)
        addPermission(PERM_COMMAND_CONFIG)
    }
}

private fun createPerm(node: String, def: PermissionDefault = PermissionDefault.OP) =
    Permission(node, def)
