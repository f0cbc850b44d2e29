/*
 * PrintOption gathers printer layout and printing flags, plus counters, custom start/end values
 * and option slots that are never persisted. The constructor applies defaults through
 * SetDefaultPrinterSetUp. SaveToPreferences turns the persistent subset into a Properties object
 * keyed by the REGISTRY_ constants and hands it to PreferenceManager under PRINT_OPTION.
 * LoadFromPreferences reads the same keys back, passing a DEFAULT_ constant or a fixed literal as
 * the fallback for each one. Most other members are plain field reads and writes.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.data.PreferenceManager;
import com.qualaza.lib.ui.lotofoot.BitmapExtended;

import java.io.IOException;
import java.util.Properties;

public class PrintOption {
	
	public static final int DEFAULT_COUPON_TYPE = 2;

	public static final int DEFAULT_X_MARGIN = 0;
	public static final int DEFAULT_Y_MARGIN = 0;
	
	/**
	 * These defaults serve both SetDefaultPrinterSetUp and the fallbacks in LoadFromPreferences.
	 * The int value 100 widens to the double 100.0 when passed to SetXScale, SetYScale or
	 * readDouble.
	 */
	public static final int DEFAULT_X_SCALE = 100;
	public static final int DEFAULT_Y_SCALE = 100;	
	
	public static final BitmapExtended.DriverMode DEFAULT_DRIVER_MODE = BitmapExtended.DriverMode.VECTOR_PRINTER;
	public static final PrintMode DEFAULT_PRINT_MODE = PrintMode.ALL;
	public static final boolean DEFAULT_PRINT_CROSS = true;
	public static final boolean DEFAULT_PRINT_NAME = false;
	public static final boolean DEFAULT_PRINT_NUMBER = true;
	public static final boolean DEFAULT_PRINT_PRICE = true;
	public static final boolean DEFAULT_PRINT_BET = true;
	/**
	 * SetPrintCrossCharacter uses its own "x" literal for empty input, so changing this constant
	 * alone changes only the reset value and the load fallback, not the empty-string replacement.
	 */
	public static final String DEFAULT_PRINT_CROSS_CHARACTER = "x";
	
	/**
	 * PrintOption specific constants 
	 */
	public static final int NB_MAX_PRINT_OPTIONS = 16;

	/**
	 * Registry keys
	 */
	public static final String REGISTRY_COUPON_TYPE = "mCouponTypeNew";
	/**
	 * Each key names one Properties entry that SaveToPreferences writes and LoadFromPreferences
	 * reads. Renaming a key leaves values saved under the old name unread, so loads fall back to
	 * the defaults.
	 */
	public static final String REGISTRY_X_MARGIN = "mX";
	public static final String REGISTRY_Y_MARGIN = "mY";
	public static final String REGISTRY_X_SCALE = "sX";
	public static final String REGISTRY_Y_SCALE = "sY";
	public static final String REGISTRY_DRIVER_MODE = "driverMode";
	public static final String REGISTRY_PRINT_MODE = "printMode";
	public static final String REGISTRY_PRINT_CROSS = "printCross";
	public static final String REGISTRY_PRINT_NAME = "printName";
	public static final String REGISTRY_PRINT_NUMBER = "printNumber";
	public static final String REGISTRY_PRINT_PRICE = "printPrice";
	public static final String REGISTRY_PRINT_BET = "printBet";
	public static final String REGISTRY_PRINT_CROSS_CHARACTER = "printCrossChar";
	public static final String REGISTRY_PRINT_CROSS_CHARACTER_WIDTH = "printCrossCharX";
	public static final String REGISTRY_PRINT_CROSS_CHARACTER_HEIGHT = "printCrossCharY";
	public static final String REGISTRY_PRINT_CROSS_BOLD_FONT = "printCrossBoldFont";
	public static final String REGISTRY_PRINTER_NAME = "printerName";
	public static final String REGISTRY_PRINT_LANDSCAPE = "printLandscape";

	/**
	 * Saved by constant name through the enum's toString and restored through
	 * PreferenceManager.readPrintMode, so renaming a constant changes the stored text.
	 */
	public enum PrintMode {
		ONE, CUSTOM, ALL, CUSTOM_GRID
	}

	/**
	 * Two option values with accessors only; neither the reset nor the preference methods touch
	 * them.
	 */
	private int mPrintOption1;
	private int mPrintOption2;

	private int mXMargin;
	private int mYMargin;
	/**
	 * Scales are doubles while their defaults are ints, so Double.toString stores a scale of 100
	 * as "100.0".
	 */
	private double mXScale;
	private double mYScale;
	private BitmapExtended.DriverMode mDriverMode;

	private PrintMode mPrintMode;
	private boolean mPrintCross;
	/**
	 * Exposed as GetPrintName and SetPrintName, and persisted under REGISTRY_PRINT_NAME.
	 */
	private boolean mPrintTeamNames;
	/**
	 * Exposed as GetPrintNumber and SetPrintNumber, and persisted under REGISTRY_PRINT_NUMBER.
	 */
	private boolean mPrintNumBulletin;
	private boolean mPrintPrice;
	private boolean mPrintBet;
	
	/**
	 * From here to mNbTotalBulletin the fields are runtime-only: SaveToPreferences never writes
	 * them and LoadFromPreferences never reads them.
	 */
	private int mCustomStart;
	private int mCustomEnd;

	/**
	 * Read and written through GetCurrentBulletin and SetCurrentBulletin.
	 */
	private int mOneBulletin;
	
	private int mCustomStartGrid;
	private int mCustomEndGrid;
	
	private int mNbGridPerCoupon;
	private int mNbTotalGrid;
	private int mNbTotalBulletin;
	
	/**
	 * Fixed at 16 slots: GetPrintOptionAt and SetPrintOptionAt accept indexes 0 to 15 and throw
	 * ArrayIndexOutOfBoundsException otherwise. The slots are cleared on reset and never
	 * persisted.
	 */
	private int mPrintOptions[] = new int[NB_MAX_PRINT_OPTIONS];

	private int mCouponType;
	
	/**
	 * Width and height default to 0, both on reset and when a key is absent from the saved
	 * preferences.
	 */
	private int mPrintCrossCharacterHeight;
	private int mPrintCrossCharacterWidth;
	private String mPrintCrossCharacter;
	private boolean mPrintCrossBoldFont;

	/**
	 * Null after construction until setPrinterName or LoadFromPreferences sets it. A load with no
	 * saved name sets it to the empty string.
	 */
	private String mPrinterName;
	private boolean mLandscape = false;
	
	
	/**
	 * mNbTotalBulletin is zeroed here rather than in SetDefaultPrinterSetUp, so only a new object
	 * starts at zero; a later reset keeps the current total.
	 */
	public PrintOption() {
		mNbTotalBulletin = 0;
		SetDefaultPrinterSetUp();
	}

	/**
	 * Save PrintOption attributes to Preferences
	 * 
	 * @throws IOException
	 */
	public void SaveToPreferences() throws IOException {
		// Numbers and flags are stored as their toString text: a margin of 5 becomes "5" and true
		// becomes "true". Properties.setProperty rejects null values with NullPointerException, so
		// driver mode, print mode, printer name and cross character must all be non-null before
		// this is called.
		Properties p = new Properties();

		p.setProperty(REGISTRY_COUPON_TYPE, Integer.toString(GetCouponType()));
		p.setProperty(REGISTRY_X_MARGIN, Integer.toString(GetXMargin()));
		p.setProperty(REGISTRY_Y_MARGIN, Integer.toString(GetYMargin()));
		p.setProperty(REGISTRY_X_SCALE, Double.toString(GetXScale()));
		p.setProperty(REGISTRY_Y_SCALE, Double.toString(GetYScale()));

		p.setProperty(REGISTRY_DRIVER_MODE, GetDriverMode().toString());
		p.setProperty(REGISTRY_PRINT_MODE, GetPrintMode().toString());

		p.setProperty(REGISTRY_PRINT_CROSS, Boolean.toString(GetPrintCross()));
		p.setProperty(REGISTRY_PRINT_NAME, Boolean.toString(GetPrintName()));
		p.setProperty(REGISTRY_PRINT_NUMBER, Boolean.toString(GetPrintNumber()));
		p.setProperty(REGISTRY_PRINT_PRICE, Boolean.toString(GetPrintPrice()));
		p.setProperty(REGISTRY_PRINT_BET, Boolean.toString(GetPrintBet()));

		p.setProperty(REGISTRY_PRINT_CROSS_CHARACTER, GetPrintCrossCharacter());
		p.setProperty(REGISTRY_PRINT_CROSS_CHARACTER_WIDTH, Integer.toString(GetPrintCrossCharacterWidth()));
		p.setProperty(REGISTRY_PRINT_CROSS_CHARACTER_HEIGHT, Integer.toString(GetPrintCrossCharacterHeight()));
		p.setProperty(REGISTRY_PRINT_CROSS_BOLD_FONT, Boolean.toString(GetPrintCrossBoldFont()));

		p.setProperty(REGISTRY_PRINTER_NAME, mPrinterName);
		p.setProperty(REGISTRY_PRINT_LANDSCAPE, Boolean.toString(isLandscape()));
		
		// Hands the set to PreferenceManager under the PRINT_OPTION slot, the same slot
		// LoadFromPreferences reads.
		PreferenceManager.getInstance().setPreferences(PreferenceManager.Preference.PRINT_OPTION, p);
		
	}

	/**
	 * Load preferences from the properties It contains print options
	 * 
	 * @throws IOException
	 * 
	 */
	public void LoadFromPreferences() throws IOException {
		// Each read passes a fallback. For cross width, height, bold font, printer name and
		// landscape, the fallbacks are the literals 0, 0, false, "" and false rather than DEFAULT_
		// constants.
		Properties p = PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.PRINT_OPTION);

		
		SetCouponType(PreferenceManager.readInt(p, REGISTRY_COUPON_TYPE, DEFAULT_COUPON_TYPE));
		SetXMargin(PreferenceManager.readInt(p, REGISTRY_X_MARGIN, DEFAULT_X_MARGIN));
		SetYMargin(PreferenceManager.readInt(p, REGISTRY_Y_MARGIN, DEFAULT_Y_MARGIN));
		SetXScale(PreferenceManager.readDouble(p, REGISTRY_X_SCALE, DEFAULT_X_SCALE));
		SetYScale(PreferenceManager.readDouble(p, REGISTRY_Y_SCALE, DEFAULT_Y_SCALE));

		SetDriverMode(PreferenceManager.readDriverMode(p, REGISTRY_DRIVER_MODE, DEFAULT_DRIVER_MODE));
		SetPrintMode(PreferenceManager.readPrintMode(p, REGISTRY_PRINT_MODE, DEFAULT_PRINT_MODE));

		SetPrintCross(PreferenceManager.readBoolean(p, REGISTRY_PRINT_CROSS, DEFAULT_PRINT_CROSS));
		SetPrintName(PreferenceManager.readBoolean(p, REGISTRY_PRINT_NAME, DEFAULT_PRINT_NAME));
		SetPrintNumber(PreferenceManager.readBoolean(p, REGISTRY_PRINT_NUMBER, DEFAULT_PRINT_NUMBER));
		SetPrintPrice(PreferenceManager.readBoolean(p, REGISTRY_PRINT_PRICE, DEFAULT_PRINT_PRICE));
		SetPrintBet(PreferenceManager.readBoolean(p, REGISTRY_PRINT_BET, DEFAULT_PRINT_BET));

		SetPrintCrossCharacterWidth(PreferenceManager.readInt(p, REGISTRY_PRINT_CROSS_CHARACTER_WIDTH, 0));
		SetPrintCrossCharacterHeight(PreferenceManager.readInt(p, REGISTRY_PRINT_CROSS_CHARACTER_HEIGHT, 0));
		// Uses the plain Properties lookup, so a stored empty string reaches
		// SetPrintCrossCharacter, which turns it into "x".
		SetPrintCrossCharacter(p.getProperty(REGISTRY_PRINT_CROSS_CHARACTER, DEFAULT_PRINT_CROSS_CHARACTER));
		SetPrintCrossBoldFont(PreferenceManager.readBoolean(p, REGISTRY_PRINT_CROSS_BOLD_FONT, false));

		// With a non-null fallback, getProperty returns the empty string rather than null when no
		// name was saved.
		setPrinterName(p.getProperty(REGISTRY_PRINTER_NAME, ""));
		setLandscape(PreferenceManager.readBoolean(p, REGISTRY_PRINT_LANDSCAPE, false));

	}

	public void setLandscape(boolean landscape) {
		mLandscape = landscape;
	}
	
	public boolean isLandscape() {
		return mLandscape;
	}

	/**
	 * Restores margins, scales, driver mode, cross-character settings and printing flags to their
	 * defaults, clears the custom start/end and grid-count fields, and sets the grid-per-coupon
	 * count to 1. It also zeroes all 16 option slots. Print mode, printer name, landscape,
	 * mPrintOption1, mPrintOption2 and mNbTotalBulletin stay unchanged, and nothing is written to
	 * preferences.
	 */
	public void SetDefaultPrinterSetUp() {
		SetCouponType(DEFAULT_COUPON_TYPE);

		SetXMargin(DEFAULT_X_MARGIN);
		SetYMargin(DEFAULT_Y_MARGIN);

		SetXScale(DEFAULT_X_SCALE);
		SetYScale(DEFAULT_Y_SCALE);

		SetDriverMode(DEFAULT_DRIVER_MODE);

		SetPrintCrossCharacterWidth(0);
		SetPrintCrossCharacterHeight(0);
		SetPrintCrossCharacter(DEFAULT_PRINT_CROSS_CHARACTER);
		SetPrintCrossBoldFont(false);

		mCustomStart = 0;
		mCustomEnd = 0;
		mOneBulletin = 0;

		mCustomStartGrid = 0;
		mCustomEndGrid = 0;

		mNbGridPerCoupon = 1;
		mNbTotalGrid = 0;

		mPrintTeamNames = true;
		mPrintCross = DEFAULT_PRINT_CROSS;
		mPrintNumBulletin = DEFAULT_PRINT_NUMBER;
		mPrintPrice = DEFAULT_PRINT_PRICE;
		mPrintBet = DEFAULT_PRINT_BET;

		for (int i = 0; i < NB_MAX_PRINT_OPTIONS; i++) {
			mPrintOptions[i] = 0;
		}
	}
	
	public String getPrinterName(){
		return mPrinterName;
	}
	
	public void setPrinterName( String name){
		mPrinterName = name;
	}

	public int GetXMargin() {
		return mXMargin;
	}

	public void SetXMargin(int v) {
		mXMargin = v;
	}

	public int GetYMargin() {
		return mYMargin;
	}

	public void SetYMargin(int v) {
		mYMargin = v;
	}

	public double GetXScale() {
		return mXScale;
	}

	public void SetXScale(double v) {
		mXScale = v;
	}

	public double GetYScale() {
		return mYScale;
	}

	public void SetYScale(double v) {
		mYScale = v;
	}

	public PrintMode GetPrintMode() {
		return mPrintMode;
	}

	public void SetPrintMode(PrintMode v) {
		mPrintMode = v;
	}

	public boolean GetPrintCross() {
		return mPrintCross;
	}

	public void SetPrintCross(boolean v) {
		mPrintCross = v;
	}

	public boolean GetPrintName() {
		return mPrintTeamNames;
	}

	public void SetPrintName(boolean v) {
		mPrintTeamNames = v;
	}

	public boolean GetPrintNumber() {
		return mPrintNumBulletin;
	}

	public void SetPrintNumber(boolean v) {
		mPrintNumBulletin = v;
	}

	public boolean GetPrintPrice() {
		return mPrintPrice;
	}

	public void SetPrintPrice(boolean v) {
		mPrintPrice = v;
	}

	public boolean GetPrintBet() {
		return mPrintBet;
	}

	public void SetPrintBet(boolean v) {
		mPrintBet = v;
	}

	public int GetPrintOption1() {
		return mPrintOption1;
	}

	public void SetPrintOption1(int v) {
		mPrintOption1 = v;
	}

	public int GetPrintOption2() {
		return mPrintOption2;
	}

	public void SetPrintOption2(int v) {
		mPrintOption2 = v;
	}

	public int GetPrintOptionAt(int i) {
		return mPrintOptions[i];
	}

	public void SetPrintOptionAt(int i, int v) {
		mPrintOptions[i] = v;
	}

	public BitmapExtended.DriverMode GetDriverMode() {
		return mDriverMode;
	}

	public void SetDriverMode(BitmapExtended.DriverMode v) {
		mDriverMode = v;
	}

	public int GetCustomStart() {
		return mCustomStart;
	}

	public void SetCustomStart(int v) {
		this.mCustomStart = v;
	}

	public int GetCustomEnd() {
		return mCustomEnd;
	}

	public void SetCustomEnd(int v) {
		this.mCustomEnd = v;
	}

	public int GetCurrentBulletin() {
		return mOneBulletin;
	}

	public void SetCurrentBulletin(int v) {
		this.mOneBulletin = v;
	}

	public int GetCustomStartGrid() {
		return mCustomStartGrid;
	}

	public void SetCustomStartGrid(int v) {
		this.mCustomStartGrid = v;
	}

	public int GetCustomEndGrid() {
		return mCustomEndGrid;
	}

	public void SetCustomEndGrid(int v) {
		this.mCustomEndGrid = v;
	}

	public int GetNbGridPerCoupon() {
		return mNbGridPerCoupon;
	}

	public void SetNbGridPerCoupon(int v) {
		this.mNbGridPerCoupon = v;
	}
	
	public int GetNbTotalGrid() {
		return mNbTotalGrid;
	}

	public void SetNbTotalGrid(int v) {
		this.mNbTotalGrid = v;
	}
	
	public int GetNbTotalBulletin() {
		return mNbTotalBulletin;
	}
	
	public void SetNbTotalBulletin(int v) {
		this.mNbTotalBulletin = v;
	}

	public int GetCouponType() {
		return mCouponType;
	}

	public void SetCouponType(int v) {
		this.mCouponType = v;
	}

	/**
	 * @return the mPrintCrossCharacterHeight
	 */
	public int GetPrintCrossCharacterHeight() {
		return mPrintCrossCharacterHeight;
	}

	/**
	 * @param v
	 *            the mPrintCrossCharacterHeight to set
	 */
	public void SetPrintCrossCharacterHeight(int v) {
		this.mPrintCrossCharacterHeight = v;
	}

	/**
	 * @return the mPrintCrossCharacterWidth
	 */
	public int GetPrintCrossCharacterWidth() {
		return mPrintCrossCharacterWidth;
	}

	/**
	 * @param v
	 *            the mPrintCrossCharacterWidth to set
	 */
	public void SetPrintCrossCharacterWidth(int v) {
		this.mPrintCrossCharacterWidth = v;
	}

	public String GetPrintCrossCharacter() {
		return mPrintCrossCharacter;
	}

	/**
	 * Any non-empty text is kept as given, including strings of several characters, and an empty
	 * string becomes "x". A null argument throws NullPointerException from v.length().
	 */
	public void SetPrintCrossCharacter(String v) {
		if (v.length() > 0) {
			this.mPrintCrossCharacter = v;
		} else {
			this.mPrintCrossCharacter = "x";
		}
	}

	/**
	 * @return the mPrintCrossBoldFont
	 */
	public boolean GetPrintCrossBoldFont() {
		return mPrintCrossBoldFont;
	}

	/**
	 * @param v
	 *            the mPrintCrossBoldFont to set
	 */
	public void SetPrintCrossBoldFont(boolean v) {
		this.mPrintCrossBoldFont = v;
	}

}
