/*
 * Main game activity that first sets up shared state: RuntimeState, resources, preferences and
 * highscore keys. It then takes over the MainMenuController prepared by LoadingActivity, or builds
 * its own, and places the controller's menu switcher in a GL or canvas layout chosen by the
 * hardware-acceleration preference. Dialogs are requested by DialogType through showAppDialog, and
 * the enum's ordinal is the id the platform hands back to onCreateDialog and onPrepareDialog.
 * Lifecycle, key, touch and menu callbacks forward to the controller and its renderer, and most of
 * them pass an OutOfMemoryError to CrashHandler instead of letting it escape. resetGameScreen
 * rebuilds the controller and content view from the current preferences and locale.
 */
package dk.lantevik.aircontrolbeta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.game.Bitmaps;
import app.game.DeviceInfo;
import app.game.DisplayMetricsManager;
import app.game.ExpiredDialogs;
import app.game.GameSettings;
import app.game.GlErrorDialog;
import app.game.GotoMainDialog;
import app.game.MainMenuController;
import app.game.MessageOfTheDayDialog;
import app.game.OnlineProperties;
import app.game.PreferencesHolder;
import app.game.GameResources;
import app.game.RateGameDialog;
import app.game.ReleaseNoteDialog;
import app.game.SoundManager;
import app.game.StorageCheck;

import dk.lantevik.ads.FeaturedAdManager;
import dk.lantevik.aircontrolbeta.inapppurchase.BillingHelper;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseManager;
import dk.lantevik.highscore.FrequencyGate;
import dk.lantevik.highscore.HighscorePrefs;
import dk.lantevik.highscore.KeyInitializer;
import dk.lantevik.highscore.SaltInitializer;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;
import dk.lantevik.views.BitmapDensityMode;
import dk.lantevik.views.GameActivity;

import java.util.Locale;

public class AirControlActivity extends GameActivity {
	/**
	 * Flipped only by the dev-build menu item; volatile makes each write visible to reads on any
	 * thread.
	 */
	public volatile static boolean debugEnabled = false;
	private MainMenuController gameScreen;
	/**
	 * Time in milliseconds of the previous touch event, used by onTouchEvent to throttle move
	 * events.
	 */
	private long lastTouchTime;
	/**
	 * Created in onCreate, connected in every onStart and disconnected in onDestroy.
	 */
	private BillingHelper billingHelper;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use density by resolution by default
		setBitmapDensityMode(BitmapDensityMode.DENSITY_BY_RESOLUTION);
		
		// store the id of the current thread
		RuntimeState.uiThreadId = Thread.currentThread().getId();

		// attach activity to RuntimeState
		RuntimeState.attachActivity(this);

		// initialize trace
		LoadingActivity.initTrace(this);

		// load resource based configuration
		GameResources.init(getResources());

		// init preferences
		PreferencesHolder.init(getApplicationContext());

		//init highscore prefs
		HighscorePrefs.init(getApplicationContext());
		
		billingHelper = new BillingHelper(this);
		
		// check storage media
		StorageCheck.checkStorage(this);

		// apply locale configuration
		applyLocale(getApplicationContext());

		KeyInitializer.initKey();
		SaltInitializer.init();

		// 4096 x 1024 at 2 bytes per pixel (RGB_565) needs 8 MiB; if even that cannot be
		// allocated, low memory is reported and the low-memory dialog shown instead of failing later.
		try {
			// probe whether a large bitmap can be allocated
			Bitmap empty = Bitmaps.createBitmap(4096, 1024, Bitmap.Config.RGB_565);
			if (empty != null) {
				empty.recycle();
			}
		} catch (Error e) {
			// Catching Error also covers OutOfMemoryError, so the activity keeps starting and only
			// reports low memory.
			RuntimeState.reportLowMemory(true);
			showAppDialog(DialogType.LOW_MEMORY_DIALOG);
		}

		DisplayMetricsManager.initialise(getWindowManager().getDefaultDisplay());

		// allow hardware handling of media volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// LoadingActivity.gameScreen is set only when the hardware-acceleration preference already
		// existed during loading, and it stays null if this activity starts without
		// LoadingActivity. In either case gameScreen.getMenuSwitcher() throws a
		// NullPointerException, and the catch runs AppInitializer and builds a fresh controller.
		try {
			// Store the default values of the preferences
			setDefaultPreferences();
			
			gameScreen = LoadingActivity.gameScreen;
			
			setContentView(createContentLayout(gameScreen.getMenuSwitcher()));
			
			gameScreen.attach(this);
		} catch (Exception e) {
			AppInitializer.initialize(getApplicationContext(), this);
			
			// Store the default values of the preferences
			setDefaultPreferences();
			
			gameScreen = new MainMenuController(getApplicationContext(), inflateSwitcher(getApplicationContext()));
			setContentView(createContentLayout(gameScreen.getMenuSwitcher()));
			gameScreen.attach(this);
		}
		// Both branches end with an attached controller, so the loaded notification is sent once
		// on either path.
		gameScreen.onGameLoaded();
		
		FrequencyGate frequencyGate = new FrequencyGate();
		frequencyGate.triggerWithFrequency("ACSTART", 100);
		
		OnlineProperties onlineProperties = OnlineProperties.getInstance();
		int messageNumber = onlineProperties.getMessageNumber();
		// Example: stored number 3 and online number 4 shows the dialog and stores 4; the next
		// start compares 4 > 4 and shows nothing until the online number rises.
		if (messageNumber > GameSettings.getMessageOfDayNumber()) {
			showAppDialog(DialogType.MESSAGE_DIALOG);
			GameSettings.setMessageOfDayNumber(messageNumber);
		}
		// Expiry check
		onlineProperties = OnlineProperties.getInstance();
		int expiredVersion = onlineProperties.getExpiredVersionCode();
		int expiredWarning = onlineProperties.getExpiredVersionCodeWarning();
		
		// The dialog appears when this build is at or below either threshold. Example: versionCode
		// 12 with warning 12 and expired 10 shows it, and onCreateDialog lets the player skip
		// because 10 is below 12.
		if ((GameResources.versionCode <= expiredWarning) || (GameResources.versionCode <= expiredVersion )) {
			showAppDialog(DialogType.EXPIRED_DIALOG);
		}

		// Requests a collection after the startup allocations, including the probe bitmap.
		System.gc();
	}
    
    /**
     * Static so LoadingActivity, HelpActivity and the settings screen apply the same language. An
     * empty language preference falls back to the device default locale, and the fresh
     * Configuration carries only that locale into updateConfiguration.
     */
    public static void applyLocale(Context context) {
		// the locale override is skipped on the EVE product unless the device check allows it
		if (!Build.PRODUCT.equals("EVE") || DeviceInfo.hasApi4) {
			String lang = PreferencesHolder.getDefaultPrefs().getLanguage();
			Configuration config = new Configuration();
			if (!"".equals(lang)) {
				config.locale = new Locale(lang, "");
			} else {
				config.locale = Locale.getDefault();
			}
			context.getResources().updateConfiguration(config, null);
			// reload the resource based configuration so the change is propagated
			GameResources.init(context.getResources());
		}
	}
    
    private static void setDefaultPreferences() {
		// True when the renderer has not been probed yet or the probe found hardware support, so
		// the GL-dependent options default to on until a probe says otherwise; both branches of
		// onCreate call this.
		boolean canOpenGl = !RuntimeState.screen.rendererProbed || RuntimeState.screen.supportsHardwareRenderer;
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyHwAcceleration, canOpenGl);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyClouds, canOpenGl);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyEffects, true);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyShowFPS, false);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeySoundOn, true);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyStartFastForward, false);
		PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyTaxiSimulation, true);
    	PreferencesHolder.getDefaultPrefs().setDefaultBoolean(R.string.prefKeyOthergames, true);
	}
    
    /**
     * Removes every dialog id so each one is rebuilt with the current locale and density the next
     * time it is shown, ignoring any exception from removeDialog. The new controller's view is set
     * before the old controller is paused, then the new one is attached and notified as in
     * onCreate.
     */
    public final void resetGameScreen() {
		restoreBitmapDensity();
		applyLocale(getApplicationContext());
		for (int i = 0; i < DialogType.values().length; i++) {
			try {
				removeDialog(i);
			} catch (Exception e) {
				// ignore if dialog is already removed or not created
			}
		}
		
		// create new GameScreen
		MainMenuController old = gameScreen;
		gameScreen = new MainMenuController(getApplicationContext(), inflateSwitcher(this));
		setContentView(createContentLayout(gameScreen.getMenuSwitcher()));
		old.onPause();
		gameScreen.attach(this);
		gameScreen.onGameLoaded();
    }
    
    /**
     * Picks the GL or canvas root layout from the hardware-acceleration preference and adds the
     * switcher as its last child. A change to that preference takes effect only when this runs
     * again, for example from resetGameScreen.
     */
    private FrameLayout createContentLayout(ViewAnimator switcher) {
    	FrameLayout content = (FrameLayout) View.inflate(this, PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration) ? R.layout.mainglview : R.layout.maincanvasview, null);
    	content.addView(switcher);
    	return content;
    }
    
    /**
     * Returns a fresh, unattached switcher on each call; LoadingActivity also uses it to build the
     * controller ahead of time.
     */
    public static ViewAnimator inflateSwitcher(Context context) {
    	return (ViewAnimator) View.inflate(context, R.layout.mainswitcher, null);
    }
    
    public final MainMenuController getGameScreen() {
    	return gameScreen;
    }
    
    @Override
	protected void onRestart() {
		try {
			super.onRestart();
			applyLocale(getApplicationContext());
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			// The checks let this run when no controller or renderer exists yet.
			if (gameScreen != null && gameScreen.getRenderer() != null) {
				gameScreen.getRenderer().onHide(true);
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (gameScreen != null && gameScreen.getRenderer() != null) {
				// The renderer is shown and showPauseMenu is called on every resume, including the
				// first one right after onCreate.
				gameScreen.getRenderer().onShow(false);
				gameScreen.showPauseMenu();
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
	protected void onStop() {
		try {
			super.onStop();
			// Purchase state is released on every stop, while the billing connection stays open
			// until onDestroy.
			PurchaseManager.release();
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	billingHelper.connect();
    	FeaturedAdManager.getInstance().loadVideo();
    }
	
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			billingHelper.disconnect();
			if (gameScreen != null) {
				gameScreen.onPause();
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	/**
	 * The DialogType ordinal is the dialog id, and the callbacks map it back through
	 * DialogType.values(), so reordering the enum changes every id.
	 */
	public final void showAppDialog(DialogType dialog) {
		showDialog(dialog.ordinal());
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		restoreBitmapDensity();
		// Stays null only when an OutOfMemoryError is caught; invalid or unknown ids throw
		// instead.
		Dialog dialog = null;
		try {
			super.onCreateDialog(id);
			if (id < 0 || id >= DialogType.values().length) {
				throw new IllegalArgumentException("onCreateDialog called with invalid id: " + id);
			}
			switch(DialogType.values()[id]) {
			case MESSAGE_DIALOG:
				OnlineProperties onlineProperties = OnlineProperties.getInstance();
				if (onlineProperties != null) {
					 dialog = MessageOfTheDayDialog.createMessageOfTheDayDialog(this, onlineProperties.isGoToMarket());
				} else {
					throw new IllegalStateException("OnlineProperties was null");
				}
				break;
			case EXPIRED_DIALOG:
				// canSkip becomes false when this build is at or below the expired version code:
				// with expired 10, versionCode 10 gets no skip and versionCode 11 may skip.
				int latestVersion = OnlineProperties.getInstance().getExpiredVersionCode();
				boolean canSkip = true;
				if (latestVersion >= GameResources.versionCode ) {
					canSkip = false;
				}
				dialog = ExpiredDialogs.createExpiredDialog(this, canSkip);
				break;
			case RELEASE_NOTE_DIALOG:
				dialog = ReleaseNoteDialog.create(this);
				break;
			case GO_TO_MAIN_DIALOG:
				dialog = GotoMainDialog.createGotoMainDialog(this);
				break;
		    case GL_ERROR_DIALOG:
		        dialog = GlErrorDialog.create(this);
		        break;
			case LICENSE_INVALID_DIALOG:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.unlicensed_dialog_title)
					.setMessage(R.string.unlicensed_server_error_dialog_body)
					.setPositiveButton(R.string.button_purchase, new PurchaseClickListener(this))
					.setNegativeButton(R.string.button_ok, new AirControlCloseListener(this))
					.create();
				break;
			case LOW_MEMORY_DIALOG:
				// With hardware acceleration on, the OpenGL postfix is appended after a space.
				String dialogBody = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration) ? getResources().getString(R.string.infodialog_low_on_memory_body) + " " + getResources().getString(R.string.infodialog_low_on_memory_body_opengl_postfix) : getResources().getString(R.string.infodialog_low_on_memory_body);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.infodialog_low_on_memory_title)
						.setMessage(dialogBody)
						.setCancelable(true)
						.setPositiveButton(R.string.button_ok, new AirControlDismissListener(this))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.create();
				break;
			case BEER_DIALOG:
				dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.beer_dialog_title).setMessage(R.string.beer_dialog_text).setCancelable(false)
				.setNegativeButton(R.string.button_cancel,
						new AirControlDismissListener(this))
				.setPositiveButton(R.string.button_go_to_market,
						new FullVersionMarketListener(this)).create();
				break;
			case RATE_THE_GAME_DIALOG:
				dialog = RateGameDialog.create(this);
				break;
			case BILLING_NOT_SUPPORTED:
				
				String helpUrl = getString(R.string.help_url);
				// Any %lang% and %region% placeholders in the help URL are filled with the
				// lowercased parts of the default locale; for an en_US locale they become en and
				// us.
				if(helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
					Locale locale = Locale.getDefault();
					helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase())
							.replace("%region%", locale.getCountry().toLowerCase());
				}
				final Uri helpUri = Uri.parse(helpUrl);
				
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(R.string.billing_not_supported_title)
	            	.setIcon(android.R.drawable.stat_sys_warning)
	            	.setMessage(R.string.billing_not_supported_message)
	            	.setCancelable(false)
	            	.setPositiveButton(android.R.string.ok, null)
	            	.setNegativeButton(R.string.learn_more,
	                        new ViewUriClickListener(this, helpUri));
	            
				dialog = builder.create();
				break;
			default:
				// Reached only if DialogType has a value with no case above.
				throw new RuntimeException("unknown id: " + id);
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		restoreBitmapDensity();
		try {
			super.onPrepareDialog(id, dialog);
			if (id < 0 || id >= DialogType.values().length) {
				throw new IllegalArgumentException("onPrepareDialog called with invalid id: " + id);
			}
			switch(DialogType.values()[id]) {
			case MESSAGE_DIALOG:
				OnlineProperties onlineProperties = OnlineProperties.getInstance();
				if (onlineProperties != null) {
					// This runs before every showing, so a reused message dialog shows the current
					// message; the HTML is rendered and LinkMovementMethod makes its links
					// clickable.
					String message = onlineProperties.getMessage();
					TextView messageOfTheDay = (TextView) dialog.findViewById(R.id.messageOfTheDay);
					messageOfTheDay.setText(Html.fromHtml(message));
					messageOfTheDay.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					throw new IllegalStateException("OnlineProperties was null");
				}
				break;
			default:
				break;
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			super.onCreateOptionsMenu(menu);
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.menu_message);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.menu_releasenote);
			// Items FIRST+2 and FIRST+3 start with empty titles; onPrepareOptionsMenu sets them
			// from the sound and FPS preferences each time the menu opens.
			menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "");
			menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, "");
			// The debug items are added only in dev and beta builds, and onPrepareOptionsMenu
			// leaves them unchanged.
			if (GameResources.isDevBuild) {
				menu.add(Menu.NONE, Menu.FIRST + 4, Menu.NONE, "Toggle Debug");
			}
			if (GameResources.isBeta) {
				menu.add(Menu.NONE, Menu.FIRST + 5, Menu.NONE, "Email debug info");
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case Menu.FIRST:
				showAppDialog(DialogType.MESSAGE_DIALOG);
				return true;
			case Menu.FIRST + 1:
				showAppDialog(DialogType.RELEASE_NOTE_DIALOG);
				return true;
			case Menu.FIRST + 2:
				// toggle sound
				PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeySoundOn, !PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn));
				// The toggled value is read back from preferences and passed to SoundManager, so
				// the stored setting and the sound state match.
				SoundManager.setEnabled(PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn));
				break;
			case Menu.FIRST + 3:
				// toggle FPS
				PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeyShowFPS, !PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyShowFPS));
				// The FPS preference is also copied into RuntimeState.showFps.
				RuntimeState.showFps = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyShowFPS);
				break;
			case Menu.FIRST + 4:
				debugEnabled = !debugEnabled;
				break;
			case Menu.FIRST + 5:
				// Collects key='value' lines of device and renderer details and offers them
				// through a chooser as a plain-text mail.
				StringBuffer buffer = new StringBuffer();
				appendDebugLine(buffer, "Device Manufacturer", DeviceInfo.getManufacturer());
				appendDebugLine(buffer, "Device Model", Build.MODEL);
				appendDebugLine(buffer, "Device Product", Build.PRODUCT);
				appendDebugLine(buffer, "Device Brand", Build.BRAND);
				appendDebugLine(buffer, "API", "" + DeviceInfo.SDK_INT);
				appendDebugLine(buffer, "Render", RuntimeState.screen.renderer);
				appendDebugLine(buffer, "Render Mode", RuntimeState.screen.glVersion);
				appendDebugLine(buffer, "supportsDrawTexture", "" + RuntimeState.screen.supportsDrawTexture);
				appendDebugLine(buffer, "supportsHardwareRenderer", "" + RuntimeState.screen.supportsHardwareRenderer);
				appendDebugLine(buffer, "supportsNonPowerOfTwoTextures", "" + RuntimeState.screen.supportsNonPowerOfTwoTextures);
				appendDebugLine(buffer, "supportsVBOs", "" + RuntimeState.screen.supportsVBOs);
				appendDebugLine(buffer, "Render type", PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration) ? "OpenGL" : "Canvas");
				String content = buffer.toString();
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "debug@studio.example"});
	        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Debug info");
	        	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
	        	startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				break;
			// Unknown ids return false so the platform can handle them; the toggles break out and
			// return true.
			default:
				return false;
			}
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
			return false;
		}
		return true;
	}
	
	/**
	 * Example: key API with value 19 produces the line API='19'.
	 */
	private static void appendDebugLine(StringBuffer buffer, String key, String value) {
		buffer.append(key).append("='").append(value).append("'").append("\n");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// The message entry is visible only when the online message number is zero or greater.
			menu.findItem(Menu.FIRST).setVisible(OnlineProperties.getInstance().getMessageNumber() >= 0);
			menu.findItem(Menu.FIRST + 2).setTitle(PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn) ? R.string.menu_sound_effects_disable : R.string.menu_sound_effects_enable);
			menu.findItem(Menu.FIRST + 3).setTitle(PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyShowFPS) ? "Hide FPS" : "Show FPS");
			return super.onPrepareOptionsMenu(menu);
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
		// Reached only after an OutOfMemoryError, and returning false keeps the menu from showing
		// this time.
		return false;
	}
	
	public final void openMarketPage(String packageName) {
		openUrl(getResources().getString(R.string.market_url_prefix) + packageName);
	}

	public final void openOwnMarketPage() {
		openUrl(getResources().getString(R.string.market_url_prefix) + getPackageName());
	}
	
	public final void openFullVersionMarketPage() {
		// Large and extra-large screens compare at or above SCREENLAYOUT_SIZE_LARGE and get the HD
		// package; smaller screens get the regular full version.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			openUrl(getResources().getString(R.string.market_url_prefix) + getResources().getString(R.string.hd_version_google_market_package_name));
		} else {
			openUrl(getResources().getString(R.string.market_url_prefix) + getResources().getString(R.string.packagename_fullversion));
		}
	}

	/**
	 * Failures such as no app being able to open the URL are only logged; FLAG_ACTIVITY_NEW_TASK
	 * opens the target in its own task.
	 */
	public final void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("GameStudio", "Error occured going to market url: " + url, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Only the first BACK event is handled here, and it is always consumed; the activity
			// finishes when the controller does not handle it. Key repeats and other keys go to
			// super.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (gameScreen != null) {
					if (!gameScreen.handleBack()) {
						finish();
					}
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
			return false;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			return super.onKeyUp(keyCode, event);
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (RuntimeState.touchListener != null) {
				boolean ret = RuntimeState.touchListener.onTouchEvent(event);
				long now = System.currentTimeMillis();
				// sleep on move events that follow the previous touch event within 32 ms
				if (event.getAction() == MotionEvent.ACTION_MOVE && now - lastTouchTime < 32L) {
					try {
						Thread.sleep(32L);
					} catch (InterruptedException e) {
						// ignore
					}
				} else {
					Thread.yield();
				}
				// Updated on every event, so the gap is measured from the previous event of any
				// kind.
				lastTouchTime = now;
				return ret;
			}
			return false;
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
			return false;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			super.onWindowFocusChanged(hasFocus);
		} catch (OutOfMemoryError e) {
			CrashHandler.handleOutOfMemory(e, this);
		}
	}
	
	@Override
	public void onActivityResult(int code, int returnCode, Intent data) {
		// Skipped while finishing; otherwise the request code is forwarded to the controller as a
		// menu action.
		if (!isFinishing()) {
			super.onActivityResult(code, returnCode, data);
			if (gameScreen != null) {
				gameScreen.onMenuAction(code);
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Handled the same way as a failed bitmap probe in onCreate.
		RuntimeState.reportLowMemory(true);
		showAppDialog(DialogType.LOW_MEMORY_DIALOG);
	}
}
