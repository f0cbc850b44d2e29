/*
 * Holds login state for the login screen and performs the login request. It registers itself with
 * the CurrentUser singleton so status and response updates pushed there reach its two LiveData
 * fields, and it unregisters in onCleared. login calls HttpApi.login; the callback copies each
 * returned user field into CurrentUser. It posts status and message to the LiveData only if an
 * observer has already created them.
 */
package com.qualaza.pronofoot1N2.login;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.qualaza.login.callback.LoginCallback;
import com.qualaza.login.model.iLoginViewModel;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.user.CurrentUser;

import java.util.Date;

public class LoginViewModel extends AndroidViewModel implements CurrentUser.LoginStatusInterface, iLoginViewModel
{
    private MutableLiveData<String> loginMessage;
    private MutableLiveData<String> loginStatus;

    public LoginViewModel(Application application) {
        super(application);
        // The registration lasts for the view model's lifetime; onCleared undoes it.
        CurrentUser.getInstance().setLoginInterface(this);
    }

    @Override
    public MutableLiveData<String> getLoginMessage() {
        // If we have no message, create it.
        if (loginMessage == null)
            loginMessage = new MutableLiveData<>();
        return loginMessage;
    }

    @Override
    public MutableLiveData<String> getLoginStatus()
    {
        // If we have no status, create it.
        if (loginStatus == null)
            loginStatus = new MutableLiveData<>();
        return loginStatus;
    }

    @Override
    public void setLoginStatus(String status)
    {
        // getLoginStatus must have been called first, because loginStatus stays null until then.
        // postValue lets this run on any thread and delivers the value to observers on the main
        // thread.
        loginStatus.postValue(status);
    }

    @Override
    public void setLoginResponse(String response)
    {
        // Same rule as setLoginStatus: getLoginMessage must have created loginMessage first.
        loginMessage.postValue(response);
    }

    @Override
    protected void onCleared()
    {
        // Unregisters before the view model is discarded, so CurrentUser keeps no reference to it.
        CurrentUser.getInstance().setLoginInterface(null);
        super.onCleared();
    }

    @Override
    public void login(String username, String password, Boolean stayConnected)
    {
        HttpApi.login(getApplication(), username, password, stayConnected, new LoginCallback() {

            @Override
            public void setStatus(final String s) {
                // The singleton receives the status even when nothing observes it; the LiveData is
                // updated only if it already exists.
                CurrentUser.getInstance().setLoginStatus(s);
                if (loginStatus == null) return;
                loginStatus.postValue(s);
            }

            @Override
            public void setMessage(final String s) {
                if (loginMessage == null) return;
                loginMessage.postValue(s);
            }

            @Override
            public void setName(final String s) {
                CurrentUser.getInstance().setUserName(s);
            }

            @Override
            public void setLicenceName(final String s) {
                CurrentUser.getInstance().setLicenceUserName(s);
            }

            @Override
            public void setLicenceEndDate(final Date date) {
                CurrentUser.getInstance().setLicenceEndDate(date);
            }

            @Override
            public void setSessionId(final String s) {
                CurrentUser.getInstance().setSessionId(s);
            }

            @Override
            public void setUserId(final String s) {
                CurrentUser.getInstance().setUserId(s);
            }

            @Override
            public void setLicence(final String s) {
                CurrentUser.getInstance().setLicence(s);
            }

            @Override
            public void setLicenceNumber(final String s) {
                CurrentUser.getInstance().setLicenceNumber(s);
            }

            @Override
            public void setAvatarUrl(final String s) {
                CurrentUser.getInstance().setUserImageLink(s);
            }

            @Override
            public void setUserEmail(final String s) {
                CurrentUser.getInstance().setUserEmail(s);
            }

            @Override
            public void setAllowMassEmail(final boolean b) {
                CurrentUser.getInstance().setAllowMassEmail(b);
            }

            // The board URL from the login response is ignored.
            @Override
            public void setBoardUrl(final String s) {}
        });
    }
}
