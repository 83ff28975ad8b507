package app.game;

import dk.lantevik.ads.Listener;

final class AdsCallback implements Listener {

	private AirfieldScreen screen;

    AdsCallback(AirfieldScreen screen) {
		this.screen = screen;
	}

    /**
     * Each ad event asks the airfield screen to show its miles prompt.
     */
    public final void onEvent() {
		screen.showMilesPrompt();
	}

}
