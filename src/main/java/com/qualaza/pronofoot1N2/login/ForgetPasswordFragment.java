/*
 * Fills in the forgotten-password form of the library base class with this app's parts: the action
 * bar title, a hidden login menu item, and the request made through HttpApi.
 */
package com.qualaza.pronofoot1N2.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qualaza.login.ForgetPasswordFragmentAbstract;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;

/**
 * Forgotten password screen, opened from the login screen's link: the form of
 * ForgetPasswordFragmentAbstract sent through HttpApi.forgotPassword.
 */
public class ForgetPasswordFragment extends ForgetPasswordFragmentAbstract {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onPrepareOptionsMenu, so the login item
        // would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The activity's menu may not hold this item, hence the null check.
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity can be null once the fragment is detached, and the cast assumes an
        // AppCompatActivity.
        if (getActivity() == null) return;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setTitle(getResources().getString(R.string.title_forgot_password));
    }

    @Override
    protected void forgotPassword(String username) {
        // HttpApi's answer goes back into the base class through onForgotPasswordEnded.
        HttpApi.forgotPassword(getContext(), username, this::onForgotPasswordEnded);
    }
}
