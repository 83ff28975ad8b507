package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

final class ActivityExitListener implements DialogInterface.OnClickListener {
    private AirControlActivity activity;

    ActivityExitListener(AirControlActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openOwnMarketPage();
        dialog.dismiss();
    }
}
