/*
 * Static helpers that read screen facts from an Android Context: inflating a layout with no
 * parent, the default display's pixel size, and the screen-size class. getScreenSize measures once
 * and keeps the Point in a static field, so later calls with any context return that first result.
 * isLargeScreen and getRatio build on getConfig.
 */
package com.qualaza.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class ContextHelper {

	/**
	 * Filled on the first getScreenSize call and never reset; callers share this one Point, so
	 * changing its fields changes the cached size.
	 */
	private static Point screenSize;

	public ContextHelper() {
	}

	public static View createViewForId(final Context targetContext, final int layoutId) {
		LayoutInflater inflater = (LayoutInflater) targetContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}

	public static Point getScreenSize(final Context context) {
		if (screenSize == null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			screenSize = new Point(display.getWidth(), display.getHeight());
		}

		return screenSize;
	}

	public static boolean isLargeScreen(final Context context) {
		int config = getConfig(context);
		return config == Configuration.SCREENLAYOUT_SIZE_LARGE || config == Configuration.SCREENLAYOUT_SIZE_XLARGE;

	}

	public static int getConfig(final Context context) {
		// Masking keeps only the size bits of screenLayout, such as SCREENLAYOUT_SIZE_LARGE, and
		// drops the other layout flags.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static float getRatio(final Context context) {
		// A scale factor of 1.5 on large and extra-large screens, otherwise 1.
		return isLargeScreen(context) ? 1.5f : 1;
	}
}
