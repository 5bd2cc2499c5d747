/*
 * Single-method predicate on a Player, usable as a Kotlin lambda.
 */
package cn.alravio.genmanhunt

import org.bukkit.entity.Player

fun interface PlayerFilter {
    fun accept(player: Player): Boolean
}
