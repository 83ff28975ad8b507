/*
 * Dialog that tells its controller to refresh the radio selection whenever the back key is
 * pressed, then lets Dialog handle the key as usual; the listener must be set first.
 */
package dk.lantevik.highscore;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public final class RadiusDialog extends Dialog {

  RadiusDialogController listener;

  public RadiusDialog(final Context context, final int theme) {
    super(context, theme);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Notify the listener when the 'back' key is pressed
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      listener.updateRadioSelection();
    }
    return super.onKeyDown(keyCode, event);
  }
}
