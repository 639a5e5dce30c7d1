/*
 * Supplies an action-bar action whose icon is the home drawable; the context passed to its
 * constructor is kept in a field, and tapping the action runs no code here.
 */
package com.sytatia.maps;

import android.content.Context;
import android.view.View;

import com.markupartist.android.widget.ActionBar;
import com.sytatia.maps.template.R;

public class HomeAction implements ActionBar.Action {

	Context context;

	public HomeAction(Context context){
		super();
		this.context = context;
	}
	
	@Override
	public int getDrawable() {
		return R.drawable.ic_title_home_default;
	}

	@Override
	public void performAction(View view) {
	}

}
