/*
 * Posted to the UI thread to show the GL error dialog. It does nothing once the activity is
 * finishing, so no dialog is opened on an activity that is going away.
 */
package dk.lantevik.aircontrolbeta.views;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;

final class ErrorDialogRunnable implements Runnable {

    private AcGLSurfaceView view;
    private AirControlActivity activity;

    ErrorDialogRunnable(AcGLSurfaceView view, AirControlActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.showAppDialog(DialogType.GL_ERROR_DIALOG);
        }
    }
}
