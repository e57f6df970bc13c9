/*
 * Draws a 10x10 button whose speaker icon, colour, tooltip and narration all follow the tile
 * entity's mute state. Rendering and narration read that state on every call. The tooltip is only
 * rebuilt in updateState, so callers must call it again after mute is toggled.
 */
package ic2.core.gui;

import ic2.core.block.tileentity.Ic2TileEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MachineSoundButton extends Button {
    private final Ic2TileEntity tile;

    public MachineSoundButton(int x, int y, Ic2TileEntity tile, OnPress onPress) {
        // The label is empty because renderWidget paints the icon, and the pixel offsets there
        // assume this 10x10 size.
        super(x, y, 10, 10, Component.empty(), onPress, DEFAULT_NARRATION);
        this.tile = tile;
        updateState();
    }

    public void updateState() {
        setTooltip(Tooltip.create(Component.translatable(tile.isSoundMuted()
                ? "ic2.gui.sound.unmute"
                : "ic2.gui.sound.mute")));
    }

    @Override
    protected MutableComponent createNarrationMessage() {
        return Component.translatable(tile.isSoundMuted()
                ? "ic2.gui.sound.unmute"
                : "ic2.gui.sound.mute");
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.renderWidget(graphics, mouseX, mouseY, partialTicks);
        int x = getX();
        int y = getY();
        // A muted tile draws in opaque reddish ARGB; an unmuted one draws in opaque white.
        int color = tile.isSoundMuted() ? 0xFFFF7777 : 0xFFFFFFFF;
        // speaker icon
        graphics.fill(x + 2, y + 4, x + 4, y + 6, color);
        graphics.fill(x + 4, y + 3, x + 5, y + 7, color);
        graphics.fill(x + 5, y + 2, x + 6, y + 8, color);
        if (tile.isSoundMuted()) {
            // diagonal strike-through
            for (int i = 0; i < 6; i++) {
                // Each pass fills one pixel, so i from 0 to 5 draws a diagonal from (2,2) to
                // (7,7).
                graphics.fill(x + 2 + i, y + 2 + i, x + 3 + i, y + 3 + i, color);
            }
        } else {
            // This single sound-wave bar to the right of the cone is drawn only when the tile is
            // not muted.
            graphics.fill(x + 7, y + 3, x + 8, y + 7, color);
        }
    }
}
