package cn.alravio.genmanhunt.utils

import org.bukkit.configuration.Configuration

/**
 * Copies every key path, overwriting matches in `to` and keeping its other keys.
 */
fun mergeConfig(from: Configuration, to: Configuration) {
    from.getKeys(true).forEach {
        to.set(it, from.get(it))
    }
}
