/*
 * Handles clicks on the in-game pause screen bound to view_ingame. Each click plays the menu
 * sound, then shows instructions, resumes, or asks about going to the main menu, depending on the
 * view id. An unknown id throws IllegalStateException with the id in decimal and hex, and an
 * OutOfMemoryError during handling goes to CrashHandler.
 */
package app.game;

import android.view.View;

import dk.lantevik.aircontrolbeta.DialogType;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

public final class MenuClickListener extends ViewBinder{

    public MenuClickListener(MainMenuController menu) {
        super(menu, R.id.view_ingame);
    }

    @Override
    public final void onClick(View view) {
        try {
            SoundManager.playSound(SoundManager.menuSoundId);
            switch (view.getId()) {
                default:
                    throw new IllegalStateException("id: " + view.getId() + " / " + Integer.toHexString(view.getId()));

                case R.id.btnFcInstructions:
                    menu.showInstructions(false);
                    break;

                case R.id.btnFcResume:
                    menu.onReturnFromGame();
                    break;
                case R.id.btnFcMainMenu:
                    // isReady shows the go-to-main dialog and returns false, so handleBack also
                    // keeps this screen pending.
                    isReady();
                    break;
            }
        } catch (OutOfMemoryError oom) {
                CrashHandler.handleOutOfMemory(oom, RuntimeState.activity);
        }
    }

    @Override
    public final boolean isReady() {
        menu.activity.showAppDialog(DialogType.GO_TO_MAIN_DIALOG);
        return false;
    }

    @Override
    public final void onResult(Object result) {
        super.onResult(result);
    }

    @Override
    protected void onBound() {
    }
}
