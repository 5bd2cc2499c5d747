// Stand-in for Paper's API: configuration sections, addressed by dotted paths.
package org.bukkit.configuration

interface ConfigurationSection {
    fun getKeys(deep: Boolean): Set<String>
    /** A nested section comes back as a ConfigurationSection. */
    fun get(path: String): Any?
    /** A section as value is copied; null removes the path. */
    fun set(path: String, value: Any?)

    fun getString(path: String): String? = getString(path, null)
    fun getString(path: String, def: String?): String? = get(path)?.toString() ?: def
    fun getBoolean(path: String): Boolean = getBoolean(path, false)
    fun getBoolean(path: String, def: Boolean): Boolean = get(path) as? Boolean ?: def
    fun getInt(path: String): Int = getInt(path, 0)
    fun getInt(path: String, def: Int): Int = (get(path) as? Number)?.toInt() ?: def
    fun getDouble(path: String): Double = getDouble(path, 0.0)
    fun getDouble(path: String, def: Double): Double = (get(path) as? Number)?.toDouble() ?: def
    fun getStringList(path: String): List<String> = (get(path) as? List<*>)?.mapNotNull { it?.toString() } ?: listOf()
    fun getConfigurationSection(path: String): ConfigurationSection? = get(path) as? ConfigurationSection
    fun isConfigurationSection(path: String): Boolean = get(path) is ConfigurationSection
}

interface Configuration : ConfigurationSection
