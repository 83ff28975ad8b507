/*
 * A GL surface view that handles EGL errors itself by showing the game's GL error dialog and
 * reporting the failure to the crash handler.
 */
package dk.lantevik.aircontrolbeta.views;

import android.content.Context;
import android.util.AttributeSet;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.trace.CrashHandler;

public class AcGLSurfaceView extends GLSurfaceView {

    public AcGLSurfaceView(Context context) {
        super(context);
    }

    public AcGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only an AirControlActivity context gets the dialog and the report. The dialog is posted
     * through runOnUiThread. True is returned whether or not the context matched.
     */
    @Override
    public final boolean onEglError(Context context, String function, String error) {
        if (context instanceof AirControlActivity) {
            final AirControlActivity activity = (AirControlActivity) context;
            activity.runOnUiThread(new ErrorDialogRunnable(this, activity));
            CrashHandler.reportException(new GlSurfaceException(function + " failed: " + error));
        }
        return true;
    }
}
