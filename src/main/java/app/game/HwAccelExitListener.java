/*
 * Handles a dialog click by storing false under the hardware-acceleration preference key and then
 * finishing the activity. After that it ends the process with exit status 1, whichever button was
 * pressed.
 */
package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

final class HwAccelExitListener implements DialogInterface.OnClickListener {
    private AirControlActivity activity;

    HwAccelExitListener(AirControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Turn hardware acceleration off before exiting
        PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeyHwAcceleration, false);

        // Exit
        activity.finish();
        System.exit(1);
    }
}
