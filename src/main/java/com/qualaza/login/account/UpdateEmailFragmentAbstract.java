/*
 * A form for changing the account email. The current email is filled in, and the password and
 * new-email fields are checked on every keystroke; the button is enabled only when both checks
 * pass. On submit the new email is lowercased and passed with the password to updateEmail. The
 * subclass reports back through onUpdateEnded, which either replaces the form with the response or
 * shows the error. Typing in either field hides any error being shown.
 */
package com.qualaza.login.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import java.util.Locale;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.qualaza.bannerlibrary.R;
import com.qualaza.user.CurrentUser;

public abstract class UpdateEmailFragmentAbstract extends Fragment {

    /**
     * Hidden on success, so the form cannot be sent a second time from this view.
     */
    private LinearLayoutCompat formLinearLayout;
    private LinearLayoutCompat errorLinearLayout;
    private AppCompatTextView responseTextView;
    private AppCompatTextView errorTextView;
    private AppCompatButton updateEmailButton;

    private ProgressBar progressBar;

    /**
     * Both flags must be true for checkCanUpdateEmail to enable the button.
     */
    private boolean isValidCurrentPassword = false;
    private boolean isValidNewEmail = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_update_email, container, false);

        progressBar = root.findViewById(R.id.update_email_progress_bar);

        updateEmailButton = root.findViewById(R.id.update_email_button);

        formLinearLayout = root.findViewById(R.id.update_email_form_linear_layout);
        errorLinearLayout = root.findViewById(R.id.update_email_error_linear_layout);
        errorTextView = root.findViewById(R.id.update_email_error_text_view);

        // Current email
        TextInputEditText currentEmailEditText = root.findViewById(R.id.update_email_current_email_edit_text);
        // The current email is only displayed; it is never read back or sent.
        currentEmailEditText.setText(CurrentUser.getInstance().getUserEmail());

        // Current password
        TextInputEditText currentPasswordEditText = root.findViewById(R.id.update_email_current_password_edit_text);
        currentPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hide errors
                errorLinearLayout.setVisibility(View.GONE);

                // Check password is not empty
                String currentPassword = charSequence.toString();
                // Any non-empty password counts as valid; it is really checked by the subclass in
                // updateEmail.
                if (TextUtils.isEmpty(currentPassword)) {
                    isValidCurrentPassword = false;
                } else {
                    isValidCurrentPassword = true;
                }

                checkCanUpdateEmail();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // New email
        TextInputEditText newEmailEditText = root.findViewById(R.id.update_email_new_email_edit_text);
        newEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hide errors
                errorLinearLayout.setVisibility(View.GONE);

                // Check email is a valid address
                String newEmail = charSequence.toString();
                if (TextUtils.isEmpty(newEmail)) {
                    isValidNewEmail = false;
                } else {
                    if(Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()){
                        isValidNewEmail = true;
                    } else {
                        isValidNewEmail = false;
                    }
                }

                checkCanUpdateEmail();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Root linear layout
        LinearLayoutCompat rootLinearLayout = root.findViewById(R.id.update_email_linear_layout);
        rootLinearLayout.setOnClickListener(v -> {
            // Nothing
        });
        // Both fields lose focus, so the cursor and keyboard go away together.
        rootLinearLayout.setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                currentPasswordEditText.clearFocus();
                newEmailEditText.clearFocus();
                closeKeyboard();
            }
        });

        // Response
        responseTextView = root.findViewById(R.id.update_email_response_text_view);

        // Button
        updateEmailButton.setOnClickListener(view -> {
            closeKeyboard();
            progressBar.setVisibility(View.VISIBLE);

            String currentPassword = getEditTextValue(currentPasswordEditText);
            String newEmail = getEditTextValue(newEmailEditText);
            if (newEmail != null) {
                newEmail = newEmail.toLowerCase(Locale.ROOT);
            }
            // Either argument is null when its field has no editable text.
            updateEmail(currentPassword, newEmail);
        });

        return root;
    }

    /**
     * Success hides the form and shows the message in the response view. Failure keeps the form
     * and shows the message as an error, so the user can try again. The progress bar is hidden in
     * both cases.
     */
    protected void onUpdateEnded(boolean isSuccess, String message) {
        progressBar.setVisibility(View.INVISIBLE);
        if (isSuccess) {
            formLinearLayout.setVisibility(View.GONE);
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(message);

        } else {
            errorTextView.setText(message);
            errorLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void closeKeyboard() {

        // The context is cast to Activity, so this needs the fragment to be attached to an
        // activity.
        View viewSupport = ((Activity) getContext()).getCurrentFocus();

        if (viewSupport != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = viewSupport.getWindowToken();
            if (imm != null && windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onStop() {
        // The keyboard is closed while the fragment is still attached and its context is still
        // available.
        closeKeyboard();
        super.onStop();
    }

    private String getEditTextValue(AppCompatEditText editText) {
        return editText.getText() == null ? null : editText.getText().toString();
    }

    private void checkCanUpdateEmail() {
        if (isValidCurrentPassword && isValidNewEmail) {
            updateEmailButton.setEnabled(true);
        } else {
            updateEmailButton.setEnabled(false);
        }
    }

    /**
     * Called from the button's click handler; the implementation reports the result through
     * onUpdateEnded, which hides the progress bar.
     */
    protected abstract void updateEmail(String oldPassword, String newEmail);
}
