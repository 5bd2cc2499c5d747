package cn.alravio.genmanhunt.libs.kotlin.time

import kotlin.time.ExperimentalTime

/**
 * A plain Long alias, so any Long is accepted wherever a reading is expected.
 */
@ExperimentalTime
typealias ValueTimeMarkReading = Long
