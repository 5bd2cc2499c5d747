// Stand-in for Paper's API: events, listeners and the handler annotation.
package org.bukkit.event

/**
 * Needs no HandlerList, unlike Bukkit's events.
 */
abstract class Event

interface Listener

/** Marks a listener method that takes one event; the plug-in manager calls it for that event's type. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventHandler
