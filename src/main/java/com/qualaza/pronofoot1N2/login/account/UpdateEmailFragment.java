/*
 * Fills in the e-mail change form of the library base class with this app's parts: the action bar
 * title, a hidden login menu item, and the request made through HttpApi.
 */
package com.qualaza.pronofoot1N2.login.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qualaza.login.account.UpdateEmailFragmentAbstract;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;

/**
 * E-mail change screen, opened from the account screen: the form of UpdateEmailFragmentAbstract
 * sent through HttpApi.updateEmail.
 */
public class UpdateEmailFragment extends UpdateEmailFragmentAbstract {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu callbacks, onPrepareOptionsMenu included, only reach fragments that ask
        // for them here.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The null check covers menus without this item.
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment may be detached, or the activity may have no support action bar; either way
        // the title is skipped.
        if (getActivity() == null) return;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setTitle(getResources().getString(R.string.title_update_email));
    }

    @Override
    protected void updateEmail(String oldPassword, String newEmail) {
        // The result comes back through onUpdateEnded of the base class.
        HttpApi.updateEmail(getContext(), oldPassword, newEmail, this::onUpdateEnded);
    }
}
