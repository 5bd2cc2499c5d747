// Stand-in for Paper's API: permission nodes, their defaults and children.
package org.bukkit.permissions

/**
 * Lacks Bukkit's TRUE and NOT_OP.
 */
enum class PermissionDefault { OP, FALSE }

class Permission(val name: String, val default: PermissionDefault) {
    /** Child node name to the value a holder of this node gets for it. */
    val children = LinkedHashMap<String, Boolean>()

    fun addParent(parent: Permission, value: Boolean): Permission {
        parent.children[name] = value
        return parent
    }
}
