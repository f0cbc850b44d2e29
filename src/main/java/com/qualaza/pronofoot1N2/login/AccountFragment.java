/*
 * Account screen built on the shared AccountFragmentAbstract; this subclass supplies the app's
 * reactions to its hooks. It hides the login menu item, sets the action bar title, leaves the
 * screen when no user id is set, and sends a page-display tracking event on each resume. Most
 * account actions navigate to a navigation-graph destination. Logout clears the CurrentUser
 * singleton and the stored login. The newsletter toggle goes through HttpApi and updates the
 * singleton only when the server validates the change.
 */
package com.qualaza.pronofoot1N2.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.qualaza.login.AccountFragmentAbstract;
import com.qualaza.login.callback.UpdateUserPrefsCallback;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AccountFragment extends AccountFragmentAbstract
{
    private void trackPageDisplay() {
        // LinkedHashMap keeps the parameters in insertion order when they are passed to the
        // tracker.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "mon_compte");
        params.put("page_chapter1", "connexion");
        params.put("type_page", "connexion");
        TrackingPiano.SendPageDisplay(params);
    }

    public static AccountFragment newInstance() {
        Bundle args = new Bundle();

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This only runs because onCreate calls setHasOptionsMenu(true); the null check covers
        // menus that have no login item.
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null)return;
        // The cast requires the host to be an AppCompatActivity; with no support action bar the
        // title is left unchanged.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;

        // set the title for the fragment
        actionBar.setTitle(getResources().getString(R.string.title_my_account));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing user id is treated as logged out, so the screen pops itself off the back
        // stack; the tracking event below is still sent in that case.
        if (CurrentUser.getInstance().getUserId() == null) {
            if (getView() != null)
                Navigation.findNavController(getView()).popBackStack();
        }
        trackPageDisplay();
    }

    @Override
    protected void onLogout() {
        // Clears the in-memory session first, then the login details kept by PreferencesManager,
        // then leaves the screen if its view still exists.
        CurrentUser.getInstance().disconnect();
        PreferencesManager mPreferences = new PreferencesManager(getContext());
        mPreferences.removeLoginDetails();
        if (getView() != null)
            Navigation.findNavController(getView()).popBackStack();
    }

    @Override
    protected void onUpdatePassword() {
        // findNavController needs the fragment's view, so each navigation hook does nothing once
        // the view is gone.
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_update_password);
    }

    @Override
    protected void onUpdateEmail() {
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_update_email);
    }

    @Override
    protected void onDeleteAccount() {
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_delete_account);
    }

    @Override
    protected void onDisplayAbo() {
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_account_to_nav_subscriptions);
    }

    @Override
    protected void onDisplayData() {
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_account_my_data);
    }

    @Override
    protected void onNewsletterChange(final boolean subscribed) {
        final HashMap<String, Boolean> params = new HashMap<>();
        // The boolean sent is the new subscription state, under the server's field name.
        params.put("user_allow_massemail", subscribed);
        HttpApi.updateUserPrefs(getContext(), params, new UpdateUserPrefsCallback() {
            @Override
            public void getMessage(String status, String msg) {
                // Any status other than "validation_ok" (case ignored) shows the server's message
                // and leaves the local flag unchanged; only a validated change is copied into
                // CurrentUser.
                if (!"validation_ok".equalsIgnoreCase(status)) {
                    displayError(msg);
                } else {
                    CurrentUser.getInstance().setAllowMassEmail(subscribed);
                }
            }

            @Override
            public void onError(final int errorNum) {
                // Negative codes show nothing. Code 0 shows the network-connection message, 1 and
                // 2 show a generic message tagged with the code, and any other value shows a bare
                // error text.
                if (errorNum >= 0) {
                    String error;
                    switch (errorNum) {
                        case 0:
                            error = "Une erreur réseau s'est produite.\nVérifiez votre connexion internet et réessayez.";
                            break;
                        case 1:
                            error = "Une erreur s'est produite (1)";
                            break;
                        case 2:
                            error = "Une erreur s'est produite (2)";
                            break;
                        default:
                            error = "Erreur";
                            break;
                    }
                    displayError(error);
                }
            }
        });
    }
}
