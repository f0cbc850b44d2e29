/*
 * Builds an account screen from the CurrentUser singleton. On view creation it inflates the
 * layout, fills in the avatar, username, email and newsletter switch, and sends each row's click
 * or switch change to an abstract hook that a subclass implements. Subclasses can call
 * displayError to show a message dialog that cannot be cancelled. The fragment tracks the last
 * such dialog, closes it before opening another, and dismisses it when its view is destroyed.
 */
package com.qualaza.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.bannerlibrary.R;
import com.qualaza.user.CurrentUser;
import com.qualaza.utils.ImageLoader;

public abstract class AccountFragmentAbstract extends Fragment {

    /**
     * The last dialog shown by displayError, kept so it can be dismissed before a new one opens
     * and when the view goes away.
     */
    private AlertDialog alertDialog;
    /**
     * Protected so subclasses can reach the abo row; it is null until onCreateView assigns it.
     */
    protected LinearLayoutCompat aboLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the host's options menu, although no menu callbacks are
        // overridden here.
        setHasOptionsMenu(true);

    }

    /**
     * User data is read from CurrentUser once, when the view is created. Later changes to
     * CurrentUser only show after the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account_new, container, false);

        AppCompatImageView userImageView = view.findViewById(R.id.account_image_view);

        // Load user image
        ImageLoader.getInstance().loadImage(userImageView, CurrentUser.getInstance().getUserImageLink(), true);

        AppCompatTextView userPseudo = view.findViewById(R.id.account_username_text_view);
        userPseudo.setText(CurrentUser.getInstance().getUsername());

        LinearLayoutCompat logoutLayout = view.findViewById(R.id.account_logout_linear_compat);
        logoutLayout.setOnClickListener(view1 -> onLogout());

        AppCompatTextView userEmailTextView = view.findViewById(R.id.account_email_text_view);
        // The email is set only when it is non-null, so a missing email leaves whatever text the
        // layout defines.
        if (CurrentUser.getInstance().getUserEmail() != null) {
            userEmailTextView.setText(CurrentUser.getInstance().getUserEmail());
        }

        LinearLayoutCompat updatePasswordLinearLayoutCompat = view.findViewById(R.id.account_update_password_linear_layout);
        updatePasswordLinearLayoutCompat.setOnClickListener(view1 -> onUpdatePassword());

        LinearLayoutCompat updateEmailLinearLayoutCompat = view.findViewById(R.id.account_update_email_linear_layout);
        updateEmailLinearLayoutCompat.setOnClickListener(view1 -> onUpdateEmail());

        LinearLayoutCompat deleteAccountLinearLayoutCompat = view.findViewById(R.id.delete_account_linear_layout);
        deleteAccountLinearLayoutCompat.setOnClickListener(view1 -> onDeleteAccount());

        aboLinearLayout = view.findViewById(R.id.account_abo_button_linear_layout);
        aboLinearLayout.setOnClickListener(view1 -> onDisplayAbo());

        LinearLayoutCompat dataLinearLayout = view.findViewById(R.id.data_account_linear_layout);
        dataLinearLayout.setOnClickListener(view1 -> onDisplayData());

        SwitchCompat newsletterSwitchCompat = view.findViewById(R.id.newsletter_switch);
        // The stored value is applied before the listener is attached, so restoring it does not
        // call onNewsletterChange. After this, every toggle calls the hook with the new checked
        // state.
        newsletterSwitchCompat.setChecked(CurrentUser.getInstance().isAllowMassEmail());

        newsletterSwitchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            onNewsletterChange(b);
        });



        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops a shown dialog from outliving its view. Clearing the reference
        // means the next displayError starts with no tracked dialog.
        dismissDialog();
        alertDialog = null;
        super.onDestroyView();
    }


    /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// ERRORS ///////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    protected void displayError(String errorMessage) {

        // Null or empty messages are ignored, and nothing is shown when the fragment has no
        // context.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (getContext() != null) {
                // Any earlier error dialog is closed first, so at most one tracked dialog is open.
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                        R.style.RatingBar));
                builder.setMessage(errorMessage).setTitle("");

                // The handler is empty, but the builder's positive button still dismisses the
                // dialog. Because the dialog is not cancelable, this button is the only way to
                // close it.
                builder.setPositiveButton("ok", (dialogInterface, i) -> {

                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                alertDialog = dialog;
                dialog.show();
            }
        }
    }

    /**
     * This only dismisses the dialog; the reference stays set until onDestroyView clears it.
     */
    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// ABSTRACT METHODS //////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    protected abstract void onUpdatePassword();
    protected abstract void onUpdateEmail();
    protected abstract void onDeleteAccount();
    protected abstract void onLogout();
    protected abstract void onDisplayAbo();
    protected abstract void onDisplayData();
    protected abstract void onNewsletterChange(boolean allow);
}
