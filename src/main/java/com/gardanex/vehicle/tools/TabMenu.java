package com.gardanex.vehicle.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardanex.vehicle.ui.R;

/**
 * The frame screens' menu: a row of title tabs above a grid of icon and name cells, in a popup
 * that the screen shows above its bottom bar. Grid position i is itemNames[i]; the screen sets
 * the item click listener on getGridView().
 */
public class TabMenu {
	private PopupWindow popup;
	private GridView gridView;
	private View layout;

	public TabMenu(Context context, String[] titleNames, String[] itemNames, int[] itemIcons) {
		layout = LayoutInflater.from(context).inflate(R.layout.tabmenu, null);
		LinearLayout titles = (LinearLayout) layout.findViewById(R.id.tabmenu_titles);
		for (int i = 0; i < titleNames.length; i++) {
			TextView title = new TextView(context);
			title.setText(titleNames[i]);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 8, 0, 8);
			// The first tab is the current one.
			title.setTextColor(i == 0 ? Color.rgb(30, 111, 184) : Color.DKGRAY);
			// Width 0 with weight 1 gives each title an equal share of the row.
			titles.addView(title, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		gridView = (GridView) layout.findViewById(R.id.tabmenu_grid);
		// Reuses the around screen's cell adapter; itemIcons sets the count, so itemNames must be
		// at least as long.
		gridView.setAdapter(new SearchAroundAdapter(context, itemIcons, itemNames));
		// Only the size is set here; showing and dismissing are left to the screen through
		// getPopup.
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public PopupWindow getPopup() {
		return popup;
	}

	public GridView getGridView() {
		return gridView;
	}

	/** Slides the menu up into place; called right after the popup is shown. */
	public void startFlipping() {
		// Y goes from 1 to 0 of its own height: the menu starts one full height below its place
		// and arrives in 250 ms.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(250);
		layout.startAnimation(anim);
	}
}
