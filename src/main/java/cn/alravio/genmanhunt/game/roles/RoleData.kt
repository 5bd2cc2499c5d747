/*
 * Role types a player can hold. Each subclass only fixes which section under roles it reads.
 * EmptyRoleData passes no section, so its config is always null and it stands for having no role.
 */
package cn.alravio.genmanhunt.game.roles

import cn.alravio.genmanhunt.game.getRolesConfig
import cn.alravio.genmanhunt.player.GMHPlayer
import org.bukkit.configuration.ConfigurationSection

/**
 * A player's role. config is the role's section under the game config's "roles", read on each
 * access.
 */
abstract class RoleData(val player: GMHPlayer, private val section: String?) {
    /**
     * Null when there is no section name or the roles config has no section by that name.
     */
    val config: ConfigurationSection?
        get() = section?.let { getRolesConfig().getConfigurationSection(it) }
}

/**
 * RolesManager only picks holders of this type as candidates, and onGameEnd resets every player to
 * it.
 */
class EmptyRoleData(player: GMHPlayer) : RoleData(player, null)

class EndermanRoleData(player: GMHPlayer) : RoleData(player, "enderman")

class MinerRoleData(player: GMHPlayer) : RoleData(player, "miner")

class TimberjackRoleData(player: GMHPlayer) : RoleData(player, "timberjack")
