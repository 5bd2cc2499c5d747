/*
 * Lists the two reasons a game can end with.
 */
package cn.alravio.genmanhunt.game

enum class EndGameReason {
    GAME_OVER, ERROR
}
