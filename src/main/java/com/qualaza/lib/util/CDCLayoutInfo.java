/*
 * Maps layout coordinates to integer pixel positions using a per-instance margin and scale, plus a
 * static screen scale shared by every instance and saved to or loaded from preferences. The
 * constructor copies the current static scales with zero margins, so instances built before
 * LoadFromPreferences keep the old scales until SetScreenLayoutInfo is called on them. The screen
 * methods express results relative to a base scale of 4.0.
 */
package com.qualaza.lib.util;

import com.qualaza.lib.data.PreferenceManager;

import java.io.IOException;
import java.util.Properties;

public class CDCLayoutInfo {

	/* Preference keys of the screen scales */
	public static final String REGISTRY_SCALE_X = "scaleX";
	public static final String REGISTRY_SCALE_Y = "scaleY";

	private double mMarginX;	/* Inner Margin X coordinate 	*/
	private double mMarginY;	/* Inner Margin Y coordinate 	*/
	private double mScaleX;		/* Inner Scale X 				*/
	private double mScaleY;		/* Inner Scale Y 				*/
	
	/**
	 * Both start at 4.0, the same base the screen conversions divide by, so by default those
	 * conversions leave values unscaled.
	 */
	private static double sScreenScaleX = 4.0;
	private static double sScreenScaleY = 4.0;
	
	public CDCLayoutInfo()
	{
		SetScreenLayoutInfo();
	}

	public void setMarginX(double _margin_x) {
		mMarginX = _margin_x;
	}

	public void setMarginY(double _margin_y) {
		mMarginY = _margin_y;
	}

	public void setScaleX(double _scale_x) {
		mScaleX = _scale_x;
	}

	public void setScaleY(double _scale_y) {
		mScaleY = _scale_y;
	}

	public double GetMarginX() {
		return mMarginX;
	}

	public double GetMarginY() {
		return mMarginY;
	}

	public double GetScaleX() {
		return mScaleX;
	}

	public double GetScaleY() {
		return mScaleY;
	}
	
	public int GetRealX(double _x) {
		// The margin is added before scaling and the cast truncates toward zero, e.g. margin 2, x
		// 3, scale 4 gives (2+3)*4 = 20.
		return (int) ((mMarginX + _x) * mScaleX);
	}

	public int GetRealY(double _y) {
		return (int) ((mMarginY + _y) * mScaleY);
	}

	public int GetRealLengthX(double _x) {
		return (int) (_x * mScaleX);
	}

	public int GetRealLengthY(double _y) {
		return (int) (_y * mScaleY);
	}
	
	/* Screen / Export CDC */
	
	public int GetRealScreenX(double _x) {
		return (int) (GetDoubleRealScreenX(_x));
	}

	public int GetRealScreenY(double _y) {		
		return (int) (GetDoubleRealScreenY(_y));
	}

	public double GetDoubleRealScreenX(double _x) {
		// The result is rescaled to the 4.0 base, e.g. scale 8, margin 1, x 2 gives (1+2)*8/4 = 6;
		// at exactly 4.0 the multiply and divide are skipped, giving the same value.
		if (mScaleX != 4.0)
			_x = ((mMarginX + _x) * mScaleX / 4.0);
		else
			_x += mMarginX;
		
		return _x;
	}

	public double GetDoubleRealScreenY(double _y) {
		if (mScaleY != 4.0)
			_y = ((mMarginY + _y) * mScaleY / 4.0);
		else
			_y += mMarginY;
		
		return _y;
	}

	public static void SetScreenScaleX(double _value) {
		CDCLayoutInfo.sScreenScaleX = _value;
	}
	
	public static void SetScreenScaleY(double _value) {
		CDCLayoutInfo.sScreenScaleY = _value;
	}
	
	public static double GetScreenScaleX() {
		return CDCLayoutInfo.sScreenScaleX;
	}
	
	public static double GetScreenScaleY() {
		return CDCLayoutInfo.sScreenScaleY;
	}
	
	public static int GetScreenTextX(double _x) {
		// With screen scale 6, x 10 becomes 6*10/4 = 15; the text and length conversions compute
		// the same value.
		if (CDCLayoutInfo.sScreenScaleX != 4.0)
			_x = CDCLayoutInfo.sScreenScaleX * _x / 4.0;
			
		return (int) _x;
	}
	
	public static int GetScreenTextY(double _y) {
		if (CDCLayoutInfo.sScreenScaleY != 4.0)
			_y = _y * CDCLayoutInfo.sScreenScaleY / 4.0;
		
		return (int) _y;
	}

	public static int GetScreenLengthX(double _x) {
		if (CDCLayoutInfo.sScreenScaleX != 4.0)
			_x = CDCLayoutInfo.sScreenScaleX * _x / 4.0;
			
		return (int) _x;
	}

	public static int GetScreenLengthY(double _y) {
		if (CDCLayoutInfo.sScreenScaleY != 4.0)
			_y = _y * CDCLayoutInfo.sScreenScaleY / 4.0;
		
		return (int) _y;
	}
	
	/* Layout */
	
	public void SetLayoutInfo(double _margin_x, double _margin_y, double _scale_x, double _scale_y)
	{
		mMarginX = _margin_x;
		mMarginY = _margin_y;
		mScaleX = _scale_x;
		mScaleY = _scale_y;
	}

	public void SetScreenLayoutInfo() {
		// Resets both margins to zero and takes the current shared screen scales.
		SetLayoutInfo(0, 0, sScreenScaleX, sScreenScaleY);
	}

	/**
	 * Stores only the static screen scales, not any instance's margins or scales.
	 */
	public static void SaveToPreferences() throws IOException {
		Properties prop = new Properties();
		
		prop.setProperty(REGISTRY_SCALE_X, Double.toString(sScreenScaleX));
		prop.setProperty(REGISTRY_SCALE_Y, Double.toString(sScreenScaleY));
		PreferenceManager.getInstance().setPreferences(PreferenceManager.Preference.CDC_LAYOUT, prop);
		
	}
	
	public static void LoadFromPreferences() throws IOException {
		Properties properties = PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.CDC_LAYOUT);
		// 4.0 is passed as the default, matching the initial static value.
		sScreenScaleX = PreferenceManager.readDouble(properties, REGISTRY_SCALE_X, 4.0);
		sScreenScaleY = PreferenceManager.readDouble(properties, REGISTRY_SCALE_Y, 4.0);
	}
	
}
