// Stand-in for the game's render type (Minecraft, which no registry serves): how and with what
// texture a shape is drawn.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
