package com.qualaza.pronofoot1N2.ui.components;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpWebViewClient extends WebViewClient {

    private HelpWebViewClientInterface mListener;

    public interface HelpWebViewClientInterface {
        void onError();
    }

    public HelpWebViewClient(HelpWebViewClientInterface Listener) {
        mListener = Listener;
    }

    /**
     * This overload is called for any failed request, subresources included. Only a failed main
     * page triggers onError; a broken image or script leaves the page shown.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        if(mListener != null && request.isForMainFrame()) {
            mListener.onError();
        }
    }
}
