/*
 * Drives a two-page ViewSwitcher. The first page shows the player's rank, percentile and next-rank
 * target. The second page shows the highscore list. showHighscore binds views lazily on its first
 * call, fills the rank page from the map's RankTable and the stored best score, and then calls
 * loadData. loadData reuses the request cached in HighscoreManager or starts a task, and then sets
 * loadState. updateView renders whichever of loading, dataReady or failed is current, and
 * onDataLoaded feeds results back into it. Clicks move between the pages, open the activity's
 * dialogs, refresh, or cancel the tasks and finish.
 */
package dk.lantevik.highscore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.game.GameResources;
import app.game.GeoLocator;
import app.game.ViewUtils;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

import java.util.ArrayList;

/**
 * Controller that handles "top ranks" and highscore overlays
 *
 *
 */
public final class HighscoreController implements View.OnClickListener {

    private final int viewSwitcherId;
    private final Activity activity;
    private ViewSwitcher viewSwitcher;
    private HighscoreLoadTask loadTask;
    private FetchTask fetchTask;
    private View highscoreView;
    private TextView loadingText;
    private String highscoreTitle;
    private TextView rankNameText;
    private TextView nextRankText;
    private TextView nextRankNameText;
    private TextView topPercentView;
    private int mapId;
    /**
     * The current request whose scores are shown. It is read by updateView only when loadState is
     * dataReady.
     */
    HighscoreRequest highscoreList;
    /**
     * Starts as loading. refresh is refused while in this state, so a second load cannot start on
     * top of one that is running.
     */
    private LoadState loadState = LoadState.loading;
    private TextView titleText;
    private Typeface typeface;
    private final String topPercentPrefix;
    private final String topPercentSuffix;
    private final String nextRankPrefix;
    private final String nextRankSuffix;

    public HighscoreController(HighscoreActivity activity) {
        this.activity = activity;
        this.typeface = activity.getTypeface();
        this.viewSwitcherId = R.id.highscore_viewswitcher;
        this.topPercentPrefix = GameResources.getString(R.string.gameover_toppercent_1);
        this.topPercentSuffix = GameResources.getString(R.string.gameover_toppercent_2);

        this.nextRankPrefix = GameResources.getString(R.string.gameover_next_rank_1);
        this.nextRankSuffix = GameResources.getString(R.string.gameover_next_rank_2);
    }

    /**
     * The param must be an IntStringPair, or the cast below throws ClassCastException. It may be
     * called again with another map. Views are bound only once, but the texts and the data are
     * refreshed on each call.
     */
    public final void showHighscore(Object param) {
        // First call only: every listener and TextView reference is set up here, and the name
        // dialog is opened when no highscore name is stored yet.
        if (viewSwitcher == null) {
            viewSwitcher = (ViewSwitcher) activity.findViewById(viewSwitcherId);
            if (viewSwitcher == null) {
                throw new IllegalStateException("Unable to find view, is it inflated yet? ViewId=" + viewSwitcherId);
            }
            ViewUtils.attachListener(viewSwitcher, this);

            viewSwitcher.findViewById(R.id.btnhsrankContinue).setOnClickListener(this);
            viewSwitcher.findViewById(R.id.hsrank).setOnClickListener(this);

            rankNameText = (TextView) viewSwitcher.findViewById(R.id.hsrank_text_rank_name);
            nextRankText = (TextView) viewSwitcher.findViewById(R.id.hsrank_text_next_rank);
            nextRankNameText = (TextView) viewSwitcher.findViewById(R.id.hsrank_text_next_rank_name);
            topPercentView = (TextView) viewSwitcher.findViewById(R.id.hsrank_toppercent);
            titleText = (TextView) viewSwitcher.findViewById(R.id.hsrankTitle);

            highscoreView = viewSwitcher.findViewById(R.id.highscore);
            if (highscoreView == null) {
                throw new IllegalStateException("No hs view");
            }
            loadingText = (TextView) highscoreView.findViewById(R.id.highscore_loading);
            highscoreView.findViewById(R.id.btnHsOk);
            Button setHsNameButton = (Button) highscoreView.findViewById(R.id.btnHsName);
            Button setHsRadiusButton = (Button) highscoreView.findViewById(R.id.btnHsRadius);
            Button refreshButton = (Button) highscoreView.findViewById(R.id.btnHsRefresh);
            setHsNameButton.setOnClickListener(this);
            setHsRadiusButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            String highscoreName = HighscorePrefs.getHighscoreName("");
            if (highscoreName.equals("")) {
                activity.showDialog(1);
            }
        }
        // The mapId set here is used later by loadData and refresh, so it must be assigned before
        // loadData runs.
        IntStringPair intStringPair = (IntStringPair) param;
        mapId = intStringPair.mapId;
        highscoreTitle = intStringPair.label;

        // go to the first view
        viewSwitcher.setDisplayedChild(0);

        RankTable rankTable = HighscoreManager.getInstance().getRankTable(mapId);

        int currentScore = HighscorePrefs.getGreatestScore(mapId);
        String rankName;
        String topPercentText;
        String nextRankLabelValue;
        String nextRankNameValue;
        // With a loaded table the rank comes from the best score. Otherwise the rank saved in
        // preferences is shown and the percentile and next-rank texts are left blank.
        if (rankTable.isLoaded()) {
            int currentRankIndex = rankTable.indexFor(currentScore);
            rankName = rankTable.getLabel(currentRankIndex);
            // A percentile of 100 is hidden. For example, 5 gives the prefix, a space, "5" and the
            // suffix.
            if (rankTable.getPercentile(currentRankIndex) < 100) {
                String percent = "" + rankTable.getPercentile(currentRankIndex);
                topPercentText = topPercentPrefix + " " + percent + topPercentSuffix;
            } else {
                topPercentText = "";
            }

            if (rankTable.isLastRank(currentRankIndex)) {
                nextRankLabelValue = GameResources.getString(R.string.gameover_rank_highest);
                nextRankNameValue = "";
            } else {
                // Example: a best score of 1200 with 300 points to go gives a target of 1500. The
                // label reads prefix 1500 suffix, and the next rank name is the
                // GameResources.ranks entry at the index for 1500.
                int pointsToNext = rankTable.pointsToNext(currentScore);
                int target = currentScore + pointsToNext;
                int nextRankIndex = rankTable.indexFor(target);
                nextRankLabelValue = nextRankPrefix + " " + target + " " + nextRankSuffix;

                nextRankNameValue = GameResources.ranks[nextRankIndex];
            }
        } else {
            int highestRank = HighscorePrefs.getHighscoreRank(mapId);
            if (highestRank >= 0) {
                rankName = rankTable.getLabel(highestRank);
            } else {
                rankName = "textrankdname";
            }
            topPercentText = "";
            nextRankLabelValue = "";

            nextRankNameValue = "";
        }

        titleText.setText(this.highscoreTitle);
        rankNameText.setText(rankName);
        topPercentView.setText(topPercentText);
        nextRankText.setText(nextRankLabelValue);
        nextRankNameText.setText(nextRankNameValue);

        // Loading happens after the rank texts are set, so the rank page is filled even while the
        // list is still loading.
        loadData();
    }

    /**
     * Implements {@link View.OnClickListener}
     */
    @Override
    public final void onClick(View view) {
        // An OutOfMemoryError thrown while handling a click is passed to CrashHandler instead of
        // propagating.
        try {
            switch (view.getId()) {
            case R.id.hsrank:
            case R.id.btnhsrankContinue:
                viewSwitcher.showNext();
                break;
            case R.id.btnHsRadius:
                activity.showDialog(2);
                break;
            case R.id.btnHsRefresh:
                refresh();
                break;
            case R.id.btnHsName:
                activity.showDialog(1);
                break;
            // Both tasks are asked to cancel and their references are dropped before the activity
            // finishes.
            case R.id.btnHsOk:
                if (loadTask != null) {
                    loadTask.requestCancel();
                    loadTask = null;
                }
                if (fetchTask != null) {
                    fetchTask.requestCancel();
                    fetchTask = null;
                }
                activity.finish();
                break;
            // An unknown view id throws, and the message gives the id in decimal and in hex.
            default:
                throw new IllegalStateException("" + view.getId() + " / " + Integer.toHexString(view.getId()));
            }
        } catch (OutOfMemoryError e) {
            CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
        }
    }

    /**
     * Three cases. With no cached request, or a cancelled one, a HighscoreLoadTask is started for
     * the map. With a request still running, a FetchTask waits for it. With a finished request,
     * the data is ready at once. updateView then renders the state that was chosen.
     */
    private void loadData() {

        highscoreList = HighscoreManager.getInstance().getCachedList(mapId);
        if (highscoreList == null || highscoreList.isCancelled()) {
            loadTask = new HighscoreLoadTask(this);
            loadTask.execute(new Integer[] { Integer.valueOf(mapId) });
            loadState = LoadState.loading;
        } else if (!highscoreList.isDone()) {
            // a request is still running; wait for it
            fetchTask = new FetchTask(this);
            fetchTask.execute();
            loadState = LoadState.loading;
        } else {
            loadState = LoadState.dataReady;
        }
        updateView();
    }

    /**
     * Does nothing until showHighscore has bound highscoreView. Any state other than the three
     * known ones throws.
     */
    public final void updateView() {
        View hsview = highscoreView;
        if (hsview == null) {
            return;
        }
        if (loadState == LoadState.dataReady) {
            ArrayList scores = highscoreList.getScores();
            String title;
            switch (HighscorePrefs.getRadius()) {
            case City:
                title = highscoreTitle + " city of " + GeoLocator.getInstance().getCity();
                break;
            case ZipCode:
                title = highscoreTitle + " Postal Code " + GeoLocator.getInstance().getPostalCode();
                break;
            case Country:
                title = highscoreTitle + " country " + GeoLocator.getInstance().getCountry();
                break;
            case Global:
                title = highscoreTitle + " Global";
                break;
            default:
                throw new RuntimeException("");
            }

            // The adapter gets a shallow copy of the scores, so later changes to the request's own
            // list do not reach the ListView.
            ArrayList threadSafeClone = (ArrayList) scores.clone();
            View root = highscoreView;
            LayoutInflater inflater = activity.getLayoutInflater();
            Context context = activity.getBaseContext();
            // An empty list shows a hint in the loading text. The list view and its title are left
            // as they were.
            if (threadSafeClone.size() == 0) {
                loadingText.setText("Empty highscore list. Try and change radius.");
            } else {
                ListView listView = (ListView) root.findViewById(R.id.highscore_list);

                TextView hsTitle = (TextView) root.findViewById(R.id.hsTitle);
                hsTitle.setText(title);
                listView.setAdapter(new HighscoreAdapter(inflater, context, R.layout.highscore_entry,

                new int[] { // list of ids from to.
                                R.id.hs_entry_rank, R.id.hs_entry_name, R.id.hs_entry_score, R.id.hs_entry_time,
                                R.id.hs_entry_location }, threadSafeClone, typeface));
                ((TextView) root.findViewById(R.id.highscore_loading)).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (loadState == LoadState.loading) {
            // sendt til rank screen, loader nu data
            TextView hsTitle = (TextView) hsview.findViewById(R.id.hsTitle);
            hsTitle.setText(highscoreTitle);
            loadingText.setText("Loading...");
            loadingText.setVisibility(View.VISIBLE);
            ((ListView) hsview.findViewById(R.id.highscore_list)).setVisibility(View.GONE);
        } else if (loadState == LoadState.failed) {
            // Only the message is changed here. The list view's visibility is left as the loading
            // branch set it.
            loadingText.setText("Sorry, error loading highscores. Are you online? Try again later.");
            loadingText.setVisibility(View.VISIBLE);
        } else {
            throw new RuntimeException("kkk");
        }
    }

    /**
     * A null or cancelled result marks the load as failed. Otherwise the result replaces
     * highscoreList. Either way the view is redrawn.
     */
    final void onDataLoaded(HighscoreRequest highscoreList) {
        if (highscoreList == null || highscoreList.isCancelled()) {
            loadState = LoadState.failed;
        } else {
            this.highscoreList = highscoreList;
            loadState = LoadState.dataReady;
        }
        updateView();
    }

    /**
     * Drops the cached request for the map, so loadData finds nothing and starts a fresh
     * HighscoreLoadTask. It is ignored while a load is running.
     */
    public final void refresh() {
        if (loadState != LoadState.loading) {
            HighscoreManager.getInstance().removeCachedList(mapId);
            loadData();
        }
    }
}
