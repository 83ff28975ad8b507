package dk.lantevik.aircontrolbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.game.PreferencesHolder;

import org.junit.Test;

/** J1: the start (inherited from Launch: first start with the GL probe), then a start with the choice stored. */
public class ShellLaunchTest extends Launch {

	@Test
	public void secondStartUsesTheStoredChoiceAndThePreparedMenu() throws Exception {
		start();
		assertNull("the first start has no prepared menu", LoadingActivity.gameScreen);
		// The first start stored the hardware-acceleration choice from the probe.
		boolean choice = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration);
		AirControlActivity game = start();
		assertNotNull(LoadingActivity.gameScreen);
		assertSame(LoadingActivity.gameScreen, game.getGameScreen());
		assertEquals(choice, PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration));
	}
}
