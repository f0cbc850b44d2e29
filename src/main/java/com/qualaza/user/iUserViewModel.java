package com.qualaza.user;

import androidx.lifecycle.LiveData;

/**
 * Loads user data and exposes the login status as observable data.
 */
public interface iUserViewModel {
    void loadUserInformations();

    /**
     * Gets the current login status
     *
     * @return the current login status
     */
    LiveData<String> getLoginStatus();
}
