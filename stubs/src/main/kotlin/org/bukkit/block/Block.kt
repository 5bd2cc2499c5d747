// Stand-in for Paper's API: a block in the world.
package org.bukkit.block

import org.bukkit.Location
import org.bukkit.Material

class Block(val type: Material, val location: Location)
