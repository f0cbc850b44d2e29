/*
 * Adapts the shared contact form to this app. On every resume it sends a page view to Piano, once
 * the activity exists it sets the action bar title, and after the base view is built it restyles
 * the submit button. On submit it first logs a click, then posts the form through HttpApi. The
 * callback hands success and both kinds of error back to the base class's handlers.
 */
package com.qualaza.pronofoot1N2.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.qualaza.contact.ContactFragmentAbstract;
import com.qualaza.contact.SubmitContactCallback;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.HttpApi;

import java.util.LinkedHashMap;

public class ContactFragment extends ContactFragmentAbstract {

    /**
     * Sends fixed labels only, so every contact page view is reported the same way.
     */
    private void trackPageDisplay() {
        LinkedHashMap<String, String> trackingParams = new LinkedHashMap<String, String>();
        trackingParams.put("page", "contact");
        trackingParams.put("page_chapter1", "contact");
        trackingParams.put("type_page", "aide");
        TrackingPiano.SendPageDisplay(trackingParams);
    }

    private void trackClickSubmitContact(String emailEnterByUser) {
        LinkedHashMap<String, String> trackingParams = new LinkedHashMap<String, String>();
        trackingParams.put("click", "envoyer");
        trackingParams.put("click_chapter1", "contact");
        TrackingPiano.SendClickNavigation(trackingParams);
    }

    @Override
    public void onResume() {
        // The page view is sent on each resume, so coming back to this screen counts as a new
        // display.
        super.onResume();
        trackPageDisplay();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the fragment has no activity or the activity has no support action bar, the method
        // returns and the title is left as it was.
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(getResources().getString(R.string.activity_contact_us));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created first, then this app's selector drawable replaces the submit
        // button's background.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        submitButton.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                        this.getResources(),
                        R.drawable.button_submit_contact_background_selector,
                        null)
        );
        return view;
    }

    @Override
    protected void submitContact(String email, String subject, String message) {
        // The click is logged before the request is sent, so it counts even when the submission
        // later fails.
        trackClickSubmitContact(email);
        HttpApi.submitContact(getContext(), email, subject, message, new SubmitContactCallback() {
            @Override
            public void onSuccess(String result) {
                onSubmitContactSuccess(result);
            }

            @Override
            public void onError() {
                // With no Context the error string can't be loaded, so if the fragment is detached
                // when this error arrives, the error is dropped silently.
                if (getContext() == null) {
                    return;
                }
                onSubmitContactError(getContext().getString(R.string.unexpected_error));
            }

            @Override
            public void onError(String result) {
                // The text returned by the server is passed on unchanged as the error message.
                onSubmitContactError(result);
            }
        });
    }
}
