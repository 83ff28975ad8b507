/*
 * Screen that shows the rank summary and the highscore list for one map. onCreate reads the map id
 * and title from the intent extras and passes them to a HighscoreController. That controller binds
 * the views, loads the scores and asks this activity for dialogs by id: 1 for name entry, 2 for
 * radius choice and 3 for location unavailable. An ad container is created only when the game is
 * not the full version. Typefaces are applied to text views by recursive traversal.
 */
package dk.lantevik.highscore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.game.GameResources;

import dk.lantevik.ads.AdContainer;
import dk.lantevik.ads.AdController;
import dk.lantevik.ads.NullAdController;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.views.BitmapDensityMode;
import dk.lantevik.views.GameActivity;

public class HighscoreActivity extends GameActivity {

    private static String FONT_FILE_NAME = "blkchcry_modified_numbers.ttf";
    private Typeface typeface;
    public HighscoreController highscoreController;
    private AdController adController;

    /**
     * The order matters. Content must be set before the controller is created and showHighscore is
     * called, because showHighscore looks up the view switcher through the activity and throws
     * IllegalStateException if the layout is not inflated yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBitmapDensityMode(BitmapDensityMode.DENSITY_BY_RESOLUTION);
        KeyInitializer.initKey();

        SaltInitializer.init();
        View mainview = View.inflate(this, R.layout.highscore_activity_mainview, null);
        setContentView(mainview);
        highscoreController = new HighscoreController(this);
        // Both extras are read from the launching intent. The int becomes the map id, and the
        // string becomes the title shown on the rank and list screens.
        int mapId = getIntent().getExtras().getInt("bundleKeyId");
        String title = getIntent().getExtras().getString("bundleKeyTitle");
        highscoreController.showHighscore(new IntStringPair(mapId, title));
        // Applied once after showHighscore has filled in the texts. It reaches every leaf TextView
        // under the inflated main view.
        applyTypeface((ViewGroup) mainview, getTypeface());
        // In the full version a NullAdController is used, so the code that holds adController does
        // not need a null check.
        if (!GameResources.fullVersion) {
            this.adController = new AdContainer(this, R.id.adstub, R.id.adview);
            adController.setState(true, false);
        } else {
            this.adController = new NullAdController();
        }

    }

    /**
     * Builds each dialog that is requested through showDialog. An id with no case throws a
     * RuntimeException instead of returning null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        restoreBitmapDensity();
        Dialog d = null;
        switch (id) {
        // Name entry. The field is prefilled with the stored name, or left blank if none is
        // stored. The OK listener receives the edit text and the controller, so it can save the
        // name and act on the controller.
        case 1:
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.highscore_name_dialog, null);
            final EditText userNameEditText = (EditText) textEntryView.findViewById(R.id.username_edit);
            userNameEditText.setText(HighscorePrefs.getHighscoreName(""));

            d = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info) //
                    .setTitle(R.string.name_dialog_title) //
                    .setView(textEntryView) //
                    .setCancelable(true) //
                    .setPositiveButton(R.string.button_ok, new NameEntryClickListener(userNameEditText, highscoreController)) //
                    .create();
            break;
        // Radius choice. A fullscreen RadiusDialog is given a RadiusDialogController as its
        // listener, built from the same layout id.
        case 2:
            LayoutInflater.from(this).inflate(R.layout.highscore_radius_dialog_mushroomstyle, null);
            RadiusDialog d2 = new RadiusDialog(this, R.style.Dialog_Fullscreen);
            d2.listener = new RadiusDialogController(this, d2, R.layout.highscore_radius_dialog_mushroomstyle);
            d = d2;
            break;
        // Shown when no location can be obtained. OK is handled by a DismissClickListener that
        // holds this activity.
        case 3:
            d = new AlertDialog.Builder(this).setTitle("Location Unavailable") //
                    .setMessage(
                            "We are unable to retrieve your approximate location from the device. If you want to view location specific highscores you can try and open your Maps application and ensure that the device has a fix on your location. Then start the game again.") //
                    .setCancelable(true) //
                    .setPositiveButton(R.string.button_ok, new DismissClickListener(this)) //
                    .setIcon(android.R.drawable.ic_dialog_map) //
                    .create();
            break;
        default:
            throw new RuntimeException("errr: " + id);
        }
        return d;
    }

    /**
     * Lazily falls back to Typeface.DEFAULT, so callers such as HighscoreController never get
     * null.
     */
    public final Typeface getTypeface() {
        if (this.typeface == null) {
            this.typeface = Typeface.DEFAULT;
        }
        return this.typeface;
    }

    /**
     * Recursively sets the typeface on all text views below root.
     *
     * @param root
     * @param typeface
     */
    static void applyTypeface(ViewGroup root, Typeface typeface) {
        // ViewGroups are checked first and descended into. Only non-group children that are
        // TextViews, including subclasses such as Button and EditText, get the typeface. The root
        // itself is never changed.
        for (int i = 0, len = root.getChildCount(); i < len; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                applyTypeface(viewGroup, typeface);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTypeface(typeface);
            }
        }
    }

}
