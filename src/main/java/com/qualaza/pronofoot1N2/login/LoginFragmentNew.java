/*
 * Login screen built on the shared LoginFragmentAbstract; this subclass provides the view model,
 * preferences, biometric listener and navigation targets the base class uses. A typed login or a
 * successful biometric check shows the progress bar and calls LoginViewModel.login. Afterwards,
 * onLoginSuccess or onLoginFailed sends a click tracking event, and on success the screen
 * navigates back up. Page display is tracked on each resume, and the login menu item is hidden.
 */
package com.qualaza.pronofoot1N2.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.qualaza.login.LoginFragmentAbstract;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;

import java.util.LinkedHashMap;

/**
 * Use the {@link LoginFragmentNew#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragmentNew extends LoginFragmentAbstract
{
    private void trackPageDisplay() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "connexion");
        params.put("page_chapter1", "connexion");
        params.put("type_page", "connexion");
        TrackingPiano.SendPageDisplay(params);
    }

    private void trackClickInscription() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", "inscription");
        params.put("click_chapter1", "connexion");
        TrackingPiano.SendClickNavigation(params);
    }

    private void trackClickLogin(boolean bSuccess) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", "se_connecter");
        params.put("click_chapter1", "connexion");
        // The outcome is sent as the string "true" or "false" in the second chapter slot, so
        // successes and failures are recorded under the same click name.
        params.put("click_chapter2", bSuccess ? "true" : "false");
        TrackingPiano.SendClickNavigation(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageDisplay();
    }

    public static LoginFragmentNew newInstance() {
        Bundle args = new Bundle();
        LoginFragmentNew fragment = new LoginFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null)return;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;

        // set the title for the fragment
        actionBar.setTitle(getResources().getString(R.string.title_login));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Both fields are set before super.onCreate, so they are already assigned when the base
        // class's onCreate runs. ViewModelProvider(this) scopes the view model to this fragment,
        // so it survives configuration changes.
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        mPreferences = new PreferencesManager(getContext());

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is assigned before super.onCreateView, so it is in place before the base
        // class builds its views.
        mBiometricAuthListener = new BiometricAuthListener() {

            @Override
            public void onSuccess()
            {
                // Skips the login when the fragment is no longer attached. Otherwise it replays
                // the saved username and password with stay-connected forced to true.
                if (getContext() != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    mViewModel.login(mPreferences.getUsername(), mPreferences.getPassword(), true);
                }
            }
            // Biometric errors and failed matches are ignored, leaving the user on the login form.
            @Override
            public void onError() {}
            @Override
            public void onFailed() {}
        };

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loginAction(String username, String password, boolean stayConnected) {
        // Either field can be null here, so each step is guarded on its own; without a view model
        // no request is sent.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (mViewModel != null)
            mViewModel.login(username, password, stayConnected);
    }

    @Override
    protected void onForgetPassword() {
        if (getView() == null)return;
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_forget_password);
    }

    @Override
    protected void onRegister() {
        if (getView() == null)return;
        trackClickInscription();
        final NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.nav_register);
    }

    @Override
    protected void onLoginSuccess() {
        trackClickLogin(true);
        if (getView() != null) {
            // navigateUp returns to whichever screen opened the login.
            Navigation.findNavController(getView()).navigateUp();
        }
    }

    @Override
    protected void onLoginFailed() {
        // A failure is only tracked; nothing else happens in this method.
        trackClickLogin(false);
    }
}
