/*
 * The three outcomes a finished game can have.
 */
package cn.alravio.genmanhunt.game

enum class EndGameState {
    RUNNER_WIN, HUNTER_WIN, TIE
}
