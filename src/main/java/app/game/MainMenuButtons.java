/*
 * Wires the main menu views to the menu controller. The constructor finds the other-games button
 * and registers this object as the click listener on the controls, and onClick routes each button
 * id to a MainMenuController action. As a ResultCallback, onResult relabels the other-games button
 * whenever a result arrives. That way both its text and its click action follow hasFullVersion,
 * and stay consistent with each other.
 */
package app.game;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import dk.lantevik.aircontrolbeta.PreferenceActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.trace.CrashHandler;

/**
 * Handles the main menu buttons, including the Other games/Remove ads button
 */
public final class MainMenuButtons implements View.OnClickListener, ResultCallback {
    /**
     * Receives every button action and supplies the activity and the in-app purchase state used
     * here.
     */
    private final MainMenuController menu;

    /** Other games/Remove Ads button */
    private Button otherGamesButton;

    public MainMenuButtons(MainMenuController menu, View mainMenuControls){
        this.menu = menu;
        Button highScoresButton;

        this.otherGamesButton = mainMenuControls.findViewById(R.id.btnFcOtherGames);
        // Runs before the removal below, so the other-games button is bound while it is still part
        // of the group.
        ViewUtils.attachListener((ViewGroup) mainMenuControls, this);

        // When the other-games button is hidden, it is removed from its row and the high-scores
        // button is set to column 1.
        if(!GameResources.showOtherGamesMenuButton()){
            highScoresButton = mainMenuControls.findViewById(R.id.btnFcMainHighScores);
            TableRow parent = mainMenuControls.findViewById(R.id.rowHighcoreGames);
            // The field still refers to the removed button, so onResult can set its text even when
            // it is not shown.
            parent.removeView(otherGamesButton);
            ((TableRow.LayoutParams)highScoresButton.getLayoutParams()).column = 1;
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // The menu sound plays for every click, before the action runs and even for an id that
            // then throws.
            SoundManager.playSound(SoundManager.menuSoundId);

            switch(v.getId()){
                case R.id.btnFcMainStart:
                    menu.onPlayPressed();
                    break;
                case R.id.btnFcMainPreferences:
                    // The preferences screen is started with request code 1.
                    menu.activity.startActivityForResult(new Intent(menu.activity, PreferenceActivity.class), 1);
                    break;
                case R.id.btnFcMainHelp:
                    menu.showInstructions(false);
                    break;
                case R.id.btnFcSelectAirfield:
                    menu.showLevelSelect();
                    break;
                case R.id.btnFcMainHighScores: menu.openHighscore(); break;
                case R.id.btnFcOtherGames:
                    // With the full version, this button opens the other-apps market URL; without
                    // it, it calls showRemoveAds. This matches the label chosen in onResult.
                    if(hasFullVersion()){
                        menu.activity.openUrl(GameResources.getString(R.string.market_url_otherapps));
                    }else{
                        menu.showRemoveAds();
                    }
                    break;
                default:
                    // Any bound view id without a case here throws, so each new clickable view
                    // needs its own case.
                    throw new IllegalStateException("id: " + v.getId());
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught and handed to CrashHandler; other exceptions
            // propagate.
            CrashHandler.handleOutOfMemory(e, menu.activity);
        }
    }

    /**
     * The result argument is ignored; only the full-version state at the time of the call decides
     * the label.
     */
    @Override
    public void onResult(Object result) {
        // The label follows hasFullVersion: "other games" when it is true, "remove ads" otherwise.
        if(hasFullVersion()) {
            otherGamesButton.setText(R.string.button_other_games);
        } else {
            otherGamesButton.setText(R.string.button_remove_ads);
        }
    }

    private boolean hasFullVersion() { 
        // A full version comes either from the build flag or from an in-app purchase.
        return GameResources.fullVersion || menu.inAppPurchases.isFullVersionBought();
    }

    /**
     * Returns false on every call; nothing in this class changes that.
     */
    @Override
    public boolean isReady(){ return false; }
}
