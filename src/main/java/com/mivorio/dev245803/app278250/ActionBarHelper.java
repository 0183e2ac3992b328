/*
 * Static helpers the screens call while setting up their action bar, keeping no state between
 * calls. getThemeId finds the theme a screen runs with, and applyTheme reads that theme's action
 * bar style and copies its background onto the bar. setHomeUp and handleHomeItem make the home
 * button act as up, which closes the screen. findActionBar takes the bar from a Sherlock screen
 * and otherwise falls back to the platform bar.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

/** Action bar set-up shared by the screens. */
public final class ActionBarHelper {
	private ActionBarHelper() {}

	/** The theme the screen runs with: its own theme, else the application's. Never -1. */
	public static int getThemeId(Context context) {
		// 0 stands for "no theme of its own". A non-activity context, or an activity the package
		// manager cannot find, keeps 0 and falls through to the application's theme.
		int themeId = 0;
		if (context instanceof Activity) {
			try {
				themeId = context.getPackageManager()
						.getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				themeId = 0;
			}
		}
		return themeId != 0 ? themeId : context.getApplicationInfo().theme;
	}

	/** Shows the home button as up (or not) and the logo in place of the icon (or not). */
	public static void setHomeUp(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
		actionBar.setDisplayUseLogoEnabled(useLogo);
		actionBar.setHomeButtonEnabled(homeAsUp);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/** Gives the action bar the background of the theme's action bar style; a null bar is left alone. */
	public static void applyTheme(ActionBar actionBar, int themeId) {
		if (actionBar == null || themeId == 0)
			return;
		Context context = actionBar.getThemedContext();
		// This is a two-step lookup. The theme gives the id of its action bar style, and that
		// style then gives the background; each TypedArray is recycled once it has been read.
		TypedArray a = context.obtainStyledAttributes(themeId, new int[] { R.attr.actionBarStyle });
		int style = a.getResourceId(0, 0);
		a.recycle();
		a = context.obtainStyledAttributes(style, new int[] { R.attr.background });
		Drawable background = a.getDrawable(0);
		a.recycle();
		// A style without a background leaves the bar's current background in place.
		if (background != null)
			actionBar.setBackgroundDrawable(background);
	}

	/** Leaves the screen on the home item; true if the item was handled. */
	public static boolean handleHomeItem(Activity activity, MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return false;
		// Up is handled like back: the screen closes instead of opening a parent screen.
		activity.finish();
		return true;
	}

	/** The application's label. */
	public static CharSequence getLabel(Context context, int themeId) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	/** The screen's action bar, or null when it has none. */
	public static Object findActionBar(Activity activity) {
		if (activity instanceof SherlockActivity)
			return ((SherlockActivity) activity).getSupportActionBar();
		if (activity instanceof SherlockListActivity)
			return ((SherlockListActivity) activity).getSupportActionBar();
		return activity.getActionBar();
	}
}
