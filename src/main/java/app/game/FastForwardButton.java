/*
 * On-screen toggle for game speed: each press flips between normal and fast play, swaps the button
 * image, reports the new state to the game as a FastForwardEvent and changes the touch radius.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

public final class FastForwardButton extends HitSprite {
    private static final int FAST_HIT_RADIUS = SelectionTouchHandler.SNAP_DISTANCE;
    private final Texture fastForwardImage;
    private boolean playing;
    private GameContext game;

    private Texture playImage;

    public FastForwardButton(GameContext game, int height) {
        // The offset scales with world width: a 480-wide world puts the button 30 px from the left
        // and 30 px above the bottom.
        super((int)((game.getWorld().width * 30) / 480f), height - ((int)((game.getWorld().width * 30) / 480f)), RuntimeState.textures.getTexture(R.drawable.igbtn_fastforward) );

        playImage = RuntimeState.textures.getTexture(R.drawable.igbtn_play);
        fastForwardImage = RuntimeState.textures.getTexture(R.drawable.igbtn_fastforward);
        this.game = game;
        playing = false;
    }

    @Override
    public final void update() {
        // Restarts the highlight pulse and plays the menu sound on every press before toggling.
        super.update();
        SoundManager.playSound(SoundManager.menuOptionSoundId);
        if (playing) {
            playing = false;
            setImage(fastForwardImage);
            game.handle(FastForwardEvent.create(game.getPools(), x, y, playing));
            setHitRadius(FastForwardButton.size);
        } else {
            startPlaying();
        }

    }

    public final void startPlaying() {
        playing = true;
        setImage(playImage);
        game.handle(FastForwardEvent.create(game.getPools(), x, y, playing));
        // While fast play is on, the hit radius becomes the selection snap distance instead of the
        // default size.
        setHitRadius(FAST_HIT_RADIUS);
    }

    @Override
    public final boolean isActive() {
        return playing;
    }
}
