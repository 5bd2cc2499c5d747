/*
 * Fluent builder that gathers Adventure text into a single TextComponent.Builder, optionally
 * starting with the plugin header. The result is either sent to a command sender or built into a
 * Component. Most methods append and return this for chaining. line, hover and
 * append(MessageBuilder) first start a new line that repeats the header.
 */
package cn.alravio.genmanhunt

import java.awt.Color

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.HoverEvent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor

import org.bukkit.command.CommandSender

class MessageBuilder(header: Boolean) {
    private val component = Component.text()
    
    init {
        if (header) component.append(MSG_HEADER)
    }
    
    fun line(): MessageBuilder {
        // Each new line gets the header again, so every line of a multi-line message carries the
        // prefix.
        component.appendNewline().append(MSG_HEADER)
        return this
    }
    
    fun text(text: String, color: TextColor? = null): MessageBuilder {
        component.append(Component.text(text).let { comp ->
            if (color != null) comp.color(color) else comp
        })
        return this
    }
    
    /**
     * Converts an AWT colour through its RGB value. Unlike text, it returns nothing, so it cannot
     * be chained further.
     */
    fun textA(text: String, color: Color? = null) {
        if (color == null) text(text, null) else text(text, TextColor.color(color.rgb))
    }

    /**
     * Looks up the key in the loaded language file, with %name% placeholder substitution.
     */
    fun translatable(key: String, placeholder: Map<String, Any> = mapOf()): MessageBuilder {
        text(localize(key, placeholder))
        return this
    }

    fun hover(text: Component, hover: Component): MessageBuilder {
        line()
        this.component.append(text.hoverEvent(HoverEvent.showText(hover)))
        return this
    }
    
    /**
     * The other builder is built at this moment, so later changes to it are not reflected here.
     */
    fun append(builder: MessageBuilder): MessageBuilder {
        line()
        component.append(builder.component())
        return this
    }
    
    fun append(c: Component): MessageBuilder {
        component.append(c)
        return this
    }
    
    fun color(col: TextColor): MessageBuilder {
        // Sets the style of the whole builder, which children inherit unless they set their own
        // colour.
        component.color(col)
        return this
    }
    
    fun color(col: Color): MessageBuilder = color(TextColor.color(col.rgb))
    
    fun resetColor(): MessageBuilder = color(NamedTextColor.WHITE)
    
    /**
     * Appends the messages.yml entry for the key, with the given colour overriding the entry's own
     * colour when one is passed.
     */
    fun msg(key: String, color: Color? = null) {
        getMessage(key).let { msg ->
            component.append(if (color != null) msg.color(TextColor.color(color.rgb)) else msg)
        }
    }
    
    fun sendTo(sender: CommandSender) = sender.sendMessage(component)

    fun component() = component.build()
    
    override fun toString() = component.content()
}
