package app.game;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helper class to assist with view binding.
 */
public abstract class ViewBinder implements android.view.View.OnClickListener,
		ResultCallback {

	protected ViewGroup container;
	private final int viewId;
	protected final MainMenuController menu;

	public ViewBinder(MainMenuController menu, int viewId) {
		this.menu = menu;
		this.viewId = viewId;
	}

	/**
	 * Binding happens only once. The first result finds the view, attaches this as click listener
	 * and calls onBound. Later results do nothing.
	 */
	@Override
	public void onResult(Object result) {
		if (container == null) {

			// Find the view
			container = (ViewGroup) menu.getMenuSwitcher().findViewById(
					viewId);
			// Throws if the menu switcher does not contain the view yet, so the layout must be
			// inflated before the first result.
			if (container == null) {
				throw new IllegalStateException(
						"Unable to find view, is it inflated yet? ViewId="
								+ viewId);
			}

			// Bind the listener (if this implements it)
			if (this instanceof View.OnClickListener) {
				ViewUtils.attachListener(container, this);
			}

			// Let implementing classes set up their own stuff
			onBound();
		}
	}

	protected abstract void onBound();

	/**
	 * Converts bottomDIP to pixels and keeps the other three paddings. For example, 10 dip at
	 * density 1.5 gives 15 px.
	 */
	public static void setBottomPadding(View button, int bottomDIP) {
		button.setPadding(button.getPaddingLeft(), button.getPaddingTop(),
				button.getPaddingRight(), (int) (bottomDIP * DisplayMetricsManager
						.getDensity()));
	}
}
