package app.game;

import android.widget.CompoundButton;

import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;

/**
 * Selects Air Control or Cargo mode for the current airfield when the
 * button is checked or unchecked.
 */
final class MapSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private AirfieldScreen owner;

    MapSwitchListener(AirfieldScreen owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        // Keeps the current airfield index and changes only the series: checked selects CargoMap,
        // unchecked selects AirControl. The screen is then refreshed.
        owner.selectAirfield(owner.index,
                (isChecked) ?
                        MapSeries.CargoMap :
                        MapSeries.AirControl);
        owner.refresh();
    }

}
