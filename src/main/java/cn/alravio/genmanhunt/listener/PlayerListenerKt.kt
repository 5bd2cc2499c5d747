/*
 * Holds a single PlayerListener instance shared at top level.
 */
package cn.alravio.genmanhunt.listener

val PLAYER_LISTENER = PlayerListener()
