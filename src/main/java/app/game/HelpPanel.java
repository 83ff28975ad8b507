/*
 * Base for a paged help screen: it loads the general and cargo title and text arrays, wires the
 * OK, next and previous buttons to itself, and keeps a page index clamped to the page count.
 * Subclasses supply onClick and onPageChanged, which runs after every next or previous step.
 * bindView must run before setOkLabel or showPage, because both dereference the bound views.
 */
package app.game;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.R;

public abstract class HelpPanel implements View.OnClickListener {
    final String[] titles;
    final String[] texts;
    final String[] cargoTitles;
    final String[] cargoTexts;
    protected int index;
    private int pageCount;
    private Button okButton;
    private View nextButton;
    private View prevButton;
    private TextView titleView;
    private TextView textView;

    public HelpPanel(Context ctx) {
        Resources resources = ctx.getResources();

        titles = resources.getStringArray(R.array.helpTitles);
        GameResources.checkInitialized(titles);
        texts = resources.getStringArray(R.array.helpTexts);
        GameResources.checkInitialized(texts);
        cargoTitles = resources.getStringArray(R.array.helpCargoTitles);
        GameResources.checkInitialized(cargoTitles);
        cargoTexts = resources.getStringArray(R.array.helpCargoTexts);
        GameResources.checkInitialized(cargoTexts);
    }

    public final View bindView(View view) {
        okButton = (Button) view.findViewById(R.id.btnHelpOk);
        nextButton = view.findViewById(R.id.btnHelpNext);
        prevButton = view.findViewById(R.id.btnHelpPrev);
        okButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.helpTitle);
        textView = (TextView) view.findViewById(R.id.helpText);

        return view;
    }

    protected final void setOkLabel(boolean isGameView) {
        if (isGameView) {
            okButton.setText(R.string.button_start);
        } else {
            okButton.setText(R.string.button_back);
        }
    }

    protected final void setPageCount(int count) {
        pageCount = count;
        // The index returns to the first page whenever the count changes.
        index = 0;
    }

    protected final void showPage(String title, String text) {
        boolean first = index == 0;
        // With a single page both flags are true and both arrows are hidden; INVISIBLE keeps their
        // layout space.
        boolean last = index == pageCount - 1;
        titleView.setText(title);
        textView.setText(text);
        prevButton.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    protected final void previous() {
        // Clamping keeps the index within 0 to pageCount-1, and onPageChanged still fires when the
        // index did not move.
        index--;
        if (index < 0) index = 0;
        onPageChanged();
    }

    protected final void next() {
        index++;
        // With pageCount 5, next from index 4 goes to 5 and is pulled back to 4.
        if (index == pageCount) index = pageCount - 1;
        onPageChanged();
    }

    protected abstract void onPageChanged();
}
