/*
 * Shows an under-age alert banner whose text and optional link come from the shared Config
 * singleton when the view is built. With no message, the banner row is hidden and construction
 * stops early. Otherwise the message is shown, and if a URL is also set, tapping the row starts a
 * view intent for that URL.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

public class UnderAgeComponent extends FrameLayout {

	public UnderAgeComponent(Context context) {
		this(context, null);
	}

	public UnderAgeComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderAgeComponent(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.under_age_alert_layout, this);

		LinearLayoutCompat underAgeLinearLayout = findViewById(R.id.under_age_linear_layout);
		// A null or empty message counts as absent, and the early return leaves both the text and
		// the click listener unset.
		if (Config.getInstance().getUnderAgeAlertMessage() == null || Config.getInstance().getUnderAgeAlertMessage().isEmpty()) {
			underAgeLinearLayout.setVisibility(GONE);
			return;
		}

        underAgeLinearLayout.setVisibility(VISIBLE);

		AppCompatTextView underAgeAlertTextView = findViewById(R.id.under_age_alert_text_view);
		underAgeAlertTextView.setText(Config.getInstance().getUnderAgeAlertMessage());

		if (Config.getInstance().getUnderAgeAlertUrl() != null && !Config.getInstance().getUnderAgeAlertUrl().isEmpty()) {
			// The URL is read again from Config at tap time rather than captured here, and
			// startActivity gets no extra options.
			underAgeLinearLayout.setOnClickListener(v ->
					ContextCompat.startActivity(context, new Intent(Intent.ACTION_VIEW,
							Uri.parse(Config.getInstance().getUnderAgeAlertUrl())), null));
		}
	}
}
