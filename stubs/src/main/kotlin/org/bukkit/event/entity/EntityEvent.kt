// Stand-in for Paper's API: events about an entity.
package org.bukkit.event.entity

import org.bukkit.entity.Entity
import org.bukkit.entity.Item
import org.bukkit.event.Event

open class EntityEvent(val entity: Entity) : Event() {
    val entityType get() = entity.type
}

class EntityDeathEvent(entity: Entity) : EntityEvent(entity)

class EntityPickupItemEvent(entity: Entity, val item: Item) : EntityEvent(entity)

/**
 * No damage or cause, unlike Bukkit's.
 */
class EntityDamageEvent(entity: Entity) : EntityEvent(entity) {
    var isCancelled = false
}
