/*
 * Host-side contract BannerManager relies on for the app's activity and context, network state,
 * request URL parts, analytics, the placeholder container and the ad views it builds.
 */
package com.qualaza.bannerlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.view.View;

public interface BannerManagerCallback {

    Activity getBannerActivity();

    Context getCurrentContext();

    PackageManager getAppPackageManager();

    String getAdsUrl();

    NetworkInfo getActiveNetworkInfo();

    String getDeviceType();

    String getApplicationVersion();

    String getApplicationName();

    String getAdviewBannerId();

    String getAdviewInterstitialId();

    void trackEvent(String category, String action, String label);

    /**
     * Placeholder whose parent receives banner views; returning null makes doShowBanner show
     * nothing.
     */
    View getBannerContainer();

    BannerManager.iInterstitial getInterstitialView(BannerManager.GetInterstitialInterface listener);

    View getBannerView(BannerManager.GetBannerViewInterface listener);
}
