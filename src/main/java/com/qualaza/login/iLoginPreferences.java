/*
 * Declares a store for login settings: last user email, id and name, plus the auto-connect,
 * Firebase, optimized-ad and biometric flags. It also covers saved credentials and a separate
 * session username and password pair. Implementations decide where each value is kept.
 */
package com.qualaza.login;

public interface iLoginPreferences {

    String getLastUserEmail();

    void setLastUserEmail(String lastUserEmail);

    boolean isAutoConnect();

    void setAutoConnect(boolean value);

    boolean isFirebaseEnabled();

    void setFirebaseEnabled(boolean value);

    boolean isOptimizedAdEnabled();

    void setOptimizedAdEnabled(boolean value);

    String getPassword();

    String getUsername();

    void saveLoginDetails(String user, String password);

    void removeLoginDetails();

    String getSessionPassword();

    String getSessionUsername();

    void setSessionLoginDetails(String username, String password);

    void removeLicenceDetails();

    String getLastUserId();

    void setLastUserId(String lastUserId);

    String getLastUserName();

    void setLastUserName(String lastUserName);

    /**
     * Enable/Disable Biometric auth
     *
     * @param value boolean
     */
    void setAllowBiometricAuth(boolean value);

    boolean isAllowBiometricAuth();
}
