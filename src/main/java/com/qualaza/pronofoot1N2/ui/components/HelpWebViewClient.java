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
     * This overload is called for any failed request, subresources included, not only the main
     * page. A single broken resource therefore triggers onError.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        if(mListener != null) {
            mListener.onError();
        }
    }
}
