/*
 * Shows a username form for password recovery. The submit button passes a non-empty username to
 * the abstract forgotPassword. The subclass then reports the result through onForgotPasswordEnded:
 * on success the form is hidden and the response is shown, and on failure the error text appears
 * while the form stays visible.
 */
package com.qualaza.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.bannerlibrary.R;

public abstract class ForgetPasswordFragmentAbstract extends Fragment {

    /**
     * Kept as fields so that onForgotPasswordEnded, which runs after onCreateView, can update
     * these views.
     */
    private AppCompatTextView responseTextView;
    private AppCompatTextView errorTextView;
    private LinearLayoutCompat formLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);

        AppCompatEditText userNameEditText = view.findViewById(R.id.forget_password_username_edit_text);
        AppCompatButton submitButton = view.findViewById(R.id.forget_password_button);

        responseTextView = view.findViewById(R.id.forget_password_response_text_view);
        errorTextView = view.findViewById(R.id.forget_password_error_text_view);
        formLinearLayout = view.findViewById(R.id.forget_password_form_linear_layout);

        submitButton.setOnClickListener(v -> {
            String username = userNameEditText.getText().toString();
            // An empty username does nothing: there is no call and no error shown. Whitespace-only
            // input counts as non-empty and is passed on.
            if (username.isEmpty()) {
                return;
            }
            forgotPassword(username);
        });


        return view;
    }





    /**
     * Returns silently if called before the view exists, because the text views are still null
     * then. On failure the form stays visible so the user can retry, and each new failure replaces
     * the error text.
     */
    protected void onForgotPasswordEnded(boolean isPasswordOk, String responseMessage) {
        if (errorTextView == null || responseTextView == null) {
            return;
        }
        if (isPasswordOk) {
            formLinearLayout.setVisibility(View.GONE);
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(responseMessage);
        } else {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(responseMessage);
        }


    }

    /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// METHODES ABSTRACT ////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    protected abstract void forgotPassword(String username);
}
