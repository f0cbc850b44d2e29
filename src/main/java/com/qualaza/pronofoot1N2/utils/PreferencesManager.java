/*
 * Persists the app's settings, device registration, payment and login state in several named
 * Android SharedPreferences files grouped by topic, plus one encrypted file that holds only the
 * saved username and password. Almost every accessor opens its file by name through the stored
 * Context on each call, reads with a fixed default when the key is absent, and writes through an
 * editor finished with apply(). Credential reads and writes go through getEncryptedSharePrefs,
 * which wipes and reopens the encrypted file once if it cannot be opened. Session credentials and
 * the game position live only in static fields, so every instance shares them and they are never
 * written to disk.
 */
package com.qualaza.pronofoot1N2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.qualaza.login.iLoginPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class PreferencesManager implements iLoginPreferences {

    /**
     * Counts attempts within the current call. It is reset to 0 when a call returns or throws, so
     * each call gets one retry after a failure to open the encrypted file.
     */
    private int makingSharedPrefAttempts = 0;
    /**
     * Used to open every preferences file; only the two notification accessors and the recovery
     * branch of getEncryptedSharePrefs check it for null, so every other method needs a non-null
     * Context.
     */
    private final Context mContext;

    /**
     * Plain file for login-related flags: biometric, auto-connect and the last user's name, email
     * and id; the username and password themselves are kept in the encrypted file instead.
     */
    private static final String CONTEXT_LOGIN = "LoginDetails";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_AUTO_CONNECT = "auto_connect";
    public static final String KEY_ALLOW_OPTIMIZED_AD = "allow_optimized_ad";
    public static final String KEY_DISPLAY_ALERT_DIVIVER = "display_alert_divider";
    public static final String KEY_HAS_DISPLAYED_DATA_POPUP = "has_display_data_popup";
    private static final String KEY_HAS_ASK_FOR_NOTIFICATIONS = "has_ask_for_notifications";
    private static final String KEY_ALLOW_BIOMETRIC = "allow_biometric";
    private static final String KEY_LAST_USER_NAME = "last_user_name";
    private static final String KEY_LAST_USER_EMAIL = "last_user_email";
    private static final String KEY_LAST_USER_ID = "last_user_id";

    private static final String CONTEXT_DOWNLOAD_GRID = "DownloadGridContext";
    private static final String KEY_DOWNLOAD_GRIDS_LAST_TIME = "DownloadGridLastTime";

    /**
     * Public file for general flags: optimized ads, divider alert, data popup, Firebase, the
     * config string and the notification-asked flag.
     */
    public static final String CONTEXT_DATA = "dataDetails";
    public static final String KEY_ALLOW_FIREBASE = "allow_firebase";
    public static final String KEY_GET_CONFIG = "get_config";

    /**
     * File for device registration: the current and previous token, the current and previous
     * device id, and the last registration time.
     */
    private static final String CONTEXT_REGISTER = "RegisterDevice";
    private static final String KEY_REGISTER_OLD_TOKEN = "OldToken";
    private static final String KEY_REGISTER_TOKEN = "Token";
    private static final String KEY_REGISTER_OLD_DEVICE_ID = "OldDeviceId";
    private static final String KEY_REGISTER_DEVICE_ID = "DeviceId";
    private static final String KEY_REGISTER_LAST_REGISTER = "LastRegisterToken";

    /**
     * File holding the stored app version and the last review date.
     */
    private static final String CONTEXT_VERSION = "Versioning";
    private static final String KEY_APP_VERSION = "AppVersion";
    private static final String KEY_APP_REVIEW_DATE = "AppReviewDate";

    /**
     * File holding all payment values, including the purchase keys declared below.
     */
    private static final String CONTEXT_PAYMENT = "Payment";
    private static final String KEY_PAYMENT_LAST_ORDER = "paymentLastOrder";
    private static final String KEY_ADJUST_PAYMENT_LAST_ORDER = "adjustPaymentLastOrder";

    private static final String KEY_PAYMENT_PURCHASE_TIME = "paymentPurchaseTime";
    private static final String KEY_PAYMENT_PURCHASE_SKU = "paymentPurchaseSku";
    private static final String KEY_PAYMENT_PURCHASE_ORIGINAL_JSON = "paymentPurchaseOriginalJson";
    private static final String KEY_PAYMENT_PURCHASE_ORDER_ID = "paymentPurchaseOrderId";

    public PreferencesManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the encrypted preferences, or throws RuntimeException once recovery has failed.
     * Trace: the first open fails, the counter becomes 1, the plain file of the same name is
     * cleared and the method calls itself; that open raises the counter to 2, and a second failure
     * sees 2 > 1 and throws, so each call tries at most two opens.
     */
    private SharedPreferences getEncryptedSharePrefs() {
        try
        {
            makingSharedPrefAttempts++;

            // Key names are encrypted with AES-256-SIV, which is deterministic so the same key
            // name always finds its entry, and values with AES-256-GCM, under a master key fetched
            // or generated in the Android keystore.
            SharedPreferences prefs = EncryptedSharedPreferences.create("secret_shared_prefs",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            // Reset on success so the next call starts counting from zero and gets its own retry.
            makingSharedPrefAttempts = 0;
            return prefs;
        }
        catch (GeneralSecurityException | IOException e)
        {
            // Throw if a retry has already been made in this call, or if there is no context
            // to clear the file with.
            if (makingSharedPrefAttempts > 1 || mContext == null)
            {
                makingSharedPrefAttempts = 0;
                // Wrapping the checked exception lets credential accessors such as getUsername
                // skip declaring it, but the failure still reaches their callers.
                throw new RuntimeException(e);
            }
            else
            {
                // The encrypted file may be unreadable: wipe it and try once more
                mContext.getSharedPreferences("secret_shared_prefs", Context.MODE_PRIVATE).edit().clear().apply();
                // The wipe targets the same file name the encrypted store uses, so the retry opens
                // an emptied file and any previously saved credentials are lost.
                return getEncryptedSharePrefs();
            }
        }
    }

    /**
     * Both values go into the encrypted file through one editor, so they are applied together;
     * passing null for either removes that key rather than storing a null.
     */
    @Override
    public void saveLoginDetails(String username, String password) {
        SharedPreferences sharedPref = getEncryptedSharePrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_PASSWORD, password);
        // apply() updates the in-memory copy at once, so reads in this process see the new values
        // immediately, while the disk write happens in the background with no result reported.
        editor.apply();
    }


    /**
     * Defaults to true, so optimized ads count as allowed until setOptimizedAdEnabled(false) is
     * called.
     */
    @Override
    public boolean isOptimizedAdEnabled() {
        return mContext
                .getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_ALLOW_OPTIMIZED_AD, true);
    }

    @Override
    public void setOptimizedAdEnabled(boolean allow) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_ALLOW_OPTIMIZED_AD, allow);
        editor.apply();
    }

    /**
     * Defaults to true, so the divider alert shows until it is explicitly turned off.
     */
    public boolean getDisplayDividerAlert() {
        return mContext
                .getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_DISPLAY_ALERT_DIVIVER, true);
    }

    public void setDisplayDividerAlert(boolean display) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_DISPLAY_ALERT_DIVIVER, display);
        editor.apply();
    }

    /**
     * Defaults to false until setHasDisplayedDataPopup(true) is stored.
     */
    public boolean getHasDisplayedDataPopup() {
        return mContext
                .getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_HAS_DISPLAYED_DATA_POPUP, false);
    }

    public void setHasDisplayedDataPopup(boolean display) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_HAS_DISPLAYED_DATA_POPUP, display);
        editor.apply();
    }

    /**
     * Removes only the two encrypted keys; the last user name, email and id and the biometric and
     * auto-connect flags in the plain login file stay as they were.
     */
    @Override
    public void removeLoginDetails() {
        SharedPreferences sharedPref = getEncryptedSharePrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(KEY_USERNAME);
        editor.remove(KEY_PASSWORD);
        editor.apply();
    }

    @Override
    public void removeLicenceDetails() {

    }

    /**
     * Returns null when nothing was saved or after removeLoginDetails; it can also throw through
     * getEncryptedSharePrefs when the encrypted file cannot be reopened.
     */
    @Override
    public String getUsername() {
        return getEncryptedSharePrefs().getString(KEY_USERNAME, null);
    }

    @Override
    public String getPassword() {
        return getEncryptedSharePrefs().getString(KEY_PASSWORD, null);
    }

    /**
     * Stored in the plain login file, defaulting to false, so biometric login stays off until
     * enabled.
     */
    @Override
    public boolean isAllowBiometricAuth() {
        return mContext
                .getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE)
                .getBoolean(KEY_ALLOW_BIOMETRIC, false);
    }

    @Override
    public void setAllowBiometricAuth(boolean allow) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_ALLOW_BIOMETRIC, allow);
        editor.apply();
    }

    /**
     * Kept apart from the encrypted username, so it survives removeLoginDetails; null when never
     * set.
     */
    @Override
    public String getLastUserName() {
        return mContext
                .getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE)
                .getString(KEY_LAST_USER_NAME, null);
    }

    @Override
    public String getLastUserEmail() {
        return mContext
                .getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE)
                .getString(KEY_LAST_USER_EMAIL, null);
    }

    @Override
    public void setLastUserEmail(String email) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_LAST_USER_EMAIL, email);
        editor.apply();
    }

    @Override
    public void setLastUserName(String username) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_LAST_USER_NAME, username);
        editor.apply();
    }

    /**
     * Defaults to true, so Firebase counts as enabled until setFirebaseEnabled(false) is stored.
     */
    @Override
    public boolean isFirebaseEnabled() {
        return mContext
                .getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_ALLOW_FIREBASE, true);
    }

    @Override
    public void setFirebaseEnabled(boolean allow) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_ALLOW_FIREBASE, allow);
        editor.apply();
    }

    /**
     * Returns the config text exactly as stored, with no parsing, or null if setGetConfig was
     * never called.
     */
    public String getGetConfig() {
        return mContext
                .getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE)
                .getString(KEY_GET_CONFIG, null);
    }

    public void setGetConfig(String config) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_GET_CONFIG, config);
        editor.apply();
    }

    /**
     * Static, so the values are visible to every instance and disappear when the process ends.
     */
    private static String sSessionPassword;
    private static String sSessionUsername;
    /**
     * -1 means no position has been set since the process started.
     */
    private static int gamePosition = -1;

    @Override
    public String getSessionUsername() {
        return sSessionUsername;
    }

    @Override
    public String getSessionPassword() {
        return sSessionPassword;
    }

    /**
     * Sets both fields together; passing nulls clears the session for every instance at once.
     */
    @Override
    public void setSessionLoginDetails(String username, String password) {
        sSessionUsername = username;
        sSessionPassword = password;
    }

    public static int getGamePosition() {
        return gamePosition;
    }

    public static void setGamePosition(int pGamePosition){
        gamePosition = pGamePosition;
    }

    /**
     * Read from the plain login file with a default of false, so auto-connect is off until
     * enabled.
     */
    @Override
    public boolean isAutoConnect() {
        return mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_CONNECT, false);
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_AUTO_CONNECT, autoConnect);
        editor.apply();
    }

    /**
     * Stored as text, not a number; null when never set.
     */
    @Override
    public String getLastUserId() {
        return mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE)
                .getString(KEY_LAST_USER_ID, null);
    }

    @Override
    public void setLastUserId(String id) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_LAST_USER_ID, id);
        editor.apply();
    }

    /**
     * Skips the write silently when there is no Context, so the flag is simply not saved.
     */
    public void setHasAskForNotifications(boolean ask) {
        if (mContext == null)
        {
            return;
        }

        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_HAS_ASK_FOR_NOTIFICATIONS, ask);
        editor.apply();
    }

    /**
     * With no Context this returns false, which callers cannot tell apart from "never asked".
     */
    public boolean hasAskForNotifications()
    {
        if (mContext == null)
        {
            return false;
        }

        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DATA, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_HAS_ASK_FOR_NOTIFICATIONS, false);
    }

    /**
     * Null until setDeviceToken has stored a value.
     */
    public String getDeviceToken() {
        return mContext
                .getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE)
                .getString(KEY_REGISTER_TOKEN, null);
    }

    public void setDeviceToken(String token) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_REGISTER_TOKEN, token);
        editor.apply();
    }

    /**
     * Held under its own key; setDeviceToken never updates it, so callers must copy the previous
     * token here themselves.
     */
    public String getOldDeviceToken() {
        return mContext
                .getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE)
                .getString(KEY_REGISTER_OLD_TOKEN, null);
    }

    public void setOldDeviceToken(String oldDeviceToken) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_REGISTER_OLD_TOKEN, oldDeviceToken);
        editor.apply();
    }

    /**
     * -1 marks that no device id has been stored yet.
     */
    public int getDeviceId() {
        return mContext
                .getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE)
                .getInt(KEY_REGISTER_DEVICE_ID, -1);
    }

    public void setDeviceId(int id) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_REGISTER_DEVICE_ID, id);
        editor.apply();
    }

    /**
     * -1 marks that no previous device id has been stored.
     */
    public int getOldDeviceId() {
        return mContext
                .getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE)
                .getInt(KEY_REGISTER_OLD_DEVICE_ID, -1);
    }

    public void setOldDeviceId(int oldDeviceId) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_REGISTER_OLD_DEVICE_ID, oldDeviceId);
        editor.apply();
    }

    /**
     * Returns -1 when nothing was stored; the unit is whatever the caller passed to
     * setLastRegisterTime.
     */
    public long getLastRegisterTime() {
        return mContext
                .getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE)
                .getLong(KEY_REGISTER_LAST_REGISTER, -1);
    }

    public void setLastRegisterTime(long time) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_REGISTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_REGISTER_LAST_REGISTER, time);
        editor.apply();
    }

    /**
     * The default is the four-letter text "null", not a null reference, so a missing version
     * compares equal only to that text.
     */
    public String getAppVersion() {
        return mContext
                .getSharedPreferences(CONTEXT_VERSION, Context.MODE_PRIVATE)
                .getString(KEY_APP_VERSION, "null");
    }

    public void setAppVersion(String appVersion) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_VERSION, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Pairs with getLastPaymentOrder, which reads the same key despite the different name order.
     */
    public void setPaymentLastOrder(String orderId) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_PAYMENT_LAST_ORDER, orderId);
        editor.apply();
    }

    public String getLastPaymentOrder() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getString(KEY_PAYMENT_LAST_ORDER, null);
    }

    /**
     * Uses a separate key from the last order, so the two values are written and read
     * independently.
     */
    public void setAdjustPaymentLastOrder(String orderId) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_ADJUST_PAYMENT_LAST_ORDER, orderId);
        editor.apply();
    }

    public String getAdjustLastPaymentOrder() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getString(KEY_ADJUST_PAYMENT_LAST_ORDER, null);
    }

    /**
     * -1 marks that no purchase time has been stored.
     */
    public long getPaymentPurchaseTime() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getLong(KEY_PAYMENT_PURCHASE_TIME, -1);
    }

    public void setPaymentPurchaseTime(long time) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_PAYMENT_PURCHASE_TIME, time);
        editor.apply();
    }

    public String getPaymentPurchaseSku() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getString(KEY_PAYMENT_PURCHASE_SKU, null);
    }

    public void setPaymentPurchaseSku(String sku) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_PAYMENT_PURCHASE_SKU, sku);
        editor.apply();
    }

    /**
     * Stores and returns the JSON text verbatim, with no parsing or validation here.
     */
    public String getPaymentOriginalJson() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getString(KEY_PAYMENT_PURCHASE_ORIGINAL_JSON, null);
    }

    public void setPaymentOriginalJson(String json) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_PAYMENT_PURCHASE_ORIGINAL_JSON, json);
        editor.apply();
    }

    /**
     * Reads the purchase order id key, which is separate from the last-order key read by
     * getLastPaymentOrder.
     */
    public String getPaymentOrderId() {
        return mContext
                .getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE)
                .getString(KEY_PAYMENT_PURCHASE_ORDER_ID, null);
    }

    public void setPaymentOrderId(String orderId) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_PAYMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_PAYMENT_PURCHASE_ORDER_ID, orderId);
        editor.apply();
    }

    /**
     * Kept in its own file, separate from all the other settings.
     */
    public void setLastDownloadGridTime(long timeInMilli) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_DOWNLOAD_GRID, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_DOWNLOAD_GRIDS_LAST_TIME, timeInMilli);
        editor.apply();
    }

    /**
     * -1 marks that no download time has been stored yet.
     */
    public long getLastDownloadTimeGrid() {
        return mContext
                .getSharedPreferences(CONTEXT_DOWNLOAD_GRID, Context.MODE_PRIVATE)
                .getLong(KEY_DOWNLOAD_GRIDS_LAST_TIME, -1);
    }

    /**
     * Stores the date as milliseconds from getTime(), so a null date throws NullPointerException
     * before anything is written.
     */
    public void setLastReviewDate(Date date) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(CONTEXT_VERSION, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_APP_REVIEW_DATE, date.getTime());
        editor.apply();
    }

    public Date getLastReviewDate() {
        long timeInMilli = mContext
                .getSharedPreferences(CONTEXT_VERSION, Context.MODE_PRIVATE)
                .getLong(KEY_APP_REVIEW_DATE, -1);

        // -1 is the missing-value sentinel, so a stored date exactly one millisecond before the
        // epoch also reads back as null.
        if (timeInMilli == -1)
        {
            return null;
        }
        else
        {
            // Rebuilds the Date from the stored milliseconds, so a stored 1000 gives one second
            // after the epoch.
            return new Date(timeInMilli);
        }
    }
}
