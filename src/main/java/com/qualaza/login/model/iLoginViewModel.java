/*
 * Starts a login from credentials and mass-email consent, and exposes status and message as
 * LiveData.
 */
package com.qualaza.login.model;

import androidx.lifecycle.MutableLiveData;

public interface iLoginViewModel {

    void login(String username, String password, Boolean allowMassEmail);

    MutableLiveData<String> getLoginMessage();
    MutableLiveData<String> getLoginStatus();
}
