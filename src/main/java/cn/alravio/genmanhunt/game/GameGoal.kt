/*
 * The goals a game can be played for. The tests select one through the game config's goal key.
 */
package cn.alravio.genmanhunt.game

enum class GameGoal {
    DIAMOND, DRAGON, ELIMINATE
}
