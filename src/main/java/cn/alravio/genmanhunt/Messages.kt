/*
 * Keeps messages.yml in a private YAML configuration and parses its entries as MiniMessage markup
 * into components.
 */
package cn.alravio.genmanhunt

import java.io.InputStream

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.configuration.file.YamlConfiguration

private val MSG = YamlConfiguration()

fun loadMessage(input: InputStream) {
    MSG.load(input.reader(Charsets.UTF_8))
}

fun getMessage(key: String): Component {
    // An absent key is parsed as the message text itself.
    return MiniMessage.miniMessage().deserialize(MSG.getString(key) ?: key)
}

fun getMessages(key: String): List<Component> {
    // A missing or empty list yields one component made from the key.
    return MSG.getStringList(key)
        .ifEmpty { listOf(key) }
        .map { MiniMessage.miniMessage().deserialize(it) }
}
