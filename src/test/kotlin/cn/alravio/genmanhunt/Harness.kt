/*
 * Starts the plug-in jar in a test server inside a temporary folder of its own. It feeds the
 * server console lines and collects every printed line in out. run returns only the lines a call
 * printed. game and config edit YAML files in the plug-in folder and reload them. has and hasNot
 * check by substring on any line, and each returns the list so checks can be chained.
 */
package cn.alravio.genmanhunt

import java.io.File
import java.nio.file.Files
import org.bukkit.configuration.file.YamlConfiguration
import standin.Server

/** The built plug-in jar started in the stand-in server, in a folder of its own, with what it prints recorded. */
class Harness(vararg setup: String) {
    val folder: File = Files.createTempDirectory("gmh").toFile()
    val out = mutableListOf<String>()
    /**
     * The plugin.jar system property must give the jar's path.
     */
    val server = Server(File(System.getProperty("plugin.jar")), folder) { out += it }

    init {
        // The folder is deleted only when the JVM exits, so its files stay readable throughout a
        // test.
        Runtime.getRuntime().addShutdownHook(Thread { folder.deleteRecursively() })
        run(*setup)
    }

    /** Runs console lines and returns the lines they printed. */
    fun run(vararg lines: String): List<String> {
        // Only lines printed after this index are returned.
        val from = out.size
        lines.forEach { server.line(it) }
        return out.drop(from)
    }

    fun file(path: String) = File(folder, "plugins/GenManHunt/$path")

    /** Writes default.yml with these values to games/NAME and loads it with gmh config. */
    fun game(name: String, vararg values: Pair<String, Any>): List<String> {
        // Each call starts again from default.yml, so keys set by an earlier game call are not
        // kept.
        edit("games/default.yml", "games/$name", *values)
        return run("gmh config $name")
    }

    /** Sets values in config.yml and reloads it. */
    fun config(vararg values: Pair<String, Any>): List<String> {
        edit("config.yml", "config.yml", *values)
        return run("gmh reload")
    }

    /**
     * Paths are relative to the plug-in folder. The source is loaded before saving, so from and to
     * may be the same file.
     */
    private fun edit(from: String, to: String, vararg values: Pair<String, Any>) =
        YamlConfiguration.loadConfiguration(file(from)).apply { values.forEach { (k, v) -> set(k, v) } }.save(file(to))
}

/**
 * On failure the message shows every line searched.
 */
fun List<String>.has(vararg texts: String) = apply { for (t in texts)
    org.junit.jupiter.api.Assertions.assertTrue(any { t in it }, "expected '$t' in:\n${joinToString("\n")}")
}

fun List<String>.hasNot(vararg texts: String) = apply { for (t in texts)
    org.junit.jupiter.api.Assertions.assertFalse(any { t in it }, "did not expect '$t' in:\n${joinToString("\n")}")
}
