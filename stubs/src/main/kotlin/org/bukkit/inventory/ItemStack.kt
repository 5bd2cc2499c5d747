// Stand-in for Paper's API: item stacks and a player's inventory.
package org.bukkit.inventory

import org.bukkit.Material

class ItemStack(val type: Material) {
    var amount = 1
    override fun toString() = "$type x$amount"
}

class PlayerInventory {
    var helmet: ItemStack? = null
    var chestplate: ItemStack? = null
    var leggings: ItemStack? = null
    var boots: ItemStack? = null
    private var mainHand: ItemStack? = null
    private var offHand: ItemStack? = null
    val contents = mutableListOf<ItemStack>()

    fun setItemInMainHand(item: ItemStack?) { mainHand = item }
    fun setItemInOffHand(item: ItemStack?) { offHand = item }

    /**
     * Armor and hands stay, unlike Bukkit.
     */
    fun clear() = contents.clear()

    /** Stacks onto an item of the same type where there is one. */
    fun addItem(vararg items: ItemStack) {
        // No stack cap or leftovers, unlike Bukkit.
        for (item in items) contents.find { it.type == item.type }?.let { it.amount += item.amount } ?: contents.add(item)
    }

    override fun toString() = (listOfNotNull(helmet, chestplate, leggings, boots, mainHand, offHand) + contents).joinToString()
}
