package cn.alravio.genmanhunt

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.io.File
import java.io.FileFilter

class TabCompletionBuilder {
    private val comp = mutableListOf<String>()

    /**
     * add raw content to list
     */
    fun add(vararg content: String) { comp.addAll(content) }

    /**
     * add content entries starting with match
     */
    fun match(match: String, vararg content: String, ignoreCase: Boolean = true) {
        // An empty match keeps every entry.
        comp.addAll(content.filter { it.startsWith(match, ignoreCase) })
    }

    /**
     * filter online players, use player names
     */
    fun onlinePlayers(filter: (Player) -> Boolean) {
        for (p in Bukkit.getOnlinePlayers().filter(filter))
            comp.add(p.name)
    }

    /**
     * filter files by filter
     */
    fun files(folder: File, filter: FileFilter) {
        // listFiles returns null if folder isn't a directory or can't be read, and then nothing is
        // added.
        folder.listFiles(filter)?.forEach {
            comp.add(it.name)
        }
    }

    /**
     * build a copy of the collected completions
     */
    fun list(): MutableList<String> {
        // A new list, so later additions don't alter lists already returned.
        return comp.toMutableList()
    }
}
