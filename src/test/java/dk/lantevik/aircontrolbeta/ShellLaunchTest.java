/*
 * Checks the launch shell over two starts within one test. The first start, as Launch runs it,
 * probes the GL driver and stores hardware acceleration as the choice. The second start reads that
 * choice and receives the menu that LoadingActivity prepared. The prepared menu lives in the
 * static LoadingActivity.gameScreen, so whether it is null tells the two starts apart.
 */
package dk.lantevik.aircontrolbeta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.PreferencesHolder;

import dk.lantevik.opengl.RuntimeState;

import org.junit.Test;

/** The start (inherited from Launch: first start with the GL probe), then a start with the choice stored. */
public class ShellLaunchTest extends Launch {

	@Test
	public void secondStartUsesTheStoredChoiceAndThePreparedMenu() throws Exception {
		start();
		assertNull("the first start has no prepared menu", LoadingActivity.gameScreen);
		// The first start's probe found the GL driver, so hardware acceleration became the stored choice.
		assertTrue(RuntimeState.screen.rendererProbed && RuntimeState.screen.supportsHardwareRenderer);
		assertTrue(PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration));
		// The second start must hand the game the very menu object LoadingActivity holds, not a
		// new one.
		AirControlActivity game = start();
		assertNotNull(LoadingActivity.gameScreen);
		assertSame(LoadingActivity.gameScreen, game.getGameScreen());
	}
}
