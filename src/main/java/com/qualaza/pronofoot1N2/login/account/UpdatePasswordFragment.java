/*
 * Fills in the password change form of the library base class with this app's parts: the action
 * bar title, a hidden login menu item, and the request made through HttpApi.
 */
package com.qualaza.pronofoot1N2.login.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qualaza.login.account.UpdatePasswordFragmentAbstract;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;

/**
 * Password change screen, opened from the account screen: the form of
 * UpdatePasswordFragmentAbstract sent through HttpApi.updatePassword.
 */
public class UpdatePasswordFragment extends UpdatePasswordFragmentAbstract {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for the options menu is what brings onPrepareOptionsMenu here.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This fragment hides the login item whenever the menu is prepared; a menu without the
        // item is left alone.
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no activity or no support action bar, the title is left unchanged and nothing
        // fails.
        if (getActivity() == null) return;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setTitle(getResources().getString(R.string.title_update_password));
    }

    @Override
    protected void updatePassword(String currentPassword, String newPassword) {
        // HttpApi's answer goes to onUpdatePasswordSuccess of the base class, whatever the name
        // suggests about success.
        HttpApi.updatePassword(getContext(), currentPassword, newPassword, this::onUpdatePasswordSuccess);
    }
}
