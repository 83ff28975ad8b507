/*
 * Builds the message-of-the-day alert from an inflated layout. It has an OK button and, when
 * goToMarket is true, a second button that leads to the market page.
 */
package app.game;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class MessageOfTheDayDialog {

    public static AlertDialog createMessageOfTheDayDialog(final AirControlActivity airControlActivity, boolean goToMarket) {
        final LayoutInflater factory = LayoutInflater.from(airControlActivity);
        final Resources resources = airControlActivity.getBaseContext().getResources();
        // Inflated without a parent, since the dialog builder takes it as its content view.
        final View motdView = factory.inflate(R.layout.message_of_the_day, null);

        // Not cancelable, so the back key cannot close it; the user has to press one of its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(airControlActivity).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.message_of_the_day_title).setView(
                motdView).setCancelable(false).setPositiveButton(R.string.message_of_the_day_ok,
                new DismissListener());

        // Only a message that asks for it gets the neutral market button, and it is handled by
        // OwnMarketPageListener.
        if (goToMarket) {
            builder.setNeutralButton(resources.getString(R.string.button_go_to_market), new OwnMarketPageListener(airControlActivity));
        }

        return builder.create();
    }
}
