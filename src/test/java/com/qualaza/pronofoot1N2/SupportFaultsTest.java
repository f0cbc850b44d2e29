/*
 * Two checks on support screens. First, after a start that leaves consent unanswered, the
 * TCConsent log tag must hold exactly one line starting with "stat:", the banner view. Second, the
 * legal page's WebViewClient must react to load errors only when the main frame fails. That check
 * builds WebResourceRequest and WebResourceError objects by hand, calls onReceivedError directly,
 * and reads view visibility.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Faults mended in the support screens: the consent statistics of the dialog, and page errors of
 * the web pages (legal pages and help sheet).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportFaultsTest {

    @Test
    public void theConsentDialogCountsABannerViewNotAPrivacyCenterView() throws Exception {
        // start(false) leaves the consent dialog shown. Only the log lines starting with "stat:"
        // are kept.
        SupportScreensTest.start(false);
        List<String> stats = ShadowLog.getLogsForTag("TCConsent").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("stat:")).collect(Collectors.toList());
        // A single entry: showing the dialog counts once, as a banner view.
        assertEquals(List.of("stat: banner viewed"), stats);
    }

    /**
     * A minimal request for onReceivedError, where only the URL and the main-frame flag vary. The
     * other answers are fixed: no redirect, no gesture, GET, no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void aBrokenImageLeavesThePageShownAndOnlyAFailedPageShowsTheError() throws Exception {
        MainActivityNew activity = SupportScreensTest.start(true).get();
        SupportScreensTest.drawer(activity, R.id.nav_legal_mentions);
        View view = SupportScreensTest.current(activity).getView();
        WebView page = view.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceError notFound = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        };

        // A failing sub-resource, with mainFrame false, must not hide the page or show the error
        // layout.
        client.onReceivedError(page, request("https://www.qualaza.info/logo.png", false), notFound);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.web_view_error_linear_layout).getVisibility());

        // The same error on the page's own URL as the main frame hides the WebView and shows the
        // error layout.
        client.onReceivedError(page, request(page.getUrl(), true), notFound);
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(view.findViewById(R.id.web_view_error_linear_layout).isShown());
    }
}
