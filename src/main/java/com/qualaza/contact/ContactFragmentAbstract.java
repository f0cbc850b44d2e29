/*
 * Builds a contact form with an email field, a subject spinner and a message field, and enables
 * its submit button only while both the email and the message count as valid. Email validity is
 * rechecked when the field loses focus and again on submit; message validity follows every text
 * change. The two flags are shared state that the listeners set and checkCanSubmit reads. On a
 * valid submit the subclass sends the data through submitContact and reports back through
 * onSubmitContactSuccess or onSubmitContactError.
 */
package com.qualaza.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.bannerlibrary.R;
import com.qualaza.user.CurrentUser;
import com.qualaza.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ContactFragmentAbstract extends Fragment {

    private LinearLayoutCompat linearLayout;
    private AppCompatTextView successTextView;

    protected AppCompatButton submitButton;
    private AppCompatTextView responseTextView;

    /**
     * checkCanSubmit enables the button only when both flags are true.
     */
    private boolean isValidEmail = false;
    private boolean isValidMessage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, container, false);

        linearLayout = v.findViewById(R.id.contact_linear_layout);

        successTextView = v.findViewById(R.id.contact_success_text_view);
        AppCompatEditText emailEditText = v.findViewById(R.id.contact_mail_edit_text);
        AppCompatTextView emailErrorTextView = v.findViewById(R.id.contact_mail_error_text_view);

        // A prefilled email counts as valid only if it passes the email check. checkCanSubmit is
        // not called here, so the button keeps its layout state until the first listener fires.
        if (CurrentUser.getInstance().getUserEmail() != null) {
            emailEditText.setText(CurrentUser.getInstance().getUserEmail());
            isValidEmail = StringHelper.isValidEmail(CurrentUser.getInstance().getUserEmail());

        }

        // Validation runs on focus loss, not on each keystroke. Empty input clears the error look
        // without showing a message; an invalid address shows the error text, the red background
        // and the icon.
        emailEditText.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                String emailString = emailEditText.getText() != null ? emailEditText.getText().toString() : null;

                if (TextUtils.isEmpty(emailString)) {
                    isValidEmail = false;
                    emailEditText.setBackgroundResource(R.drawable.contact_input_background);
                    emailErrorTextView.setVisibility(View.GONE);
                    emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (StringHelper.isValidEmail(emailString)) {
                    isValidEmail = true;
                    emailErrorTextView.setVisibility(View.GONE);
                    emailEditText.setBackgroundResource(R.drawable.contact_input_background);
                    emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    isValidEmail = false;
                    emailErrorTextView.setVisibility(View.VISIBLE);
                    emailEditText.setBackgroundResource(R.drawable.contact_input_background_error);

                    // The error icon is set only while the fragment has a context.
                    if (getContext() != null) {
                        emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_error_red), null);
                    }
                }
                checkCanSubmit();
            }
        });

        AppCompatSpinner subjectSpinner = v.findViewById(R.id.contact_subject_spinner);
        AppCompatEditText messageEditText = v.findViewById(R.id.contact_message_edit_text);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts as a valid message, even text made only of spaces.
                if (TextUtils.isEmpty(s.toString())) {
                    isValidMessage = false;
                } else {
                    isValidMessage = true;
                }

                checkCanSubmit();
            }
        });

        submitButton = v.findViewById(R.id.contact_submit_button);

        List<String> subjectsList = new ArrayList<>();
        List<String> subjectKeys = new ArrayList<>();

        // Entries keep insertion order. The spinner shows the values; submitContact later
        // receives the key of the chosen one.
        for (Map.Entry<String, String> entry : ContactSubjects.getSubjects().entrySet()) {
            subjectKeys.add(entry.getKey());
            subjectsList.add(entry.getValue());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, subjectsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(adapter);

        responseTextView = v.findViewById(R.id.contact_response_text_view);

        submitButton.setOnClickListener(view -> {
            // Disabled at once so a second tap cannot send twice. The button comes back only
            // through checkCanSubmit, for example from onSubmitContactError or from later edits.
            submitButton.setEnabled(false);

            String currentEmail = emailEditText.getText() != null ? emailEditText.getText().toString() : null;
            // Rechecked here because the field may still have focus, so its last edit has not been
            // validated yet. On failure the button stays disabled and nothing is sent.
            if (TextUtils.isEmpty(currentEmail) || !StringHelper.isValidEmail(currentEmail)) {
                isValidEmail = false;
                checkCanSubmit();
                return;
            }

            // The spinner position indexes subjectKeys, which was filled in the same order as the
            // displayed labels. With nothing selected, the key "default" is sent.
            submitContact(
                    currentEmail,
                    subjectSpinner.getSelectedItem() != null ? subjectKeys.get(subjectSpinner.getSelectedItemPosition()) : "default",
                    messageEditText.getText() != null ? messageEditText.getText().toString() : null
            );
        });

        linearLayout.setOnClickListener(view -> {
            // NE RIEN FAIRE //
        });

        // When the background takes focus, both fields lose focus, which also runs the email
        // check, and the keyboard is hidden.
        linearLayout.setOnFocusChangeListener((v12, hasFocus) -> {
            if (hasFocus) {
                emailEditText.clearFocus();
                messageEditText.clearFocus();
                closeKeyboard();
            }
        });

        return v;
    }

    // ******* CALLBACKS ******* //
    protected void onSubmitContactSuccess(String message){
        // On success the form is hidden and the response appears in green with the success text;
        // the submit button is not re-enabled.
        responseTextView.setVisibility(View.VISIBLE);

        responseTextView.setText(message);
        if (getContext() != null) {
            responseTextView.setTextColor(getContext().getResources().getColor(R.color.pmu_horse_number_green));
        }

        successTextView.setVisibility(View.VISIBLE);

        linearLayout.setVisibility(View.GONE);
    }

    protected void onSubmitContactError(String message){
        // Re-evaluates the flags so the button disabled at submit can be used again, then shows
        // the message in the error colour.
        checkCanSubmit();
        responseTextView.setVisibility(View.VISIBLE);
        responseTextView.setText(message);
        if(getContext() != null) responseTextView.setTextColor(getContext().getResources().getColor(R.color.input_error_color));
    }

    protected abstract void submitContact(final String email, final String subject, final String message);

    private void closeKeyboard() {

        // Requires the fragment to be attached to an Activity context; the cast fails for any
        // other context.
        View view = ((Activity)getContext()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = view.getWindowToken();
            if(imm != null && binder != null)
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before the stop completes, while the fragment still has its context.
        closeKeyboard();
        super.onStop();
    }

    private void checkCanSubmit(){
        if(isValidEmail && isValidMessage){
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

}
