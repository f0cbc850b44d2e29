/*
 * Wraps a Google Mobile Ads interstitial behind the BannerManager interstitial interface. The
 * constructor sets the ad unit, attaches a listener that passes the loaded and closed events to
 * the caller's listener, and starts the request at once, so isLoaded and show only read the ad's
 * state afterwards.
 */
package com.qualaza.pronofoot1N2.banner;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.qualaza.bannerlibrary.manager.BannerManager;

/**
 * An AdMob interstitial for the startup banner: loading starts at once, the listener hears when
 * it is loaded and when it is closed.
 */
public class Interstitial implements BannerManager.iInterstitial {
    private final InterstitialAd mInterstitialAd;

    public Interstitial(Context context, String adUnitId, final BannerManager.GetInterstitialInterface listener) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adUnitId);
        // The listener is attached before loadAd, so the loaded event cannot come before anyone
        // hears it; a null caller listener simply drops both events.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onInterstitialLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    public void show(Activity context) {
        // Before the load completes this call does nothing, and no show is queued for later.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
