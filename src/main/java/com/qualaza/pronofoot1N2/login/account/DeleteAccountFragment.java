/*
 * Connects the abstract account-deletion screen to this app's HTTP API, navigation graph and
 * preferences. askDeleteAccount sends a deletion request with no password and deleteAccount sends
 * one with the entered password. Both report session expiry through
 * onAskDeleteAccountExpiredSession, and their results through onAskDeleteAccountEnded or
 * onDeleteAccountEnded. Only a confirmed deletion clears the saved login data and disconnects
 * CurrentUser, and that happens before the result is passed on. The fragment also hides the login
 * menu item and sets the action bar title.
 */
package com.qualaza.pronofoot1N2.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.qualaza.login.account.DeleteAccountFragmentAbstract;
import com.qualaza.login.callback.DeleteAccountCallback;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.user.UserViewModel;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

public class DeleteAccountFragment extends DeleteAccountFragmentAbstract {

    /**
     * The Bundle is empty; it is attached so getArguments() returns a non-null bundle after
     * recreation.
     */
    public static DeleteAccountFragment newInstance() {
        Bundle args = new Bundle();
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialisation du nom de la page
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        // Either guard above stops here silently, so the title is set only when the host is an
        // AppCompatActivity that has a support action bar.
        actionBar.setTitle(getResources().getString(R.string.title_delete_account));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The login entry is hidden on this screen; findItem returns null when the host menu has
        // no such item, hence the check.
        MenuItem item = menu.findItem(R.id.action_login);

        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu above is never invoked for this fragment.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            // Scoped to the activity, so this is the same UserViewModel instance that other
            // fragments of that activity get.
            userViewModel = new ViewModelProvider(getActivity()).get(UserViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so mPreferences is already set by the time the base
        // class builds the view.
        mPreferences = new PreferencesManager(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void navToHome() {
        if (getView() != null) {
            // Uses the action defined in the navigation graph from the delete-account screen to
            // home; with no view there is no NavController, so nothing happens.
            Navigation.findNavController(getView()).navigate(R.id.action_nav_delete_account_to_nav_home);
        }
    }

    @Override
    protected void navToLogin() {
        if (getView() != null) {
            // Navigates by destination id rather than by action, so it goes straight to the login
            // screen from wherever the graph allows.
            Navigation.findNavController(getView()).navigate(R.id.nav_login);
        }
    }

    @Override
    protected void deleteAccount(String password) {
        // The password goes with the request; the callback below may run after the fragment has
        // lost its context, and the preferences check covers a null mPreferences.
        HttpApi.deleteUserAccount(getContext(), password, new DeleteAccountCallback() {
            @Override
            public void onSessionExpired() {
                // Same path as the ask step: log in again, then ask again before deleting.
                onAskDeleteAccountExpiredSession();
            }

            @Override
            public void isSuccess(boolean hasToBeDeleted, String nextStepUrl) {
                // Once the account is deleted, stored email, name and login details are cleared
                // before disconnecting, so no saved credentials remain for it. A refused deletion
                // keeps them and the session.
                if (hasToBeDeleted) {
                    // mPreferences is null if the view was never created, in which case only the
                    // disconnect below runs.
                    if (mPreferences != null) {
                        mPreferences.setLastUserEmail(null);
                        mPreferences.setLastUserName(null);
                        mPreferences.removeLoginDetails();
                    }

                    CurrentUser.getInstance().disconnect();
                }

                onDeleteAccountEnded(hasToBeDeleted, nextStepUrl);
            }
        });
    }

    @Override
    protected void askDeleteAccount() {
        // A null password marks this as the asking step: the result is passed on unchanged, and
        // nothing is cleared or disconnected here whatever comes back.
        HttpApi.deleteUserAccount(getContext(), null, new DeleteAccountCallback() {
            @Override
            public void onSessionExpired() {
                onAskDeleteAccountExpiredSession();
            }

            @Override
            public void isSuccess(boolean has409, String nextStepUrl) {
                onAskDeleteAccountEnded(has409, nextStepUrl);
            }
        });
    }


}
