/*
 * Bottom sheet showing one help entry, looked up by key in Config.getInstance().getHelpStrings().
 * newInstance stores the key in the arguments, onCreate reads it back, and onViewCreated binds the
 * views, configures the WebView and calls setHelpStringId to fill them. An entry with an HTML
 * value is shown in the text view. An entry with a URL loads in the WebView and sets
 * fullHeightMode, which onStart applies by stretching the sheet and locking it open. A main-frame
 * load failure, reported by HelpWebViewClient, hides the WebView and shows an alert whose OK also
 * closes the sheet.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.HelpString;

public class HelpBottomSheetDialog extends BottomSheetDialogFragment {

    private String helpStringId;
    private AppCompatTextView titleTextView;
    private AppCompatTextView valueTextView;
    private WebView webView;

    /**
     * Written by setHelpStringId and read in onStart. This works because onViewCreated runs before
     * onStart in the fragment lifecycle.
     */
    private boolean fullHeightMode = false;

    /**
     * Passing the layout id lets the fragment inflate help_bottom_sheet_dialog itself, so no
     * onCreateView override is needed.
     */
    public HelpBottomSheetDialog() {
        super(R.layout.help_bottom_sheet_dialog);
    }

    /**
     * The key goes into the arguments bundle rather than a field, so the framework restores it
     * when the fragment is recreated.
     */
    public static HelpBottomSheetDialog newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("help_string_id", key);

        HelpBottomSheetDialog helpDialog = new HelpBottomSheetDialog();
        helpDialog.setArguments(args);
        return helpDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, helpStringId stays null.
        if(getArguments() != null) {
            helpStringId = getArguments().getString("help_string_id");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextView = view.findViewById(R.id.help_bottom_sheet_dialog_title_text_view);
        valueTextView = view.findViewById(R.id.help_bottom_sheet_dialog_value_text_view);
        webView = view.findViewById(R.id.help_bottom_sheet_dialog_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(14);
        // JavaScript, DOM storage and cookies are enabled for pages loaded by URL.
        // CookieManager.setAcceptCookie is app-wide, while the third-party setting applies to this
        // WebView only.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // onError fires only for main-frame failures. It hides the page and, while the fragment is
        // attached, shows an alert whose OK dismisses both the alert and this sheet.
        webView.setWebViewClient(new HelpWebViewClient(new HelpWebViewClient.HelpWebViewClientInterface() {
            @Override
            public void onError() {
                webView.setVisibility(View.GONE);

                if(getContext() != null) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                    alertBuilder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        HelpBottomSheetDialog.this.dismiss();
                    });
                    alertBuilder.setMessage("Une erreur est survenue durant le chargement de la page");
                    alertBuilder.setTitle("Erreur");
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            }
        }));

        AppCompatButton okButton = view.findViewById(R.id.help_bottom_sheet_dialog_ok_button);
        if (okButton != null) {
            okButton.setOnClickListener(view1 -> HelpBottomSheetDialog.this.dismiss());
        }

        // Called last, because setHelpStringId writes into the views bound above.
        setHelpStringId(helpStringId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // The container behind the inflated layout is painted with the banner library's
            // translucent color.
            bottomSheet.setBackgroundColor(getResources().getColor(com.qualaza.bannerlibrary.R.color.translucent));

            if (fullHeightMode) {
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                // Height is the screen height minus 300 pixels, taken from the system display
                // metrics. For example, a 2400 px screen gives a 2100 px sheet.
                layoutParams.height = Resources.getSystem().getDisplayMetrics().heightPixels - 300;
                bottomSheet.setLayoutParams(layoutParams);

                BottomSheetBehavior<FrameLayout> sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Skipping the collapsed state, expanding and disabling drag keep the page fully
                // open. Together with setCancelable(false), the sheet closes only through the OK
                // button or the error alert.
                sheetBehavior.setSkipCollapsed(true);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                sheetBehavior.setDraggable(false);
            }
        }
    }

    private void setHelpStringId(String key) {
        // An unknown key gives null, and the views keep their layout defaults.
        HelpString helpString = Config.getInstance().getHelpStrings().get(key);
        if(helpString != null) {
            if (titleTextView != null) {
                titleTextView.setText(helpString.getTitle());
            }

            // Value and URL are checked separately. When both are present, the URL branch runs
            // second and wins, showing the WebView and hiding the text.
            if(helpString.getValue() != null && !helpString.getValue().isEmpty()) {
                valueTextView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (valueTextView != null) {
                    // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        valueTextView.setText(Html.fromHtml(helpString.getValue(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        valueTextView.setText(Html.fromHtml(helpString.getValue()));
                    }
                }
            }

            if(helpString.getUrl() != null && !helpString.getUrl().isEmpty()) {
                // fullHeightMode must be set before onStart reads it, which holds because this
                // runs from onViewCreated.
                setCancelable(false);
                fullHeightMode = true;
                webView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.GONE);
                if (webView != null) {
                    webView.loadUrl(helpString.getUrl());
                }
            }
        }
    }

    /**
     * Always shown under the fixed tag "help".
     */
    public void show(final FragmentManager fragmentManager  ) {
        super.show(fragmentManager, "help");
    }
}
