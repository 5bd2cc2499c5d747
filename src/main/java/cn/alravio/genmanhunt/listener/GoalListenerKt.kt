/*
 * Holds a single GoalListener instance shared at top level.
 */
package cn.alravio.genmanhunt.listener

val GOAL_LISTENER = GoalListener()
