/*
 * Tests the highscore client against the local GameServer: score lists with rank and scope
 * filtering, a screen joining an earlier screen's pending request, server failure, fetching,
 * parsing and caching the rank table, tamper detection on the stored best score, and sending an
 * event. setUp starts the server and initialises the game's static singletons and keys. It also
 * gives Robolectric's location services a fixed position whose address has a country and city but
 * no postal code. Results arrive asynchronously, so tests wait with waitFor, which idles the main
 * looper while polling. Each test uses its own map id from 70001 to 70007, so scores one test
 * stores on the shared server don't appear in another.
 */
package dk.lantevik.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.game.DisplayMetricsManager;
import app.game.GameResources;
import app.game.GeoLocator;
import app.game.OnlineProperties;
import app.game.PreferencesHolder;

import dk.lantevik.aircontrolbeta.R;

import java.net.URL;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		Application app = RuntimeEnvironment.getApplication();
		context = app;
		GameResources.init(app.getResources());
		DisplayMetricsManager.initialise(((android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		PreferencesHolder.init(app);
		HighscorePrefs.init(app);
		OnlineProperties.init(app);
		KeyInitializer.initKey();
		SaltInitializer.init();
		// the device knows the country and city, not the postal code
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(56.15);
		fix.setLongitude(10.2);
		// The same fix is set for every provider, so whichever provider GeoLocator asks returns
		// this position.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, fix);
		}
		Geocoder geocoder = new Geocoder(app);
		Address address = new Address(Locale.US);
		address.setCountryName("Denmark");
		address.setLocality("Aarhus");
		// Reverse lookups return this one address, which has a country and city but no postal
		// code; the radius dialog test depends on the missing postal code.
		shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
		// GeoLocator keeps a static instance (set(null, …) only works on a static field); clearing
		// it lets init build a locator on these services instead of reusing one from an earlier
		// test.
		java.lang.reflect.Field instance = GeoLocator.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GeoLocator.init(lm, geocoder, app);
	}

	/**
	 * Sends a GET through HighscoreListFetcher.readUrl and discards the reply; only the request's
	 * effect on the server matters.
	 */
	private static void get(String url) throws Exception {
		HighscoreListFetcher.readUrl(new URL(url));
	}

	/** Another device's request stores its best score on the server. */
	private static void storeScore(int map, String device, String name, int score, String country) throws Exception {
		get("http://games.example/highscore/php/getHighscores.php?&map=" + map + "&deviceid=" + device + "&country=" + country
				+ "&city=Lund&zipcode=22100&score=" + score + "&name=" + name + "&type=global");
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 s, idling the main looper each round so results
	 * posted to the UI thread are handled; the final assert fails the test if the condition never
	 * held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void highscoreScreenShowsRankAndListsStoredScoresByScope() throws Exception {
		// Another device scores 80 and this device 50, so this device ranks below and the next
		// rank is reached at 80.
		int map = 70001;
		storeScore(map, "other", "Bob", 80, "Sweden");
		HighscorePrefs.setHighscoreName("Ann");
		HighscorePrefs.saveIfGreatest(50, map);
		RankTable rankTable = HighscoreManager.getInstance().getRankTable(map); // fetched at the start
		waitFor(rankTable::isLoaded);

		Intent intent = new Intent(context, HighscoreActivity.class).putExtra("bundleKeyId", map).putExtra("bundleKeyTitle", "Fields");
		HighscoreActivity activity = Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
		// With 50 points against one higher score of 80, the screen shows the first rank's name,
		// quotes 80 as the score for the next rank and names that rank.
		assertEquals(GameResources.ranks[0], ((TextView) activity.findViewById(R.id.hsrank_text_rank_name)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.hsrank_text_next_rank)).getText().toString().contains(" 80 "));
		assertEquals(GameResources.ranks[1], ((TextView) activity.findViewById(R.id.hsrank_text_next_rank_name)).getText().toString());

		activity.findViewById(R.id.btnhsrankContinue).performClick();
		ListView list = activity.findViewById(R.id.highscore_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Under the global scope both devices are listed, highest first; this device's entry
		// carries the geocoded country and is marked current.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", ((HighScoreEntry) list.getAdapter().getItem(0)).name);
		HighScoreEntry ann = (HighScoreEntry) list.getAdapter().getItem(1);
		assertEquals("Ann", ann.name);
		assertEquals("Denmark", ann.country);
		assertTrue(ann.current);

		activity.findViewById(R.id.btnHsRadius).performClick();
		Dialog radius = ShadowDialog.getLatestDialog();
		radius.findViewById(R.id.radiusDialogZipCode).performClick(); // no postal code known: can't be chosen
		assertEquals(R.id.radiusDialogGlobal, ((RadioGroup) radius.findViewById(R.id.radiusDialogRadioGroup)).getCheckedRadioButtonId());
		ShadowDialog.getLatestDialog().dismiss(); // "Location Unavailable"
		// Choosing country and confirming fetches the list again filtered by country; only this
		// device's Denmark entry is left, since the other entry is Sweden's.
		radius.findViewById(R.id.radiusDialogCountry).performClick();
		radius.findViewById(R.id.btnSlideAndFlyDialog1).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		assertEquals("Ann", ((HighScoreEntry) list.getAdapter().getItem(0)).name);
		assertEquals("Fields country Denmark", ((TextView) activity.findViewById(R.id.hsTitle)).getText().toString());

		// OK closes the screen.
		activity.findViewById(R.id.btnHsOk).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A screen opened while an earlier screen's request still runs shows that request's list. */
	@Test
	public void screenWaitsForTheRequestOfAnEarlierScreen() throws Exception {
		// The latch holds the server's reply until the second screen is open, so the first
		// screen's request is still pending when that screen closes.
		CountDownLatch answer = new CountDownLatch(1);
		GameServer.register("/highscore/php/getHighscores.php", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			// One entry in the server's line format: name, score, country and a timestamp, one per
			// line.
			GameServer.reply(exchange, 200, "Bob\n80\nSweden\n2026-12-01 10:00:00\n");
		});
		HighscorePrefs.setHighscoreName("Ann");
		Intent intent = new Intent(context, HighscoreActivity.class).putExtra("bundleKeyId", 70007).putExtra("bundleKeyTitle", "Fields");
		HighscoreActivity first = Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
		// The manager holding something for the map shows the first request is under way before
		// the first screen closes.
		waitFor(() -> HighscoreManager.getInstance().getCachedList(70007) != null);
		first.findViewById(R.id.btnHsOk).performClick();
		HighscoreActivity activity = Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
		// Only now is the request answered; the second screen has to show the result of that
		// earlier pending request.
		answer.countDown();
		ListView list = activity.findViewById(R.id.highscore_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("Bob", ((HighScoreEntry) list.getAdapter().getItem(0)).name);
	}

	@Test
	public void listShowsErrorWhenServerFails() throws Exception {
		// Removing the list handler makes every list request fail, so the screen's status text
		// must turn into the error message.
		GameServer.start().removeContext("/highscore/php/getHighscores.php");
		HighscorePrefs.setHighscoreName("Ann");
		Intent intent = new Intent(context, HighscoreActivity.class).putExtra("bundleKeyId", 70006).putExtra("bundleKeyTitle", "Fields");
		HighscoreActivity activity = Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
		TextView status = activity.findViewById(R.id.highscore_loading);
		waitFor(() -> status.getText().toString().startsWith("Sorry, error loading highscores"));
	}

	@Test
	public void rankTableIsFetchedAndCached() throws Exception {
		// Four scores on one map; the fetched table is cached in HighscorePrefs as text, checked
		// here character for character.
		int map = 70002;
		storeScore(map, "a", "A", 10, "Sweden");
		storeScore(map, "b", "B", 30, "Sweden");
		storeScore(map, "c", "C", 60, "Sweden");
		storeScore(map, "d", "D", 100, "Sweden");
		RankTable table = HighscoreManager.getInstance().getRankTable(map);
		waitFor(() -> !HighscorePrefs.getCachedRanks(map).isEmpty());
		// The assertions read this table as follows: 45 lies at index 1, between 30 and 60; index
		// 1's percentile is 75, which is 100 minus the 25 after 30; 45 is 15 points short of 60;
		// and 100 is at the top.
		assertEquals("0,0,30,25,60,50,100,75,100\n", HighscorePrefs.getCachedRanks(map));
		assertEquals(1, table.indexFor(45));
		assertEquals(75, table.getPercentile(1));
		assertEquals(15, table.pointsToNext(45));
		assertTrue(table.isAtTop(100));
	}

	@Test
	public void tamperedBestScoreReadsAsZero() {
		HighscorePrefs.saveIfGreatest(500, 70003);
		assertEquals(500, HighscorePrefs.getGreatestScore(70003));
		// The number is changed around HighscorePrefs, with nothing else written, and
		// getGreatestScore then reads 0 instead of the written 900.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefKeyAllTimeGreatestScore70003", 900).commit();
		assertEquals(0, HighscorePrefs.getGreatestScore(70003));
	}

	@Test
	public void rankParsingRejectsErrorsAndBadNumbers() {
		RankTable table = new RankTable();
		// An "Error:" reply is rejected; an empty reply is accepted but leaves the table unloaded.
		assertFalse(RankTableFetcher.parseRanks(table, "Error: no such map"));
		assertTrue(RankTableFetcher.parseRanks(table, ""));
		assertFalse(table.isLoaded());
		// In "0,0,20,40,90" the assertions expect rank 1 at 20, its percentile at 60 (100 minus
		// 40), and 91 to exceed the top score of 90.
		assertTrue(RankTableFetcher.parseRanks(table, "0,0,20,40,90\n"));
		assertEquals(20, table.getRank(1));
		assertEquals(60, table.getPercentile(1));
		assertTrue(table.exceedsTopScore(91));
		// A value that isn't a number leaves the table unloaded, even right after the good parse
		// above.
		RankTableFetcher.parseRanks(table, "0,0,2x,40,90");
		assertFalse(table.isLoaded());
	}

	@Test
	public void cachedRanksAreFetchedAgainOnlyWhenOld() throws Exception {
		// Both maps get the same cached table; only 70005's date is then moved 29 days back.
		HighscorePrefs.saveCachedRanks(70004, "0,0,10,50,10");
		HighscorePrefs.saveCachedRanks(70005, "0,0,10,50,10");
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("dateOfCachedRanks70005", System.currentTimeMillis() - 29L * 24 * 3600 * 1000).commit();
		// 70004's recent cache is used as is and keeps rank 10, while 70005's old cache is fetched
		// again and replaced by the server's answer.
		RankTable fresh = HighscoreManager.getInstance().getRankTable(70004);
		RankTable old = HighscoreManager.getInstance().getRankTable(70005);
		waitFor(() -> old.getRank(1) == -1); // the server has no scores there: one rank
		assertEquals(10, fresh.getRank(1));
	}

	@Test
	public void eventIsSent() throws Exception {
		// The event must reach the server exactly once under its name.
		new FrequencyGate().trigger("HSTEST");
		waitFor(() -> GameServer.eventCount("HSTEST") == 1);
	}
}
