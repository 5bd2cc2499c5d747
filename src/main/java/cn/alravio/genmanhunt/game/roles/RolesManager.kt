/*
 * Hands out roles at random to living runners and hunters, and runs the timed Enderman pearl gift.
 * Other code fills roles with one RoleAssignConfig per role. assign walks the roles in list order,
 * and runStdRoleTasks starts a repeating task whose handle is kept in stdTask. onGameEnd cancels
 * that task and resets every known player to EmptyRoleData, so the next game starts with no roles.
 */
package cn.alravio.genmanhunt.game.roles

import cn.alravio.genmanhunt.PLUGIN
import cn.alravio.genmanhunt.getMessage
import cn.alravio.genmanhunt.player.EnumTeam
import cn.alravio.genmanhunt.player.GMHPlayer
import kotlin.random.Random
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.inventory.ItemStack
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.scheduler.BukkitTask

/**
 * chance is a percentage; at most max players hold a role of type.
 */
class RoleAssignConfig(
    val name: String,
    val type: Class<out RoleData>,
    val create: (GMHPlayer) -> RoleData,
    val chance: Double,
    val max: Int,
    val messages: List<Component>
)

class RolesManager(private val conf: ConfigurationSection) {
    val roles = mutableListOf<RoleAssignConfig>()
    /**
     * Kept so onGameEnd can cancel the pearl task.
     */
    private var stdTask: BukkitTask? = null

    /**
     * Entries are taken in order, so an earlier role gets first pick of the players.
     */
    fun assign() {
        val manager = PLUGIN.playerManager
        for (role in roles) {
            // Counts online players who already hold this role type, so roles left from earlier
            // count toward max. With max 0, nobody gets the role.
            var holders = manager.filterOnline().count { role.type.isInstance(it.role) }
            // Only players with no role are candidates, so a player holds at most one role. The
            // shuffle makes the order random.
            val cands = (manager.filterLivingTeam(EnumTeam.RUNNER) + manager.filterLivingTeam(EnumTeam.HUNTER))
                .filter { it.role is EmptyRoleData }.shuffled()
            for (p in cands) {
                if (holders >= role.max) break
                // chance is a percent and nextDouble gives a value in [0, 100). A chance of 0
                // never assigns, 100 always does, and 30 passes about three draws in ten.
                if (Random.nextDouble(0.0, 100.0) >= role.chance) continue
                p.role = role.create(p)
                holders++
                role.messages.forEach { p.bukkit!!.sendMessage(it) }
                PLUGIN.logger.info("Assigned role ${role.name} to ${p.bukkit!!.name}")
            }
        }
    }

    /**
     * Every enderman.period seconds, each Enderman gets an ender pearl.
     */
    fun runStdRoleTasks() {
        // Converts seconds to ticks at 20 per second. The default 60 gives 1200 ticks, used both
        // as the first delay and between runs.
        val period = conf.getInt("enderman.period", 60) * 20L
        stdTask = object : BukkitRunnable() {
            override fun run() {
                for (p in PLUGIN.playerManager.filterOnline()) {
                    if (p.role !is EndermanRoleData) continue
                    p.bukkit!!.inventory.addItem(ItemStack(Material.ENDER_PEARL))
                    p.bukkit!!.sendActionBar(getMessage("messages.roles.enderman.get"))
                }
            }
        }.runTaskTimer(PLUGIN, period, period)
    }

    fun onGameEnd() {
        // Clearing the handle after cancelling makes a second call cancel nothing.
        stdTask?.let { Bukkit.getScheduler().cancelTask(it.taskId) }
        stdTask = null
        // Goes over every player ever looked up, not only online ones, so offline players lose
        // their roles too.
        for (p in PLUGIN.playerManager.players.values) p.role = EmptyRoleData(p)
    }
}
