/*
 * Fills in the account-creation form of the library base class with this app's parts: the action
 * bar title, a hidden login menu item, navigation to login or home, and the request made through
 * HttpApi. Navigation uses the Navigation component and needs the fragment's view to find its
 * controller.
 */
package com.qualaza.pronofoot1N2.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.qualaza.login.RegisterFragmentAbstract;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;

/**
 * Account creation screen: the form of RegisterFragmentAbstract sent through HttpApi.registerUser.
 */
public class RegisterFragment extends RegisterFragmentAbstract {

    /**
     * The arguments are an empty Bundle, so getArguments returns non-null even though nothing is
     * read from it.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is what lets onPrepareOptionsMenu run and hide the login item.
        setHasOptionsMenu(true);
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
        // There is no activity once the fragment is detached, and there may be no action bar, so
        // the title is skipped in either case.
        if (getActivity() == null) return;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setTitle(getResources().getString(R.string.title_register));
    }

    /**
     * This overrides the base class's hook to the login screen, using the navigation action from
     * the register destination.
     */
    @Override
    protected void navToLogin() {
        // getView is null before onCreateView and after onDestroyView; a call made then does not
        // navigate.
        if (getView() != null) {
            Navigation.findNavController(getView()).navigate(R.id.action_nav_register_to_nav_login);
        }
    }

    @Override
    protected void navToHome() {
        // Same guard as navToLogin, going straight to the pronostics destination.
        if (getView() != null) {
            Navigation.findNavController(getView()).navigate(R.id.nav_pronostics);
        }
    }

    @Override
    protected void registerUser(String username, String email, String password, boolean allowMassEmail) {
        // The lambda passes the success flag and the server message unchanged to
        // onRegisterUserEnded.
        HttpApi.registerUser(getContext(), username, email, password, allowMassEmail,
                (isSuccess, message) -> onRegisterUserEnded(isSuccess, message));
    }
}
