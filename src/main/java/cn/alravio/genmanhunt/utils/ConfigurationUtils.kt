package cn.alravio.genmanhunt.utils

import org.bukkit.configuration.Configuration

/**
 * Copies every value by its key path, overwriting matches in `to` and keeping its other keys.
 */
fun mergeConfig(from: Configuration, to: Configuration) {
    from.getKeys(true).forEach {
        if (!from.isConfigurationSection(it)) to.set(it, from.get(it))
    }
}
