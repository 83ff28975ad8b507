/*
 * Loads build-specific settings from Android resources once, through init, into static fields that
 * the rest of the game reads directly. init must run before loadBitmap, getString,
 * showOtherGamesMenuButton or getResources, because all of them go through the stored Resources
 * object. Missing string or array values stop startup with a RuntimeException instead of leaving
 * nulls behind.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * This class contains methods for accessing resource files which can differ between different build versions
 */
public class GameResources {

	private static Resources resources;
	private static String versionType;
	public static boolean isBeta;
	
	public static int versionCode;
	private static String version;
	public static String[] ranks;
	public static boolean isDevBuild;
	public static String onlinePropertyFileName;
	public static boolean fullVersion;
	public static boolean googleMarket;
	public static float defaultTextSize;
	private static float megaHugeTextSize;
	
	private GameResources(){}
	
	public static void init(Resources res){
		resources = res;
		int code = resources.getInteger(dk.lantevik.aircontrolbeta.R.integer.versionCode);
		// A negative version code marks a development build; e.g. -57 gives versionCode 57 and
		// isDevBuild true.
		versionCode = code > 0 ? code : - code;
		isDevBuild = code < 0;
		versionType = resources.getString(dk.lantevik.aircontrolbeta.R.string.versionType);
		checkInitialized(versionType);
		// Only the exact, case-sensitive value Beta sets isBeta.
		isBeta = "Beta".equals(versionType);
		version = resources.getString(dk.lantevik.aircontrolbeta.R.string.version);
		checkInitialized(version);
		ranks = resources.getStringArray(dk.lantevik.aircontrolbeta.R.array.ranks);
		checkInitialized(ranks);
		
		fullVersion = resources.getBoolean(dk.lantevik.aircontrolbeta.R.bool.fullVersion);
		googleMarket = resources.getBoolean(dk.lantevik.aircontrolbeta.R.bool.googleMarket);
		
		onlinePropertyFileName = resources.getString(dk.lantevik.aircontrolbeta.R.string.onlinePropertyFileName);
		checkInitialized(onlinePropertyFileName);
		
		defaultTextSize = resources.getDimension(dk.lantevik.aircontrolbeta.R.dimen.defaultTextSize);	
		checkInitialized(defaultTextSize);

		megaHugeTextSize = resources.getDimension(dk.lantevik.aircontrolbeta.R.dimen.megaHugeTextSize);
		checkInitialized(megaHugeTextSize);
	}
	/**
	 * Throws on null so that a missing resource fails during init, not later at its first use.
	 */
	public static void checkInitialized(Object o){
		if(o == null) throw new RuntimeException("Util initialization error");
	}
	public static Bitmap loadBitmap(int id){
		// Decoding is handed to Bitmaps together with the Resources stored by init.
		return Bitmaps.load(resources, id);
	}

	public static String getString(int id){
		return resources.getString(id);
	}

	public static boolean showOtherGamesMenuButton(){
		return resources.getBoolean(dk.lantevik.aircontrolbeta.R.bool.othergames_show_main_menu_button);
	}

	public static Resources getResources() {
		return resources;
	}
}
