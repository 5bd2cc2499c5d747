/*
 * Loads the bundled language file picked by the config's lang key, and looks up strings in it with
 * %name% placeholders.
 */
package cn.alravio.genmanhunt

import java.util.Properties

val lang: Properties = Properties()

fun initLocalizations() {
    val langName = PLUGIN.config.getString("lang")
    (PLUGIN.getResource("lang/lang_${langName}.properties")
        ?: throw IllegalArgumentException("[Localization] Unsupported language $langName")
    ).use { lang.load(it) }
}

fun localize(key: String, placeholder: Map<String, Any> = mapOf()): String {
    // A missing key returns the key itself; with placeholder n=3, "got %n%" becomes "got 3".
    var loc = lang.getOrDefault(key, key).toString()

    for ((placeK, placeV) in placeholder) {
        loc = loc.replace("%${placeK}%", placeV.toString())
    }

    return loc
}
