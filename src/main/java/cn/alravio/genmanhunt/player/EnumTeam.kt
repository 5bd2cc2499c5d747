/*
 * Enumerates three team values, whose ordinals follow declaration order: SPECTATOR, RUNNER,
 * HUNTER.
 */
package cn.alravio.genmanhunt.player

enum class EnumTeam {
    SPECTATOR, RUNNER, HUNTER
}
