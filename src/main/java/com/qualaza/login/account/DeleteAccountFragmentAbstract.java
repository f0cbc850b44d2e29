/*
 * Runs account deletion in two steps. When the view is created, it asks the subclass for a
 * deletion warning through askDeleteAccount, and the subclass replies through
 * onAskDeleteAccountEnded. The delete button is enabled only once the warning has succeeded and
 * the password field is not empty. Pressing it calls deleteAccount, whose result comes back to
 * onDeleteAccountEnded. If the warning request reports an expired session, the fragment tries one
 * silent login with saved credentials; the login-status observer then asks for the warning again
 * or sends the user to login.
 */
package com.qualaza.login.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.qualaza.bannerlibrary.R;
import com.qualaza.login.iLoginPreferences;
import com.qualaza.user.CurrentUser;
import com.qualaza.user.iUserViewModel;
import com.qualaza.utils.ImageLoader;
import com.qualaza.utils.StringHelper;

public abstract class DeleteAccountFragmentAbstract extends Fragment {

    private LinearLayoutCompat errorLinearLayout;
    private AppCompatTextView warningTextView;
    private AppCompatTextView errorTextView;
    private AppCompatButton deleteAccountButton;

    private ProgressBar progressBar;
    /**
     * These two flags together decide, through checkCanDeleteAccount, whether the delete button is
     * enabled.
     */
    private boolean isValidWarning = false;
    private boolean isValidCurrentPassword = false;

    /**
     * Kept so the dialog can be dismissed when the view is destroyed or replaced.
     */
    private AlertDialog alertDialog;

    protected iUserViewModel userViewModel;
    protected iLoginPreferences mPreferences;

    /**
     * Counts silent reconnect attempts; this class only ever increments it, so after the first
     * attempt any later expiry disconnects the user.
     */
    protected int reconnectTry = 0;
    /**
     * Set when the session expires; the login observer acts only while this is true.
     */
    protected boolean isSessionExpired = false;

    @Override
    public void onResume() {
        super.onResume();
        // Users who are not logged in are sent home every time the screen resumes.
        if (CurrentUser.getInstance().getUserId() == null) {
            navToHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_delete_account, container, false);
        if (userViewModel != null && getActivity() != null) {
            // Observing with the view's lifecycle owner stops updates once the view is destroyed.
            // Statuses that arrive while isSessionExpired is false are ignored.
            userViewModel.getLoginStatus().observe(getViewLifecycleOwner(), response -> {

                if (isSessionExpired) {
                    if ("login_success".equalsIgnoreCase(response)) {
                        // Cleared before retrying, so a later status does not start a second
                        // retry.
                        isSessionExpired = false;
                        deleteUserAccount();
                    } else {
                        navToLogin();
                    }
                }
            });
        }

        // Avatar
        AppCompatImageView userImageView = root.findViewById(R.id.account_image_view);
        ImageLoader.getInstance().loadImage(userImageView, CurrentUser.getInstance().getUserImageLink(), true);

        // Username
        AppCompatTextView usernameTextView = root.findViewById(R.id.delete_account_username_text_view);
        usernameTextView.setText(CurrentUser.getInstance().getUsername());

        // Progress bar
        progressBar = root.findViewById(R.id.delete_account_progress_bar);

        deleteAccountButton = root.findViewById(R.id.delete_account_button);

        warningTextView = root.findViewById(R.id.delete_account_warning_text_view);

        errorLinearLayout = root.findViewById(R.id.delete_account_error_linear_layout);
        errorTextView = root.findViewById(R.id.delete_account_error_text_view);


        // Go to confirmation page
        progressBar.setVisibility(View.VISIBLE);
        // The warning is requested at once; the progress bar stays visible until
        // onAskDeleteAccountEnded hides it.
        deleteUserAccount();

        // Current password
        TextInputEditText currentPasswordEditText = root.findViewById(R.id.delete_account_current_password_edit_text);
        currentPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Check password is not empty
                String currentPassword = charSequence.toString();
                // Only emptiness is checked here; the password itself is checked by the subclass
                // in deleteAccount.
                if (TextUtils.isEmpty(currentPassword)) {
                    isValidCurrentPassword = false;
                } else {
                    isValidCurrentPassword = true;
                }

                checkCanDeleteAccount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Root linear layout
        LinearLayoutCompat rootLinearLayout = root.findViewById(R.id.delete_account_linear_layout);
        // Adding a listener, even an empty one, makes the layout clickable.
        rootLinearLayout.setOnClickListener(v -> {
            // Nothing
        });

        rootLinearLayout.setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                currentPasswordEditText.clearFocus();
                closeKeyboard();
            }
        });

        // Delete button
        deleteAccountButton.setOnClickListener(view -> {
            // The button is disabled until the request finishes; only a failed result in
            // onDeleteAccountEnded enables it again.
            deleteAccountButton.setEnabled(false);
            closeKeyboard();
            progressBar.setVisibility(View.VISIBLE);
            // The password is null when the field has no editable text.
            deleteAccount(getEditTextValue(currentPasswordEditText));
        });

        return root;
    }

    /**
     * Success with a message shows a dialog whose ok button goes home. Success without a message
     * goes home at once. Failure enables the button again and shows the message in the error area.
     */
    protected void onDeleteAccountEnded(boolean isSuccess, String message) {
        progressBar.setVisibility(View.INVISIBLE);

        // Errors
        if (errorTextView == null || errorLinearLayout == null) {
            return;
        }
        if (isSuccess) {
            errorTextView.setText("");
            errorLinearLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message)) {
                // Any earlier dialog is closed before the field points to the new one.
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.RatingBar));
                builder.setMessage(message).setTitle("");
                builder.setPositiveButton("ok", (dialog, id) -> {
                    navToHome();
                });
                // Because the dialog cannot be cancelled, the ok button is the only way out, and
                // it always leads home.
                builder.setCancelable(false);

                // Get the AlertDialog from create()
                alertDialog = builder.create();

                alertDialog.show();
            } else {
                navToHome();
            }
        } else {
            deleteAccountButton.setEnabled(true);
            errorLinearLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed before its reference is cleared, so it does not outlive the view.
        dismissDialog();
        alertDialog = null;
        super.onDestroyView();
    }

    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Success shows the message as HTML in the warning and marks the warning valid. Failure shows
     * the message as an error, clears the warning and marks it invalid. Both paths check the
     * button again.
     */
    protected void onAskDeleteAccountEnded(boolean isSuccess, String message) {
        progressBar.setVisibility(View.INVISIBLE);
        if (isSuccess) {
            errorLinearLayout.setVisibility(View.GONE);
            errorTextView.setText("");
            warningTextView.setVisibility(View.VISIBLE);
            StringHelper.setTextHtml(warningTextView, message);
            isValidWarning = true;
            checkCanDeleteAccount();
        } else {
            errorLinearLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
            warningTextView.setVisibility(View.GONE);
            warningTextView.setText("");
            isValidWarning = false;
            checkCanDeleteAccount();
        }
    }

    /**
     * The flag is set before the reconnect, so the observer reacts to the next login status. When
     * either dependency is null, nothing else happens and the flag stays set.
     */
    protected void onAskDeleteAccountExpiredSession() {
        isSessionExpired = true;
        // Try to reconnect
        if (userViewModel != null && mPreferences != null) {
            // The saved credentials: loadUserInformations logs in with these.
            String username = mPreferences.getUsername();
            String password = mPreferences.getPassword();
            // Reconnects only with saved non-empty credentials and only while reconnectTry is 0.
            // Otherwise the user is disconnected.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && reconnectTry < 1) {
                userViewModel.loadUserInformations();
                reconnectTry++;
            } else {
                // Example: on the first expiry reconnectTry is 0, so login is tried and the count
                // becomes 1. On a second expiry, 1 < 1 is false, so the user is disconnected.
                CurrentUser.getInstance().disconnect();
            }
        }
    }

    /**
     * This starts the warning step, not the deletion itself; deletion happens only through
     * deleteAccount.
     */
    private void deleteUserAccount() {
        askDeleteAccount();
    }

    private String getEditTextValue(AppCompatEditText editText) {
        return editText.getText() == null ? null : editText.getText().toString();
    }

    private void closeKeyboard() {

        // The context is cast to Activity, so this needs the fragment to be attached to an
        // activity.
        View viewSupport = ((Activity) getContext()).getCurrentFocus();

        if (viewSupport != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = viewSupport.getWindowToken();
            if (imm != null && windowToken != null) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void checkCanDeleteAccount() {
        if (isValidCurrentPassword && isValidWarning) {
            deleteAccountButton.setEnabled(true);
        } else {
            deleteAccountButton.setEnabled(false);
        }
    }

    /**
     * The flow moves on only when the implementation calls onAskDeleteAccountEnded or
     * onAskDeleteAccountExpiredSession.
     */
    protected abstract void askDeleteAccount();

    /**
     * The implementation reports the outcome through onDeleteAccountEnded.
     */
    protected abstract void deleteAccount(String password);

    protected abstract void navToHome();

    /**
     * Used when a login after an expired session does not return login_success.
     */
    protected abstract void navToLogin();
}
