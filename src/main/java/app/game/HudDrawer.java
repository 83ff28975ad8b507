/*
 * Draws the frame-rate counter when Show FPS is on and the HUD is not hidden, queueing a pooled
 * FpsText at a position padded from the glyph region sizes.
 */
package app.game;

import dk.lantevik.opengl.FpsText;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.HudGlyphs;

public final class HudDrawer extends RenderLayer {
    private int paddedSpriteHeight;

    private int paddedSpriteWidth;

    public HudDrawer(GameContext game) {
        super(game);

        // Both paddings are the region sizes plus 2 and are read only once, here.
        paddedSpriteHeight = RuntimeState.hudGlyphs.headerRegion.height + 2;
        paddedSpriteWidth = RuntimeState.hudGlyphs.counterRegion.width + 2;
    }

    @Override
    public final void draw() {
        // Nothing is drawn unless Show FPS is on, nor while the HUD is hidden.
        if (!RuntimeState.showFps || HudState.isHidden())
            return;

        HudGlyphs.layoutRegion(RuntimeState.hudGlyphs.counterRegion, 2.0f, paddedSpriteHeight);

        HudGlyphs glyphs = RuntimeState.hudGlyphs;
        int color = HudStyle.getColor();
        float x = paddedSpriteWidth;
        float y = paddedSpriteHeight;
        // A fresh text object is obtained from the pool on every draw, then given the current HUD
        // colour and font.
        FpsText fpsText = (FpsText) RuntimeState.stage.fpsPool.obtain();
        fpsText.set(color, glyphs.font);
        fpsText.prepare();

        RuntimeState.drawQueue.draw(fpsText, x, y, -50);
    }
}
