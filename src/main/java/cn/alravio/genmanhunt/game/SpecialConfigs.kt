/*
 * Settings for the timed random-teleport and explosion specials.
 */
package cn.alravio.genmanhunt.game

/**
 * Periods are in seconds.
 */
data class RTPConfig(val enabled: Boolean, val period: Int)

data class ExplodeConfig(val enabled: Boolean, val period: Int, val batch: Int)
