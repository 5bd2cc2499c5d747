/*
 * Shared colours and the chat prefix that MessageBuilder places before each line.
 */
package cn.alravio.genmanhunt

import java.awt.Color

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor

val COL_GREY: Color = Color.GRAY
val COL_00D7FB: Color = Color(0x00, 0xd7, 0xfb)

/**
 * Grey brackets around the name in COL_00D7FB, then a white space. The cast holds because empty()
 * builds a TextComponent and append keeps that type.
 */
val MSG_HEADER: TextComponent = Component.empty()
    .append(Component.text("[").color(TextColor.color(COL_GREY.rgb)))
    .append(Component.text("GenManHunt").color(TextColor.color(COL_00D7FB.rgb)))
    .append(Component.text("]").color(TextColor.color(COL_GREY.rgb)))
    .append(Component.text(" ").color(NamedTextColor.WHITE)) as TextComponent
