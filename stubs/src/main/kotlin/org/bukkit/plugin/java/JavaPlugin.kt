// Stand-in for Paper's API: the base of a plug-in, with its data folder, logger, config and jar resources.
package org.bukkit.plugin.java

import java.io.File
import java.io.InputStream
import java.util.jar.JarFile
import java.util.logging.Logger
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration

abstract class JavaPlugin {
    private lateinit var jar: JarFile
    lateinit var name: String
        private set
    /** plugins/<name>/ of the server's folder. */
    lateinit var dataFolder: File
        private set
    lateinit var logger: Logger
        private set
    private var loadedConfig: YamlConfiguration? = null

    /** config.yml of the data folder, with the jar's config.yml as defaults. */
    val config: FileConfiguration
        get() = loadedConfig ?: run { reloadConfig(); loadedConfig!! }

    /** Called by the server before onLoad. */
    fun init(name: String, jar: File, serverFolder: File, logger: Logger) {
        this.name = name
        this.jar = JarFile(jar)
        dataFolder = File(serverFolder, "plugins/$name")
        dataFolder.parentFile.mkdirs()
        this.logger = logger
    }

    open fun onLoad() {}
    open fun onEnable() {}
    open fun onDisable() {}

    fun getResource(name: String): InputStream? = jar.getJarEntry(name)?.let { jar.getInputStream(it) }

    fun saveResource(name: String, replace: Boolean) {
        val out = File(dataFolder, name)
        // Returns silently, where Bukkit logs a warning that the file already exists.
        if (out.exists() && !replace) return
        val input = getResource(name) ?: throw IllegalArgumentException("The embedded resource '$name' cannot be found")
        out.parentFile.mkdirs()
        input.use { out.writeBytes(it.readAllBytes()) }
    }

    fun saveDefaultConfig() = saveResource("config.yml", false)

    fun reloadConfig() {
        val file = File(dataFolder, "config.yml")
        loadedConfig = YamlConfiguration().apply {
            if (file.exists()) file.reader().use { load(it) }
            defaults = getResource("config.yml")?.let { YamlConfiguration.loadConfiguration(it.reader()) }
        }
    }
}
