// Stand-in for a Paper server: loads one plug-in jar as a server does and carries out the console's lines.
package standin

import java.io.File
import java.net.URLClassLoader
import java.util.UUID
import java.util.jar.JarFile
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.EntityPickupItemEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerRespawnEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler

class Console : CommandSender {
    override val name = "console"
    override val isOp = true
    override val grants = HashMap<String, Boolean>()
}

/** Loads the classes of the plug-in's jar before the server's, as a plug-in's own class loader does. */
private class PluginClassLoader(jar: File) : URLClassLoader(arrayOf(jar.toURI().toURL()), Server::class.java.classLoader) {
    override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
        findLoadedClass(name) ?: try { findClass(name) } catch (e: ClassNotFoundException) { super.loadClass(name, resolve) }
    }
}

/** Everything a sender receives or the plug-in logs goes to [out], one printed line at a time. */
class Server(jar: File, folder: File, val out: (String) -> Unit) {
    val world = World("world")
    val worlds = hashMapOf(world.name to world)
    val players = LinkedHashMap<String, Player>()
    val console = Console()
    val pluginManager = PluginManager()
    val scheduler = BukkitScheduler()
    val commands = HashMap<String, PluginCommand>()
    val plugin: JavaPlugin

    init {
        Bukkit.server = this
        val desc = JarFile(jar).use { j -> YamlConfiguration.loadConfiguration(j.getInputStream(j.getJarEntry("plugin.yml")).reader()) }
        val name = desc.getString("name")!!
        desc.getConfigurationSection("commands")?.getKeys(false)?.forEach { commands[it] = PluginCommand(it) }
        val logger = Logger.getAnonymousLogger().apply {
            useParentHandlers = false
            addHandler(object : Handler() {
                override fun publish(r: LogRecord) = r.message.lines().forEach { out("[$name] ${r.level} $it") }
                override fun flush() {}
                override fun close() {}
            })
        }
        plugin = PluginClassLoader(jar).loadClass(desc.getString("main")).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.init(name, jar, folder, logger)
        plugin.onLoad()
        plugin.onEnable()
    }

    fun print(to: String, text: String) = text.lines().forEach { out("[$to] $it") }

    fun plain(c: Component) = PlainTextComponentSerializer.plainText().serialize(c)

    fun error(what: String, e: Throwable) = print("server", "ERROR $what: ${e.stackTraceToString()}")

    fun player(name: String) = players[name] ?: throw IllegalArgumentException("no player $name")

    private fun sender(name: String) = if (name == "console") console else player(name)

    fun dispatch(sender: CommandSender, line: String) {
        val args = line.split(' ')
        val cmd = commands[args[0].lowercase()] ?: return print(sender.name, "Unknown command. Type \"/help\" for help.")
        // Sends nothing when the command has no permission message, where Paper sends its default
        // no-permission message.
        if (cmd.permission != null && !sender.hasPermission(cmd.permission!!)) return cmd.permissionMessage?.let { sender.sendMessage(it) } ?: Unit
        try {
            // A false result from the executor is ignored, where Bukkit sends the command's usage
            // message.
            cmd.executor?.onCommand(sender, cmd, args[0], args.drop(1).toTypedArray())
        } catch (e: Exception) {
            error("Unhandled exception executing '$line'", e)
        }
    }

    fun complete(sender: CommandSender, line: String): List<String> {
        val args = line.split(' ')
        if (args.size == 1) return commands.keys.filter { it.startsWith(args[0]) }
        val cmd = commands[args[0].lowercase()] ?: return listOf()
        if (cmd.permission != null && !sender.hasPermission(cmd.permission!!)) return listOf()
        // With no completer, or a null result, this gives no completions, where Bukkit offers the
        // names of online players.
        return cmd.tabCompleter?.onTabComplete(sender, cmd, args[0], args.drop(1).toTypedArray()) ?: listOf()
    }

    /** Carries out one console line; false once the server stops. */
    fun line(line: String): Boolean {
        val a = line.trim().split(Regex(" +"))
        val rest = { n: Int -> line.trim().split(Regex(" +"), n + 1).getOrElse(n) { "" } }
        try {
            when (a[0]) {
                "" -> {}
                "join" -> players[a[1]] = Player(a[1], world.spawnLocation).also { print("server", "${a[1]} joined") }
                "op" -> player(a[1]).isOp = true
                "grant" -> player(a[1]).grants[a[2]] = true
                "as" -> dispatch(sender(a[1]), rest(2))
                "tab" -> print(a[1], "completions: " + complete(sender(a[1]), line.substringAfter(a[1]).removePrefix(" ")).joinToString())
                "move" -> player(a[1]).let { p ->
                    PlayerMoveEvent(p, Location(a.getOrNull(5)?.let { worlds.getOrPut(it) { World(it) } } ?: world, a[2].toDouble(), a[3].toDouble(), a[4].toDouble())).also { pluginManager.callEvent(it); p.location = it.to }
                }
                "damage" -> EntityDamageEvent(player(a[1])).also { pluginManager.callEvent(it) }
                    .let { print("server", "damage to ${a[1]} " + if (it.isCancelled) "cancelled" else "dealt") }
                "respawn" -> player(a[1]).let { p ->
                    PlayerRespawnEvent(p, world.spawnLocation).also { pluginManager.callEvent(it); p.location = it.respawnLocation }
                    print("server", "${a[1]} respawned at ${p.location}")
                }
                "pickup" -> player(a[1]).let { p ->
                    val item = Item(p.location).apply { itemStack = ItemStack(Material.valueOf(a[2])) }
                    pluginManager.callEvent(EntityPickupItemEvent(p, item))
                    p.inventory.addItem(item.itemStack)
                }
                "break" -> player(a[1]).let { p ->
                    p.isSneaking = a.getOrNull(3) == "sneaking"
                    val type = Material.valueOf(a[2])
                    val event = BlockBreakEvent(Block(type, p.location), p).apply { expToDrop = if (type.name.endsWith("_ORE")) 1 else 0 }
                    pluginManager.callEvent(event)
                    p.isSneaking = false
                    print("server", "${a[1]} broke $type, exp ${event.expToDrop}")
                }
                "kill" -> pluginManager.callEvent(EntityDeathEvent(Entity(UUID.randomUUID(), EntityType.valueOf(a[1]), world.spawnLocation)))
                "tick" -> repeat(a[1].toInt()) { scheduler.tick() }
                "info" -> player(a[1]).let { p ->
                    print("server", "${p.name}: ${p.gameMode} at ${p.location}, compass ${p.compassTarget}, " +
                        "spectating ${(p.spectatorTarget as? Player)?.name ?: p.spectatorTarget ?: "-"}, inventory [${p.inventory}]")
                }
                "entities" -> worlds.values.flatMap { it.entities }.forEach { print("server", it.toString()) }
                "stop" -> {
                    plugin.onDisable()
                    return false
                }
                else -> dispatch(console, line.trim())
            }
        } catch (e: IndexOutOfBoundsException) {
            print("server", "missing argument: $line")
        } catch (e: IllegalArgumentException) {
            print("server", "${e.message}")
        }
        return true
    }
}
