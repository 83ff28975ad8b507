/*
 * Splash activity that prepares shared state and then hands over to AirControlActivity. onCreate
 * sets up trace, resources, preferences and locale, shows a loading layout and posts a LoadingTask
 * 400 ms later. loadGame may build the MainMenuController ahead of time in the static gameScreen
 * and posts a LoadReadyTask. onLoadReady, onPause and onResume share the paused, startRequested
 * and finished flags, so the main activity is started once and not while this screen is paused.
 */
package dk.lantevik.aircontrolbeta;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import app.game.MainMenuController;
import app.game.PreferencesHolder;
import app.game.GameResources;
import app.game.StorageCheck;
import app.game.DisplayMetricsManager;

import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.opengl.RenderModeRenderer;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashReporter;
import dk.lantevik.views.BitmapDensityMode;
import dk.lantevik.views.GameActivity;

public class LoadingActivity extends GameActivity {
    /**
     * Read by AirControlActivity.onCreate; it stays null when the hardware-acceleration preference
     * was not yet stored, which makes that activity build its own controller.
     */
    public static MainMenuController gameScreen;

	private View loadingView;
	private View switcherView;
	private boolean paused;
	private boolean startRequested;
	private boolean finished;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use density by resolution by default
		setBitmapDensityMode(BitmapDensityMode.DENSITY_BY_RESOLUTION);
		// store the id of the current thread
		RuntimeState.uiThreadId = Thread.currentThread().getId();
		initTrace(this);
		StorageCheck.checkStorage(this);
		finished = false;
		GameResources.init(getResources());
		PreferencesHolder.init(getApplicationContext());
		AirControlActivity.applyLocale(getApplicationContext());
		// allow hardware handling of media volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// When the preference is not stored yet, a layout with a GLSurfaceView rendered by
		// RenderModeRenderer is shown instead of the plain loading layout.
		if (PreferencesHolder.getDefaultPrefs().containsId(R.string.prefKeyHwAcceleration)) {
			loadingView = View.inflate(getApplicationContext(), R.layout.loading, null);
		} else {
			loadingView = View.inflate(getApplicationContext(), R.layout.loading_with_gl, null);
			// register the RenderModeRenderer with the GLSurfaceView
			GLSurfaceView surface = (GLSurfaceView) loadingView.findViewById(R.id.glsurfaceview);
			surface.setRenderer(new RenderModeRenderer(surface));
		}
		setContentView(loadingView);
		DisplayMetricsManager.initialise(getWindowManager().getDefaultDisplay());
		loadingView.postDelayed(new LoadingTask(this), 400);
	}

	public static void initTrace(Activity activity) {
		// Trace initialization
		if (activity.getResources().getInteger(R.integer.versionCode) > 0) {
			CrashReporter.sendPendingReports(activity);
		}
	}
	
	final void loadGame() {
		if (PreferencesHolder.getDefaultPrefs().containsId(R.string.prefKeyHwAcceleration)) {
			switcherView = AirControlActivity.inflateSwitcher(getApplicationContext());
			gameScreen = new MainMenuController(getApplicationContext(), switcherView);
		}
		// keep the loading screen visible for a while before continuing
		loadingView.postDelayed(new LoadReadyTask(this), GameResources.fullVersion ? 200 : 1500);
	}
	
	final void onLoadReady() {
		startRequested = true;
		// Example: if loading completes while paused, startRequested stays true and onResume
		// starts the main activity later; finished blocks a second start.
		if (paused || finished) {
			return;
		}
		startMainActivity();
	}
	
	private void startMainActivity() {
		// finished is set after startActivity, so later calls from onResume or onLoadReady do
		// nothing.
		finish();
		Intent intent = new Intent(this, AirControlActivity.class);
		startActivity(intent);
		finished = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (startRequested && !finished) {
			startMainActivity();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
