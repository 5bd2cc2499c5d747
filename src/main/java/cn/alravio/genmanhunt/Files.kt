/*
 * Ensures the plugin data folder and its games subfolder exist, and resolves game config files
 * inside games.
 */
package cn.alravio.genmanhunt

import java.io.File

fun initFiles() {
    if (!PLUGIN.dataFolder.exists()) PLUGIN.dataFolder.mkdir()

    val gcFolder = getGameConfigFolder()
    if (!gcFolder.exists()) gcFolder.mkdir()
}

fun getGameConfigFolder(): File = File(PLUGIN.dataFolder, "games")

fun getGameConfig(name: String) = File(getGameConfigFolder(), name)
