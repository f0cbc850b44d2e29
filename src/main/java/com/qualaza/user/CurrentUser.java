package com.qualaza.user;

import java.util.Date;

/**
 * Singleton holding the logged-in user's data. Setters forward each new value to the listener at
 * the time of the call. A listener set later is not sent earlier values.
 */
public class CurrentUser {
    private static final CurrentUser ourInstance = new CurrentUser();
    private String mUserImageLink;
    private String mUserBoardImageLink;
    private String mUsername;
    private String mLicenceUsername;
    private String mLicenceCode;
    private Date mLicenceEndDate;
    private String mLicence;
    private boolean mLicenceValid;
    private CurrentUserInterface mInterface;
    private boolean mGoogleLicenceValid;
    private Object mCurrentSubscription;
    private LoginStatusInterface mLoginStatusInterface;
    private String mUserId;
    private String mSessionId;
    private String mUserEmail;
    private boolean allowMassEmail;

    /**
     * Gets the singleton CurrentUser
     *
     * @return the singleton CurrentUser
     */
    public static CurrentUser getInstance() {
        return ourInstance;
    }

    /**
     * Empty all user data
     */
    public void disconnect(){
        // Clearing through the setters sends nulls to the listeners. The board image link, Google
        // licence flag, subscription and mass-email flag keep their values. So isLicenceValid()
        // can still be true after disconnect if the Google flag was set.
        setLoginStatus(null);
        setLoginResponse(null);
        setUserImageLink(null);
        setLicence(null);
        setUserName(null);
        setLicenceEndDate(null);
        setLicenceNumber(null);
        setLicenceUserName(null);
        setSessionId(null);
        setUserId(null);
        setUserEmail(null);
    }

    /**
     * Private so that getInstance() is the only way to get the object.
     */
    private CurrentUser() {

    }

    /**
     * Set the current user interface to get new values
     *
     * @param anInterface the listener notified of user data changes
     */
    public void setInterface(CurrentUserInterface anInterface) {
        // Holds one listener. Setting another replaces it, and null stops notifications.
        mInterface = anInterface;
    }

    /**
     * Set the login status interface to get login status updates
     *
     * @param anInterface the listener notified of login status changes
     */
    public void setLoginInterface(LoginStatusInterface anInterface) {
        mLoginStatusInterface = anInterface;
    }

    /**
     * Defines the current user image link
     *
     * @param userImageLink the current user image link
     */
    public void setUserImageLink(String userImageLink) {
        mUserImageLink = userImageLink;
        if (mInterface != null)
            mInterface.setUserImageLink(mUserImageLink);
    }

    /**
     * Gets the current user image link
     *
     * @return the current user image link
     */
    public String getUserImageLink() {
        return mUserImageLink;
    }

    public String getUserBoardImageLink() {
        return mUserBoardImageLink;
    }

    public void setUserBoardImageLink(String userBoardImageLink) {
        this.mUserBoardImageLink = userBoardImageLink;
        if (mInterface != null)
            mInterface.setUserBoardImageLink(mUserBoardImageLink);
    }

    /**
     * Defines the current user name
     *
     * @param userName the current user name
     */
    public void setUserName(String userName) {
        mUsername = userName;
        if (mInterface != null)
            mInterface.setUserName(mUsername);
    }

    /**
     * Defines the current user licence
     *
     * @param userLicenceNumber The current user licence
     */
    public void setLicenceNumber(String userLicenceNumber) {
        // Stored as the licence code, read back through getLicenceCode().
        mLicenceCode = userLicenceNumber;
        if (mInterface != null)
            mInterface.setLicenceNumber(userLicenceNumber);
    }

    /**
     * Defines the current licence user name
     *
     * @param licenceUserName The current licenceUser name
     */
    public void setLicenceUserName(String licenceUserName) {
        this.mLicenceUsername = licenceUserName;
        if (mInterface != null)
            mInterface.setLicenceUserName(licenceUserName);
    }

    /**
     * Defines the current user login status
     *
     * @param userLoginStatus The current login status
     */
    public void setLoginStatus(String userLoginStatus) {
        // The status is not stored, only forwarded to both listeners, so it cannot be read back
        // here.
        if (mLoginStatusInterface != null)
            mLoginStatusInterface.setLoginStatus(userLoginStatus);
        if (mInterface != null)
            mInterface.setLoginStatus(userLoginStatus);
    }

    /**
     * Defines the current user login raw response
     *
     * @param loginResponse The current user login raw response
     */
    public void setLoginResponse(String loginResponse) {
        // Forwarded only to the login status listener and never stored.
        if (mLoginStatusInterface != null)
            mLoginStatusInterface.setLoginResponse(loginResponse);
    }

    /**
     * gets the current user licence
     *
     * @return the current user licence
     */
    public String getLicence() {
        return mLicence;
    }

    /**
     * Defines the current user licence
     *
     * @param licence the current user licence
     */
    public void setLicence(String licence) {
        mLicence = licence;
        // Case-insensitive match: "YES" or "Yes" is valid, while "y", "true" or null are not.
        mLicenceValid = (licence != null && licence.toLowerCase().equals("yes"));
        if (mInterface != null) {
            mInterface.setLicence(licence);
            // The listener gets the combined validity, so a Google subscription keeps this true
            // even when the licence text is not "yes".
            mInterface.licenceUpdated(isLicenceValid());
        }
    }

    /**
     * Gets the current user name
     *
     * @return the current user name
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Gets the current user licence name
     *
     * @return the current licence user name
     */
    public String getLicenceUsername() {
        return mLicenceUsername;
    }

    /**
     * Gets the current user licence code
     *
     * @return the current licence code
     */
    public String getLicenceCode() {
        return mLicenceCode;
    }

    /**
     * Gets the current user licence expiration date
     *
     * @return the current user licence expiration date
     */
    public Date getLicenceEndDate() {
        return mLicenceEndDate;
    }

    /**
     * Defines the current user licence expiration date
     *
     * @param licenceEndDate the current user licence expiration date
     */
    public void setLicenceEndDate(Date licenceEndDate) {
        mLicenceEndDate = licenceEndDate;
        if (mInterface != null)
            mInterface.setLicenceEndDate(licenceEndDate);
    }

    /**
     * Indicates if the licence is valid (licence set to "yes" or google play valid subscription)
     *
     * @return true if the licence is valid
     */
    public boolean isLicenceValid() {
        // True if either source grants it. Clearing one does not clear the other.
        return mLicenceValid || mGoogleLicenceValid;
    }

    /**
     * Get the current subscription used
     *
     * @return the current subscription used
     */
    public Object getCurrentSubscription() {
        return mCurrentSubscription;
    }

    /**
     * Defines the current user subscription
     *
     * @param currentSubscription the current subscription
     */
    public void setCurrentSubscription(Object currentSubscription) {
        mCurrentSubscription = currentSubscription;
    }

    /**
     * Store if the google play subscription is active
     *
     * @param googleLicenceValid true if the google play subscription is active
     */
    public void setGoogleLicenceValid(boolean googleLicenceValid) {
        mGoogleLicenceValid = googleLicenceValid;
        // Only licenceUpdated is sent, with the combined value, not setLicence.
        if (mInterface != null)
            mInterface.licenceUpdated(isLicenceValid());
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
        if (mInterface != null)
            mInterface.setUserId(userId);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
        if (mInterface != null)
            mInterface.setSessionId(sessionId);
    }

    public void setUserEmail(String email)  {
        // Unlike most setters, this one does not notify the listener.
        mUserEmail = email;
    }

    public void setAllowMassEmail(boolean allowMassEmail) {
        // Stored without notifying any listener.
        this.allowMassEmail = allowMassEmail;
    }

    public boolean isAllowMassEmail() {
        return allowMassEmail;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public interface CurrentUserInterface {
        void setUserImageLink(String userImageLink);

        void setUserName(String userName);

        void setLoginStatus(String loginStatus);

        void setLicence(String userLicence);

        void setLicenceEndDate(Date licenceEndDate);

        void licenceUpdated(Boolean licenceValid);

        void setLicenceNumber(String userLicence);

        void setLicenceUserName(String licenceUser);

        void setUserBoardImageLink(String userBoardImageLink);

        void setSessionId(String sessionId);

        void setUserId(String userId);
    }

    public interface LoginStatusInterface {
        void setLoginStatus(String loginStatus);

        void setLoginResponse(String loginResponse);
    }
}
