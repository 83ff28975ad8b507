/*
 * Runs the dialog where the player picks the highscore scope: global, country, city or zip code.
 * The constructor inflates the layout, applies the activity's typeface and underlines the title
 * and OK button. It also checks the saved scope and appends the known place to each local option.
 * onClick saves a changed scope and refreshes the highscore controller. A tap on an option with an
 * unknown place opens dialog 3 and restores the saved selection.
 */
package dk.lantevik.highscore;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.game.GeoLocator;

import dk.lantevik.aircontrolbeta.R;

import dk.lantevik.trace.CrashHandler;

public final class RadiusDialogController implements View.OnClickListener {
    private final Dialog dialog;
    private final HighscoreActivity activity;
    private ViewGroup rootView;
    private Button okButton;
    private TextView titleView;
    private RadioGroup radioGroup;
    
    public RadiusDialogController(HighscoreActivity activity, Dialog dialog, int layoutId) {
        this.activity = activity;
        this.dialog = dialog;
        this.rootView = (ViewGroup)dialog.getLayoutInflater().inflate(layoutId, null);
        HighscoreActivity.applyTypeface(rootView, activity.getTypeface());
        
        dialog.setContentView(rootView);
        
        okButton = (Button)rootView.findViewById(R.id.btnSlideAndFlyDialog1);
        okButton.setOnClickListener(this);
        
        titleView = (TextView)rootView.findViewById(R.id.slideAndFlyTitle);
        
        // The label is rewrapped as a SpannableString with one span over its full length, so all
        // of it is underlined.
        SpannableString content = new SpannableString(okButton.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        okButton.setText(content);
        
        content = new SpannableString(titleView.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        titleView.setText(content);
    
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radiusDialogRadioGroup);
        updateRadioSelection();
    
        String currentCountry = GeoLocator.getInstance().getCountry();
        String currentCity = GeoLocator.getInstance().getCity();
    
        String postalCode = GeoLocator.getInstance().getPostalCode();
    
        // Options whose location is unknown open a dialog instead of being selectable.
        TextView tv = (TextView)rootView.findViewById(R.id.radiusDialogCity);
        // A label "City" with the city "Paris" reads "City (Paris)"; an unknown city shows its
        // empty or "N/A" value in the parentheses.
        tv.setText(tv.getText() + " (" + currentCity + ")");
        
        if(currentCity.equals("") || currentCity.equals("N/A")) {
            tv.setOnClickListener(this);
        }
        
        tv = (TextView)rootView.findViewById(R.id.radiusDialogCountry);
        tv.setText(tv.getText() + " (" + currentCountry + ")");
        
        if(currentCountry.equals("") || currentCountry.equals("N/A")) {
            tv.setOnClickListener(this);
        }
        
        tv = (TextView) rootView.findViewById(R.id.radiusDialogZipCode);
        tv.setText(tv.getText() + " (" + postalCode + ")");
        
        if(postalCode.equals("") || postalCode.equals("N/A")) {
            tv.setOnClickListener(this);
        }
    }
    
    @Override
    public final void onClick(View view) {
        // Option views only arrive here when their place is unknown, because only those were given
        // this listener.
        if(view.getId() == R.id.radiusDialogCity || view.getId() == R.id.radiusDialogCountry
                || view.getId() == R.id.radiusDialogZipCode) {
            activity.showDialog(3);
            updateRadioSelection(); // an unknown place stays unchosen
            
            Log.d("GameStudio", "radius radio buton pressed");
            
            return;
        }
    
        // Any other click is the OK button. The dialog closes before the choice is applied, so it
        // is already closed if the code below throws.
        dialog.dismiss();
        
        try {	
            switch(view.getId()) {
                case R.id.btnSlideAndFlyDialog1:
                    
                    Scope current = HighscorePrefs.getRadius();
                    Scope newScope;
                    final int checked = radioGroup.getCheckedRadioButtonId();
                    
                    // Maps the checked radio id to a Scope; -1 (nothing checked) or any unlisted
                    // id throws.
                    switch(checked) {
                        case R.id.radiusDialogGlobal:
                            newScope = Scope.Global;
                            
                            break;
                        case R.id.radiusDialogCountry:
                            newScope = Scope.Country;
                            
                            break;
                        case R.id.radiusDialogCity:
                            newScope = Scope.City;
                            
                            break;
                        case R.id.radiusDialogZipCode:
                            newScope = Scope.ZipCode;
                            
                            break;
                        default:
                            throw new RuntimeException("effffff " + checked);
                    }
                    
                    // Saving and refreshing only on a change avoids reloading the same list when
                    // OK is pressed without a new choice.
                    if(newScope != current) {
                        HighscorePrefs.setRadius(newScope);
                        activity.highscoreController.refresh();
                    }
                    
                    break;
                default:
                    throw new IllegalStateException("" + view.getId());
            }
            
        } 
        catch(OutOfMemoryError e) {
            CrashHandler.handleOutOfMemory(e, activity);
        }
    }
    
    /**
     * Checks the radio button for the saved scope. It runs at construction and after a tap on an
     * unknown place, undoing any check that tap may have made.
     */
    public final void updateRadioSelection() {
        Scope scope = HighscorePrefs.getRadius();
        int selectedId;
        
        switch(scope) {
            case Global:
                selectedId = R.id.radiusDialogGlobal;
                
                break;
            case Country:
                selectedId = R.id.radiusDialogCountry;
                
                break;
            case City:
                selectedId = R.id.radiusDialogCity;
                
                break;
            case ZipCode:
                selectedId = R.id.radiusDialogZipCode;
                
                break;
            default:
                throw new RuntimeException("eeer");
        }
        
        radioGroup.check(selectedId);
    }
}
