/*
 * Factory for a cancelable rating prompt. The rate button hands off to OwnMarketPageListener and
 * the later button to DismissListener, so each outcome lives in its listener.
 */
package app.game;

import android.app.AlertDialog;
import android.app.Dialog;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class RateGameDialog {

    /**
     * Asks the player to rate the game: rating opens the game's market page.
     */
    public static Dialog create(AirControlActivity activity) {
        // Cancelable, so a back press closes the dialog without running either listener.
        return new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_body)
                .setCancelable(true)
                .setPositiveButton(R.string.button_rate, new OwnMarketPageListener(activity))
                .setNegativeButton(R.string.button_later, new DismissListener())
                .create();
    }
}
