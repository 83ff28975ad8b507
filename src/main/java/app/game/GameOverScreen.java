/*
 * Fills the game-over view from a GameResult and records that result. The constructor loads the
 * text pieces, onBound looks up the text views, and onResult sets score, rank, percentile,
 * congratulation and next-rank texts against the map's RankTable and the stored bests. Only after
 * that does it save rank, best score, flight time, max in air and landings, and maybe open the
 * rate dialog. onClick routes the three buttons back to the menu.
 */
package app.game;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.highscore.HighscoreManager;
import dk.lantevik.highscore.HighscorePrefs;
import dk.lantevik.highscore.RankTable;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

public final class GameOverScreen extends ViewBinder
{

	/**
	 * Text pieces placed around the percentile and the next-rank score; they are loaded once in
	 * the constructor.
	 */
	private final String topPercentPrefix;

	private final String topPercentSuffix;

	private final String nextRankPrefix;

	private final String nextRankSuffix;

	private TextView congratulations;

	private TextView rankName;

	private TextView scoreText;

	private TextView scoreNumber;

	private TextView nextRank;

	private TextView topPercent;

	/**
	 * Must run before onResult, which writes into these views.
	 */
	protected final void onBound()
	{
		this.scoreText = ((TextView) this.container.findViewById(R.id.go_text_scoretext));
		this.scoreNumber = ((TextView) this.container.findViewById(R.id.go_text_scorenumber));
		this.rankName = ((TextView) this.container.findViewById(R.id.go_text_rankname));
		this.topPercent = ((TextView) this.container.findViewById(R.id.go_text_toppercent));
		this.nextRank = ((TextView) this.container.findViewById(R.id.go_text_next_rank));
		this.congratulations = ((TextView) this.container.findViewById(R.id.go_text_congratulations));
	}

	public GameOverScreen(MainMenuController parent)
	{
		super(parent, R.id.view_gameover);
		this.topPercentPrefix = GameResources.getString(R.string.gameover_toppercent_1);
		this.topPercentSuffix = GameResources.getString(R.string.gameover_toppercent_2);
		this.nextRankPrefix = GameResources.getString(R.string.gameover_next_rank_1);
		this.nextRankSuffix = GameResources.getString(R.string.gameover_next_rank_2);
	}

	public final void onClick(View v)
	{
		// An OutOfMemoryError thrown while handling a click goes to CrashHandler instead of
		// propagating.
		try
		{
			SoundManager.playSound(SoundManager.menuSoundId);

			switch (v.getId())
			{
			case R.id.btnGoPlayAgain:
				this.menu.startLevel();
				break;
			case R.id.btnGoMainMenu:
				this.menu.showMainMenu();
				break;
			// Returns to the main menu first, then opens the high scores over it.
			case R.id.btnGoHighScores:
				this.menu.showMainMenu();
				this.menu.openHighscore();
				break;
			default:
				// Any other id is an error; its message gives the id in decimal and in hex.
				throw new IllegalStateException("id: " + v.getId() + " / " + Integer.toHexString(v.getId()));
			}
		}
		catch (OutOfMemoryError e)
		{
			CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
		}
	}

	/**
	 * The result must be a GameResult.
	 */
	public final void onResult(Object result)
	{
		super.onResult(result);

		// Bottom padding is 3 when this RuntimeState flag is true and 10 otherwise.
		this.setBottomPadding(this.container, RuntimeState.getWidth() ? 3 : 10);

		GameResult gameResult = (GameResult) result;
		int score = gameResult.score.getValue();
		int maxInAir = gameResult.maxInAir;
		final long flightTime = gameResult.flightTime;
		final String mapName = gameResult.mapName;

		int levelId = GameMap.hashName(mapName);

		if (DisplayMetricsManager.getShortSide() < 250 && RuntimeState.getWidth())
		{
			this.container.setPadding(5, 5, 5, 5);
		}

		RankTable rankTable = HighscoreManager.getInstance().getRankTable(
				GameMap.hashName(mapName));

		int rank = rankTable.indexFor(score);
		// The stored best is read before saveIfGreatest further down, so this sees the previous
		// best; saving first would make this test never pass. A score equal to the best gets the
		// ordinary text.
		if (score > HighscorePrefs.getGreatestScore(levelId))
		{
			this.scoreText.setText(R.string.gameover_new_high_score);
			this.scoreNumber.setTextColor(Color.YELLOW);
		}
		else
		{
			this.scoreText.setText(R.string.gameover_aircrafts_landed);
			this.scoreNumber.setTextColor(Color.WHITE);
		}

		this.scoreNumber.setText("" + score);

		// Read before saveRankIfHigher so the rank comparison below sees the old value.
		int initialRank = HighscorePrefs.getHighscoreRank(levelId);

		this.rankName.setTextColor(Color.WHITE);
		if (rankTable.isLoaded())
		{
			String rankText;

			int finalRank = rankTable.indexFor(score);
			rankText = rankTable.getLabel(rank);

			this.rankName.setText(rankText);

			// A percentile of 100 or more shows no top-percent text.
			if (rankTable.getPercentile(rank) < 100)
			{
				this.topPercent.setText(this.topPercentPrefix + " " + rankTable.getPercentile(rank)
						+ this.topPercentSuffix);
			}
			else
			{
				this.topPercent.setText("");
			}

			// Congratulations text
			if (rankTable.exceedsTopScore(score))
			{
				this.congratulations.setText(R.string.gameover_congratulations_alltime_highest);
			}
			else if (finalRank > initialRank)
			{
				this.congratulations.setText(R.string.gameover_congratulations_newrank);
				this.rankName.setTextColor(Color.YELLOW);
			}
			else if (score > HighscorePrefs.getGreatestScore(levelId))
			{
				this.congratulations.setText(R.string.gameover_congratulations_newhighscore);
			}
			else
			{
				this.congratulations.setText("");
			}

			// Next rank requirements.
			if (rankTable.isAtTop(score))
			{
				this.nextRank.setText(R.string.gameover_rank_highest);
			}
			else
			{
				int nextScore = rankTable.pointsToNext(score);
				// The next rank's threshold, for example score 40 with pointsToNext 10 gives 50,
				// which is also used to look up that rank's title.
				int requirements = nextScore + score;
				String title = GameResources.ranks[rankTable.indexFor(requirements)];

				this.nextRank.setText(this.nextRankPrefix + " " + requirements + " "
						+ this.nextRankSuffix + " " + title);
			}
		}
		else
		{
			// Without a loaded table only the rank name changes, and the other texts are left as
			// they were.
			this.rankName.setText(R.string.gameover_rank_unavailable);
		}

		HighscorePrefs.saveRankIfHigher(rank, levelId);

		HighscorePrefs.saveIfGreatest(score, levelId);

		GameSettings.addFlightTime(flightTime, mapName);

		GameSettings.updateMaxInAir(maxInAir, mapName);

		GameSettings.addLandedPlanes(score, mapName);

		AirControlActivity androidActivity = this.menu.activity;

		int rateGameCounter = PreferencesHolder.getDefaultPrefs().getInt(
				R.string.prefKeyRateGameCounter);

		boolean shownRateGameDialog = PreferencesHolder.getDefaultPrefs().getBoolean(
				R.string.prefKeyShownRateGameDialog);

		// Asked once: the flag is written before the dialog opens, so later game-overs skip it
		// even when the counter is 35 or higher.
		if (rateGameCounter >= 35 && !shownRateGameDialog)
		{
			PreferencesHolder.getDefaultPrefs().putBooleanById(
					R.string.prefKeyShownRateGameDialog,
					true);

			androidActivity.showDialog(DialogType.RATE_THE_GAME_DIALOG.ordinal());
		}
	}

	public final boolean isReady()
	{
		return true;
	}

}
