/*
 * Shows one web page in a WebView and falls back to an error view when there is nothing to show or
 * the page fails to load; subclasses choose the page through getUrl and the layout through
 * getLayout.
 */
package com.qualaza.pronofoot1N2.legals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.constants.HttpConstants;
import com.qualaza.pronofoot1N2.ui.components.HelpWebViewClient;

/**
 * The legal mentions page (HttpConstants LEGALS_URL) in a WebView; a page that has no address or
 * fails to load shows the error view instead.
 */
public class LegalsFragment extends Fragment {

    /**
     * A null return counts as no page, and onCreateView shows the error view at once.
     */
    protected String getUrl() {
        return HttpConstants.HttpConstant.LEGALS_URL;
    }

    /**
     * Any layout returned here must hold the views web_view and web_view_error_linear_layout,
     * which onCreateView looks up and uses without a null check.
     */
    protected int getLayout() {
        return R.layout.fragment_web_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        WebView webView = view.findViewById(R.id.web_view);
        View errorView = view.findViewById(R.id.web_view_error_linear_layout);
        // The error view starts hidden, and only showError makes it visible.
        errorView.setVisibility(View.GONE);
        // The same callback serves load failures reported by HelpWebViewClient and a null url.
        HelpWebViewClient.HelpWebViewClientInterface showError = () -> {
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        };
        webView.setWebViewClient(new HelpWebViewClient(showError));
        String url = getUrl();
        if (url == null) {
            showError.onError();
        } else {
            webView.loadUrl(url);
        }
        return view;
    }
}
