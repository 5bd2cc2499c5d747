// Stand-in for Paper's API: configurations held as nested maps, read and written as YAML with SnakeYAML.
package org.bukkit.configuration.file

import java.io.File
import java.io.Reader
import org.bukkit.configuration.Configuration
import org.bukkit.configuration.ConfigurationSection
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

abstract class FileConfiguration : Configuration {
    protected val data = LinkedHashMap<String, Any?>()
    /** Read for paths this configuration does not hold. */
    var defaults: Configuration? = null

    override fun get(path: String): Any? = if (node(path) != null) View(this, path) else value(path) ?: defaults?.get(path)

    override fun set(path: String, value: Any?) {
        var map = data
        val keys = path.split('.')
        for (k in keys.dropLast(1)) map = node(map, k) ?: LinkedHashMap<String, Any?>().also { map[k] = it }
        if (value == null) map.remove(keys.last()) else map[keys.last()] = copy(value)
    }

    override fun getKeys(deep: Boolean): Set<String> = keys(data, "", deep)

    fun keysUnder(path: String, deep: Boolean): Set<String> = node(path)?.let { keys(it, "", deep) } ?: setOf()

    private fun value(path: String): Any? = path.substringBeforeLast('.', "").let { parent ->
        (if (parent.isEmpty()) data else node(parent))?.get(path.substringAfterLast('.'))
    }

    private fun node(path: String): LinkedHashMap<String, Any?>? {
        var map: LinkedHashMap<String, Any?> = data
        for (k in path.split('.')) map = node(map, k) ?: return null
        return map
    }

    @Suppress("UNCHECKED_CAST")
    private fun node(map: Map<String, Any?>, key: String) = map[key] as? LinkedHashMap<String, Any?>

    private fun keys(map: Map<String, Any?>, prefix: String, deep: Boolean): Set<String> = map.flatMapTo(LinkedHashSet()) { (k, v) ->
        listOf("$prefix$k") + if (deep && v is Map<*, *>) @Suppress("UNCHECKED_CAST") keys(v as Map<String, Any?>, "$prefix$k.", true) else setOf()
    }

    /** Nested maps and sections become maps of this configuration's own. */
    protected fun copy(value: Any?): Any? = when (value) {
        is ConfigurationSection -> value.getKeys(false).associateTo(LinkedHashMap<String, Any?>()) { it to copy(value.get(it)) }
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, v) -> k.toString() to copy(v) }
        else -> value
    }
}

/** A section of a configuration, read and written through its root. */
private class View(val root: FileConfiguration, val path: String) : ConfigurationSection {
    override fun getKeys(deep: Boolean) = root.keysUnder(path, deep)
    override fun get(path: String) = root.get("${this.path}.$path")
    override fun set(path: String, value: Any?) = root.set("${this.path}.$path", value)
}

class YamlConfiguration : FileConfiguration() {
    /** Closes the reader once read. */
    fun load(reader: Reader) {
        data.clear()
        (reader.use { Yaml().load<Any?>(it) } as? Map<*, *>)?.forEach { (k, v) -> data[k.toString()] = copy(v) }
    }

    fun saveToString(): String = Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }).dump(data)

    /**
     * This stub does not create parent folders, unlike Bukkit's save, which creates them before
     * writing.
     */
    fun save(file: File) = file.writeText(saveToString())

    companion object {
        @JvmStatic fun loadConfiguration(reader: Reader) = YamlConfiguration().apply { load(reader) }
        // A missing file throws in this stub, while Bukkit's loadConfiguration returns an empty
        // configuration for it.
        @JvmStatic fun loadConfiguration(file: File) = loadConfiguration(file.reader())
    }
}
