/*
 * Shows one map's details and lets the player pick, browse or unlock it. onBound looks up and
 * wires the views, so it must run before onResult. onResult takes the map, its list index and its
 * series from an AirfieldArgs and calls refresh. refresh fills either the stats table or the
 * locked panel, depending on canPlay. onClick moves between maps or unlocks one, and isReady
 * stores the current rank and returns to the menu.
 */
package app.game;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseHelper;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseManager;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseState;
import dk.lantevik.ads.FeaturedAdManager;
import dk.lantevik.highscore.FrequencyGate;
import dk.lantevik.highscore.HighscoreManager;
import dk.lantevik.highscore.HighscorePrefs;
import dk.lantevik.highscore.RankTable;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

public final class AirfieldScreen extends ViewBinder {
    private TextView titleView;
    private Button okButton;
    int index;
    /**
     * Index the screen was opened with, so isReady can go back to it when the player ends up on a
     * map that cannot be played.
     */
    private int savedIndex;
    private GameMap airfield;
    private MapSeries selectedMode;
    private View tableView;
    private TextView highscoreView;
    private TextView rankView;
    private TextView maxInAirView;
    private TextView landedView;
    private TextView messageView;
    private TextView flightTimeView;
    private CheckBox cargoCheckBox;
    private CompoundButton.OnCheckedChangeListener cargoListener;
    private View purchaseView;
    private TextView purchaseMessageView;
    private LinearLayout upgradeButton;
    private LinearLayout milesUnlockView;
    private TextView unlockHeadlineView;
    private TextView unlockTextView;

    private final MainMenuController controller;
    private final PurchaseManager purchases;

    public AirfieldScreen(MainMenuController menu, PurchaseManager manager) {
        super(menu, R.id.view_airfield);
        controller = menu;
        purchases = manager;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);
        setBottomPadding(container, RuntimeState.getWidth() ? 3 : 10);
        
        AirfieldArgs args = (AirfieldArgs)data;
        index = savedIndex = args.index;
        selectedMode = args.series;
        airfield = args.airfield;
        refresh();
    }

    @Override
    protected void onBound() {
        View view = container;

        okButton = (Button)view.findViewById(R.id.btnAirfieldOk);
        okButton.setOnClickListener(this);
        
        titleView = (TextView)view.findViewById(R.id.afTitle);

        tableView = view.findViewById(R.id.afTable);
        purchaseView = view.findViewById(R.id.afPurchase);
        purchaseMessageView = (TextView)view.findViewById(R.id.afPurchaseMessage);
        upgradeButton = (LinearLayout)view.findViewById(R.id.afUpgradeToFull);
        milesUnlockView = (LinearLayout)view.findViewById(R.id.afMilesUnlock);
        unlockHeadlineView = (TextView)view.findViewById(R.id.afUnlockHeadline);
        unlockTextView = (TextView)view.findViewById(R.id.afUnlockText);
        upgradeButton.setOnClickListener(this);
        milesUnlockView.setOnClickListener(this);
        highscoreView = (TextView)view.findViewById(R.id.afHighscoreValue);
        rankView = (TextView)view.findViewById(R.id.afRankValue);
        messageView = (TextView)view.findViewById(R.id.afMessage);
        landedView = (TextView)view.findViewById(R.id.afTotalLandedValue);
        maxInAirView = (TextView)view.findViewById(R.id.afMaxInAirValue);
        flightTimeView = (TextView)view.findViewById(R.id.afFlightTimeValue);
        
        cargoCheckBox = (CheckBox)view.findViewById(R.id.gameModeCargo);
        // The same listener object is kept so setCargoMode can detach it and attach it again.
        cargoListener = new MapSwitchListener(this);
        cargoCheckBox.setOnCheckedChangeListener(cargoListener);

        if (!GameResources.fullVersion) {
        	FeaturedAdManager.getInstance().addListener(new MilesPromptListener(this));
        }
    }

    /**
     * Picks the locked-panel text by the 100-mile price: with 40 miles the player is told to earn
     * miles, and with 100 or more to spend them.
     */
    void showMilesPrompt() {
        if (100 > FeaturedAdManager.getMiles()) {
            unlockTextView.setText("Earn 100 miles to \nunlock this map.\nYou have " + FeaturedAdManager.getMiles() + ".");
            unlockHeadlineView.setText("Earn Miles");
        }
        else {
            unlockTextView.setText("Unlock this map\nfor 100 miles.\nYou have " + FeaturedAdManager.getMiles() + ".");
            unlockHeadlineView.setText("Unlock this Map");
        }
    }

    void refresh() {
        titleView.setText(airfield.getName());
        // One branch shows the stats and an enabled select button; the other hides them, dims the
        // button and shows the purchase and miles panel.
        if (canPlay(airfield, purchases)) {
            String mapName = airfield.getDisplayName();
            okButton.setText(R.string.button_select);
            cargoCheckBox.setVisibility(View.VISIBLE);
            tableView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            purchaseMessageView.setVisibility(View.GONE);
            purchaseView.setVisibility(View.GONE);
            okButton.setEnabled(true);
            // Clears the dimming filter that the locked branch puts on the button background,
            // since the same button is reused as the player browses.
            okButton.getBackground().setColorFilter(null);
            okButton.setTextColor(Color.WHITE);
            
            int nameHash = airfield.getNameHash();
            int highscore = HighscorePrefs.getGreatestScore(nameHash);
            int previousRank = HighscorePrefs.getHighscoreRank(nameHash);
            
            // The rank table is keyed by the hash of the display name, while the stored score and
            // rank use the map's own name hash.
            RankTable rankTable = HighscoreManager.getInstance().getRankTable(GameMap.hashName(mapName));
            int rank = rankTable.indexFor(highscore);

            // With no stored rank yet, the current rank is adopted, so a first visit shows no
            // rank-change message.
            if (previousRank == -1 && rank != -1) {
                previousRank = rank;
            }
            
            highscoreView.setText(highscore + "");
            rankView.setText(rankTable.getLabel(rank) + "");
            landedView.setText(GameSettings.getTotalLandedPlanes(mapName) + "");
            maxInAirView.setText(GameSettings.getMaxInAir(mapName) + "");

            // Stored flight time is in milliseconds and is shown as H:MM:SS with unpadded hours;
            // for example 3,725,000 ms gives 3725 s, which is 1 hour with 125 s left, so 2 minutes
            // and 5 seconds, shown as 1:02:05.
            long flightTime = GameSettings.getFlightTime(mapName) / 1000;
            long hours = flightTime / 3600;
            flightTime -= hours * 3600;
            
            long minutes = flightTime / 60;
            flightTime -= minutes * 60;
            
            long seconds = flightTime;
            StringBuffer time = new StringBuffer();
            time.append(hours + ":");
            if (minutes < 10) {
                time.append("0");
            }
            time.append(minutes + ":");
            if (seconds < 10) {
                time.append("0");
            }
            time.append(seconds);
            flightTimeView.setText(time.toString());
            
            messageView.setVisibility(View.VISIBLE);
            okButton.setClickable(true);
            
            // A rank index below the stored one picks the score-decreased text, naming the old
            // rank and, when its getRank score is positive, that score too; neither index may be
            // -1.
            if (rank < previousRank && rank != -1 && previousRank != -1) {
                String message = GameResources.getString(R.string.map_score_decreased_1) + " " + rankTable.getLabel(previousRank)
                        + GameResources.getString(R.string.map_score_period);
                
                int previousRankScore = rankTable.getRank(previousRank);
                
                if (previousRankScore > 0) {
                    message = message + (" " + GameResources.getString(R.string.map_score_decreased_2) + " " + previousRankScore + " " + GameResources.getString(R.string.map_score_decreased_3));
                }
                
                messageView.setText(message);
                
            } else if (rank > previousRank && rank != -1 && previousRank != -1) {
                // Reached when the index rose above the stored one; the text names the old rank.
                messageView.setText(GameResources.getString(R.string.map_rank_increased_1) + " " + rankTable.getLabel(previousRank)
                        + GameResources.getString(R.string.map_score_period));
                
            } else {
                messageView.setText("");
                // With no change the message is emptied and hidden: it takes no space when
                // DeviceInfo.hasApi4 is true and keeps its space otherwise.
                messageView.setVisibility(DeviceInfo.hasApi4 ? View.GONE : View.INVISIBLE);
            }
            
            // The cargo toggle appears only for maps with a boss, and it is ticked when the
            // current map belongs to the cargo series.
            if (airfield.hasBoss()) {
                cargoCheckBox.setText(R.string.map_game_type_cargo);
                cargoCheckBox.setVisibility(View.VISIBLE);
                boolean cargoMode = airfield.getSeries() == MapSeries.CargoMap;
                setCargoMode(cargoMode);
            } else {
                cargoCheckBox.setVisibility(View.GONE);
            }
        } else {
            messageView.setText(R.string.purchase_map);
            messageView.setVisibility(View.GONE);
            cargoCheckBox.setVisibility(View.GONE);
            tableView.setVisibility(View.GONE);
            purchaseView.setVisibility(View.VISIBLE);
            purchaseMessageView.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            // Multiplying the background by translucent white, and using that colour for the text,
            // makes the disabled button look greyed out.
            okButton.getBackground().setColorFilter(0x55FFFFFF, PorterDuff.Mode.MULTIPLY);
            okButton.setTextColor(0x55FFFFFF);
            showMilesPrompt();
        }
    }

    /**
     * A map is playable when it has no leaderboard, in the full version when
     * RuntimeState.refresh() returns true, in a dev build, or when the purchase manager or
     * PurchaseHelper reports it bought; because of short-circuiting, RuntimeState.refresh() runs
     * only for leaderboard maps in the full version.
     */
    public static boolean canPlay(GameMap airfield, PurchaseManager purchaseManager) {
        return !airfield.allowsLeaderboard() || (GameResources.fullVersion && RuntimeState.refresh()) ||
        		GameResources.isDevBuild || purchaseManager.isPurchased(airfield.getClass()) || PurchaseHelper.getState(airfield).equals(PurchaseState.Purchased);
    }

    @Override
    public void onClick(View v) {
        try {
            // The menu sound plays for every click before dispatch, including clicks on ids that
            // then throw.
            SoundManager.playSound(SoundManager.menuSoundId);

            switch (v.getId()) {
                case R.id.btnAirfieldOk:
                    isReady();
                    break;

                case R.id.btnAirfieldNext:
                    setCargoMode(false);
                    // Moving forward wraps past the last map: with 5 maps, index 4 becomes 5,
                    // which equals the count, so it goes to 0. Browsing always returns to the
                    // AirControl series with the cargo box cleared.
                    index = ++index == controller.getMapCount() ? 0 : index;
                    selectAirfield(index, MapSeries.AirControl);
                    refresh();
                    break;
                    
                case R.id.btnAirfieldPrev:
                    setCargoMode(false);
                    // Moving back wraps below zero: with 5 maps, index 0 becomes -1, and 5 + -1
                    // gives 4.
                    index = --index < 0 ? controller.getMapCount() + index : index;
                    selectAirfield(index, MapSeries.AirControl);
                    refresh();
                    break;

                case R.id.gameModeCargo:
                    // Clicks on the cargo box do nothing here; its checked changes go to
                    // cargoListener.
                    break;

                case R.id.afUpgradeToFull:
                    controller.activity.openFullVersionMarketPage();
                    break;
                    
                case R.id.afMilesUnlock:
                    // Below 100 miles the featured app offer opens. Otherwise the miles go through
                    // resetMiles rather than losing 100, the map's class is unlocked, level select
                    // is shown, and a FrequencyGate is triggered with a key built from the class
                    // name.
                    if (100 > FeaturedAdManager.getMiles()) {
                        FeaturedAdManager.getInstance().showFeaturedApp(true);
                        break;
                    }
                    FeaturedAdManager.resetMiles();
                    purchases.unlock(airfield.getClass());
                    controller.showLevelSelect();
                    FrequencyGate gate = new FrequencyGate();
                    gate.trigger("ACMAP" + airfield.getClass().getSimpleName());
                    break;

                default:
                    throw new IllegalStateException("id: " + v.getId() + " / " + Integer.toHexString(v.getId()));
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here; other failures pass on to the caller.
            CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
        }
    }
    
    @Override
    public boolean isReady() {
    	// If the player browsed onto a locked map, the map the screen was opened with is selected
    	// again before leaving.
    	if (!canPlay(airfield, purchases)) {
    		index = savedIndex;
    		airfield = controller.selectMap(index, selectedMode);
    	}
    	
    	String mapName = airfield.getDisplayName();
    	
        int highscore = HighscorePrefs.getGreatestScore(airfield.getNameHash());
        int previousRank = HighscorePrefs.getHighscoreRank(airfield.getNameHash());
        
        HighscoreManager manager = HighscoreManager.getInstance();
        RankTable rankTable = manager.getRankTable(GameMap.hashName(mapName));
        int rank = rankTable.indexFor(highscore);
        
        // The rank is stored only when it is valid and differs from the saved one, so the next
        // refresh compares against it and a rank-change message shows once.
        if (rank != previousRank && rank != -1) {
            HighscorePrefs.saveRank(rank, airfield.getNameHash());
        }

    	controller.resetToMenu();
    	return true;
    }
    
    private void setCargoMode(boolean value) {
        // Detaching the listener first keeps this programmatic change from reaching it; the
        // listener is attached again afterwards.
        cargoCheckBox.setOnCheckedChangeListener(null);
        cargoCheckBox.setChecked(value);
        cargoCheckBox.setOnCheckedChangeListener(cargoListener);
    }

    void selectAirfield(int index, MapSeries series) {
        airfield = controller.selectMap(index, series);
    }
}
