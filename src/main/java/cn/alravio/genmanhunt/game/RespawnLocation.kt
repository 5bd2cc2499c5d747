/*
 * Where a respawning player can be placed. Configs name these in lowercase.
 */
package cn.alravio.genmanhunt.game

enum class RespawnLocation {
    TEAMMATE, SPAWNPOINT, DEFAULT
}
