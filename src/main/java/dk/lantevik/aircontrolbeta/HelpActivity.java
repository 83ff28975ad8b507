/*
 * Help screen that applies the saved language and shows the help layout driven by
 * HelpSlideController. It sets RESULT_OK at once with the caller's startNewGameWhenDone extra
 * copied back, false when absent, so the caller gets that flag however the screen closes.
 */
package dk.lantevik.aircontrolbeta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.game.HelpSlideController;

public class HelpActivity extends Activity {
	
	private HelpSlideController helpMenuController;
	
	private View helpMenuView;
	
	private boolean startNewGameWhenDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirControlActivity.applyLocale(getBaseContext());
		
		Intent caller = getIntent();
		
		setContentView(R.layout.help_image);
		
		helpMenuView = findViewById(R.id.helpMenu);
		
		Intent intent = new Intent();
		startNewGameWhenDone = caller.getBooleanExtra("startNewGameWhenDone", false);
		intent.putExtra("startNewGameWhenDone", startNewGameWhenDone);
		
		this.setResult(RESULT_OK, intent);
		
		
		helpMenuController = new HelpSlideController(this, helpMenuView);
		helpMenuController.createView();
	}
}
