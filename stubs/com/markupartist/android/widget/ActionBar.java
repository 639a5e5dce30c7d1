/*
 * Stand-in for the android-actionbar widget, which no registry serves: a horizontal bar,
 * inflatable from a layout, that shows each action's drawable as a button whose tap calls the
 * action. Only the members that the app calls.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ActionBar extends LinearLayout {

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The home action becomes the bar's first child here, unlike the android-actionbar widget,
	 * which shows it in a separate home view.
	 */
	public void setHomeAction(Action action) {
		addView(newButton(action), 0);
	}

	public void addAction(Action action) {
		addView(newButton(action));
	}

	private ImageButton newButton(final Action action) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				action.performAction(view);
			}
		});
		return button;
	}
}
