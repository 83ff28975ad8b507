/*
 * Walks a view tree depth first and sets one click listener on every view of a chosen class; the
 * two-argument form uses Button as that class.
 */
package app.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * View tree helpers.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the listener on every Button (CheckBoxes included) below the given group.
	 */
	public static void attachListener(ViewGroup group, View.OnClickListener listener) {
		attachListener(group, listener, Button.class);
	}

	/**
	 * Sets the listener on every view of the given class below the given group, at any depth.
	 */
	public static void attachListener(ViewGroup group, View.OnClickListener listener, Class<? extends View> viewClass) {
		// The loop only sets listeners and never adds or removes children, so the count stays
		// fixed during it.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Tested before the ViewGroup branch, so a matching group receives the listener and
			// its children are still searched.
			if (viewClass.isInstance(child)) {
				child.setOnClickListener(listener);
			}
			if (child instanceof ViewGroup) {
				attachListener((ViewGroup) child, listener, viewClass);
			}
		}
	}
}
