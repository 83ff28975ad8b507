/*
 * Adapter from MilesListener to one AirfieldScreen; it keeps the screen reachable for as long as
 * the listener itself is.
 */
package app.game;

import dk.lantevik.ads.MilesListener;

final class MilesPromptListener implements MilesListener {

	private AirfieldScreen screen;

    MilesPromptListener(AirfieldScreen screen) {
		this.screen = screen;
	}

    /**
     * Each ad event asks the airfield screen to show its miles prompt.
     */
    public final void onMilesChanged() {
		screen.showMilesPrompt();
	}

}
