/*
 * Entry point of the plugin: onLoad prepares files, loads the default game config and build info,
 * and onEnable sets up localization, permissions, commands, messages and listeners. The instance
 * is published through the global PLUGIN, which the top-level helpers in this package read. onLoad
 * has to run before onEnable, because onEnable reads the messages.yml and git properties that
 * onLoad saves or loads.
 */
package cn.alravio.genmanhunt

import cn.alravio.genmanhunt.command.initCommands
import cn.alravio.genmanhunt.game.gameConfig
import cn.alravio.genmanhunt.listener.GOAL_LISTENER
import cn.alravio.genmanhunt.listener.PLAYER_LISTENER
import cn.alravio.genmanhunt.listener.registerRolesListeners
import cn.alravio.genmanhunt.player.GMHPlayerManager

import java.io.File
import java.util.Properties

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

lateinit var PLUGIN: GenManHunt

class GenManHunt: JavaPlugin() {
    init {
        // Set in the constructor so that initFiles and other helpers that read PLUGIN already work
        // during onLoad.
        PLUGIN = this
    }
    
    lateinit var playerManager: GMHPlayerManager
    
    private val gitProp = Properties()
    
    override fun onLoad() {
        playerManager = GMHPlayerManager()
        
        initFiles()

        // The bundled copy is read on every load, and the non-null assertion throws if the jar
        // lacks it.
        val def = getResource("default.yml")!!.use { it.readAllBytes() }
        val dgcFile = File(getGameConfigFolder(), "default.yml")
        // Written only when absent, so edits to the on-disk file survive restarts.
        if (!dgcFile.exists()) {
            dgcFile.createNewFile()
            dgcFile.writeBytes(def)
        }
        
        // The game config comes from the disk copy, not the bundled one.
        gameConfig.load(dgcFile.reader(Charsets.UTF_8))

        saveDefaultConfig()
        // false keeps an existing messages.yml instead of overwriting it.
        saveResource("messages.yml", false)
        
        getResource("GenManHunt-git.properties").use { gitProp.load(it) }
    }
    
    override fun onEnable() {
        logger.info("Version: ${getGitBuildVersion()}")
        
        logger.info("Initializing localizations")
        initLocalizations()
        
        initPermissions()
        initCommands()
        
        loadMessage(File(dataFolder, "messages.yml").inputStream())
        
        val pm = Bukkit.getPluginManager()
    
        pm.registerEvents(GOAL_LISTENER, this)
        pm.registerEvents(PLAYER_LISTENER, this)
        registerRolesListeners()
    }
    
    override fun onDisable() {}
    
    fun getGitBuildVersion(): String {
        // Builds a string of the form v<version> git-<branch>-<short commit>; a missing property
        // prints as null.
        return "v${gitProp.getProperty("git.build.version")} git-${gitProp.getProperty("git.branch")}-${gitProp.getProperty("git.commit.id.abbrev")}"
    }
}
