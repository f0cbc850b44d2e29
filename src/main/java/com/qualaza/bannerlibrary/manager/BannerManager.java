/*
 * Fetches placement policies from an ads server and shows their banners in the host app, as one
 * shared instance. loadBannerPolicies builds a query URL from screen metrics, the sibling apps
 * installed and app details, then parses the reply into the static bannerPolicies map keyed by
 * placement id. It then notifies the pending mListener and the BannerPoliciesInterface.
 * displayBanner and displayStartup load the map first when it is empty, otherwise go straight to
 * the policy for their id or the startup key. Banners become an image, a WebView or a host-built
 * ad view, swapped in beside the host's container view. The displayBanner flag, set by
 * displayBanner and cleared by hideBanner, decides whether banners are shown, and every host
 * access goes through BannerManagerCallback, which should be set before any display call.
 */
package com.qualaza.bannerlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualaza.bannerlibrary.StartupActivity;
import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.bannerlibrary.model.BannerPolicy;
import com.qualaza.bannerlibrary.parser.BannerParser;
import com.qualaza.http.DownloadCallback;
import com.qualaza.http.DownloadTask;
import com.qualaza.http.GetUrlImageTask;
import com.qualaza.http.onLoadImageListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BannerManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BannerManager ourInstance = new BannerManager();
    public static final String STARTUP_KEY = "startup";
    private static final String PACKAGE_QUALAZA = "com.qualaza.pronofoot";
    private static final String PACKAGE_BUTENLIVE = "qualaza.com.butenlive";
    private static final String PACKAGE_CONCOURS = "com.qualaza.pronosoftconcours";
    private static final String TRACK_EVENT_CATEGORY_PUB = "pub";
    private static final String TRACK_EVENT_ACTION_PUB_DISPLAY = "pub_display";
    private static final String TRACK_EVENT_ACTION_PUB_CLIC = "pub_clic";
    private static final String S6_EDGE_PLUS = "C8DD6F5C86C018FB522BAC3AAF447117";

    /**
     * Keyed by placement id, with STARTUP_KEY reserved for the startup ad; a successful parse
     * replaces the whole map rather than merging into it.
     */
    private static Map<String, BannerPolicy> bannerPolicies = new HashMap<>();
    private BannerPoliciesInterface mBannerPoliciesInterface;
    private onBannerPoliciesLoadListener mListener;
    /**
     * Handler() binds to the Looper of the thread that creates the instance; it runs the timed
     * banner rotation, and cancelHandler drops everything queued on it.
     */
    private Handler bannerHandler = new Handler();
    private BannerManagerCallback mBannerManagerCallback;
    /**
     * View currently added beside the container; doShowBanner removes it before adding the next
     * one, and hideBanner removes it.
     */
    private View bannerView;
    /**
     * Image cache keyed by image URL, so a banner object with no bitmap reuses one already
     * downloaded for the same URL.
     */
    private HashMap<String,Bitmap> bitmaps = new HashMap<>();
    private boolean isLoaded = false;
    /**
     * Cleared by hideBanner, so rotations, load callbacks and startup checks that arrive
     * afterwards show nothing.
     */
    private boolean displayBanner;
    /**
     * Startup banner waiting to be shown: BANNER/HTML entries are stored at once, an ADMOB entry
     * only once its interstitial reports loaded.
     */
    private Banner nextStartupBannerToDisplay = null;
    /**
     * Non-null from the preload request until the interstitial is closed, which blocks a second
     * preload in the meantime.
     */
    private iInterstitial preloadedInterstitialAd = null;

    private BannerManager() {

    }

    public static BannerManager getInstance() {
        return ourInstance;
    }

    public Map<String, BannerPolicy> getBannerPolicies() {
        return bannerPolicies;
    }

    public void setBannerManagerCallback(BannerManagerCallback listener) {
        mBannerManagerCallback = listener;
    }

    public void setBannerPoliciesInterface(BannerPoliciesInterface listener) {
        mBannerPoliciesInterface = listener;
    }

    /**
     * Emptying the map makes the next displayBanner or displayStartup download the policies again.
     */
    public void clearPolicies() {
        if (bannerPolicies != null) {
            bannerPolicies.clear();
        }
    }

    /**
     * Does nothing without a callback. getAdsUrl is used as a prefix, so it has to end where a
     * query parameter can follow. With a 1080x1920 screen at scale 3.0 the URL gets
     * width=1080&height=1920&scale=3.0.
     */
    public void loadBannerPolicies() {
        if (mBannerManagerCallback == null) {
            return;
        }
        // System resources give the whole screen's metrics in pixels, independent of the app's own
        // configuration.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        String format = mBannerManagerCallback.getAdsUrl() + "devicetype="+ mBannerManagerCallback.getDeviceType()
                +"&width="+ metrics.widthPixels +"&height="+metrics.heightPixels+"&scale="+metrics.scaledDensity+"&apps=";


        PackageManager packageManager = mBannerManagerCallback.getAppPackageManager();
        if (packageManager != null) {
            // i counts the names already written, so "-" only goes between names. With the first
            // and third packages installed, this gives apps=qualaza-concours.
            int i = 0;
            if (isAppInstalled(packageManager, PACKAGE_QUALAZA)) {
                format += "qualaza";
                i++;
            }
            if (isAppInstalled(packageManager, PACKAGE_BUTENLIVE)) {
                if (i > 0) {
                    format += "-";
                }
                format += "butenlive";
                i++;
            }
            if (isAppInstalled(packageManager, PACKAGE_CONCOURS)) {
                if (i > 0) {
                    format += "-";
                }
                format += "concours";
            }
        }

        format += "&version="+ mBannerManagerCallback.getApplicationVersion() +"&appname=" + mBannerManagerCallback.getApplicationName();
        Log.d("Qualaza","loadBannerPolicies: "+ format);
        DownloadTask task = new DownloadTask(new DownloadCallback<String>() {

            // Runs once the download ends; both listeners hear of failures, but a successful count
            // is only reported while displayBanner is true.
            @Override
            public void updateFromDownload(String result, boolean error) {
                if (error) {
                    if (mListener != null) {
                        mListener.onSuccess(false);
                    }
                    if (mBannerPoliciesInterface != null) {
                        mBannerPoliciesInterface.onBannersLoaded(false, 0);
                    }
                    return;
                }
                try {
                    // If readBanners throws, this assignment never happens and the previous map
                    // stays in place.
                    BannerManager.bannerPolicies = BannerParser.readBanners(result);
                    if (mListener != null) {
                        mListener.onSuccess(true);
                    }
                    Set<String> keys = BannerManager.bannerPolicies.keySet();
                    boolean containsStartup = keys.contains(STARTUP_KEY);
                    // The count leaves out the startup policy: keys startup, home and news give
                    // onBannersLoaded(true, 2).
                    if (mBannerPoliciesInterface != null && displayBanner) {
                        mBannerPoliciesInterface.onBannersLoaded(
                                containsStartup,
                                containsStartup ? keys.size() - 1 : keys.size()
                        );
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (mListener != null) {
                        mListener.onSuccess(false);
                    }
                    if (mBannerPoliciesInterface != null) {
                        mBannerPoliciesInterface.onBannersLoaded(
                                false,
                                0);
                    }
                }
            }

            @Override
            public NetworkInfo getActiveNetworkInfo() {
                if (mBannerManagerCallback == null) {
                    return null;
                }
                return mBannerManagerCallback.getActiveNetworkInfo();
            }

            @Override
            public void onProgressUpdate(int progressCode, int percentComplete) {

            }

            @Override
            public void finishDownloading() {

            }
        });

        // Results come back through updateFromDownload, so callers learn of the new map from the
        // listeners, not by reading it right after this call.
        task.execute(format);
    }

    /**
     * GET_ACTIVITIES only shapes the returned info; a NameNotFoundException is what marks the
     * package as absent.
     */
    private boolean isAppInstalled(PackageManager pm, String packagename) {
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void loadQualazaInterstitial(Context context) {
        // LAUNCH INTERSTITIAL QUALAZA
        Intent intent = new Intent(context, StartupActivity.class);
        // No transition animation, so the startup screen appears at once over the current one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Only the first banner of the startup policy counts; this prepares it, and
     * checkStartupToDisplay does the showing. Types other than ADMOB, BANNER and HTML are ignored.
     */
    private void loadStartupPolicy(Context context) {
        if (!bannerPolicies.containsKey(STARTUP_KEY)) {
            return;
        }
        BannerPolicy policy = bannerPolicies.get(STARTUP_KEY);
        if (policy.getBanners().size() > 0) {
            final Banner banner = policy.getBanners().get(0);
            switch (banner.getType()) {
                case ADMOB:
                    preloadAdmobInterstitial(context, banner);
                    break;
                case BANNER:
                case HTML:
                    nextStartupBannerToDisplay = banner;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the pending startup banner, but only once displayBanner is true. An ADMOB interstitial
     * that is not loaded yet is skipped without clearing the entry, so a later call can still show
     * it; closing it clears the entry. A BANNER/HTML entry is cleared once its screen is opened, so
     * it is shown once.
     */
    public void checkStartupToDisplay(Context context) {
        if (nextStartupBannerToDisplay != null && displayBanner) {
            switch (nextStartupBannerToDisplay.getType()) {
                case ADMOB:
                    if (preloadedInterstitialAd != null && preloadedInterstitialAd.isLoaded()) {
                        // The interstitial is shown on the host's banner activity, not on the
                        // context passed in.
                        preloadedInterstitialAd.show(mBannerManagerCallback.getBannerActivity());
                    }
                    break;
                case BANNER:
                case HTML:
                    nextStartupBannerToDisplay = null;
                    loadQualazaInterstitial(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With an empty map this replaces mListener, so a load begun by displayBanner then calls only
     * this listener; the non-empty path reads the callback without a null check.
     */
    public void displayStartup() {
        // LOAD BANNER POLICIES IF EMPTY
        if (bannerPolicies == null || bannerPolicies.size() == 0) {
            mListener = new onBannerPoliciesLoadListener() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        if (mBannerManagerCallback != null) {
                            loadStartupPolicy(mBannerManagerCallback.getCurrentContext());
                        }
                    }
                }
            };
            loadBannerPolicies();
            return;
        }
        loadStartupPolicy(mBannerManagerCallback.getCurrentContext());
    }

    public void displayBanner(final String id) {
        // Set before any load starts, so the listener below finds it true unless hideBanner ran in
        // the meantime.
        this.displayBanner = true;
        Log.d("TAG", "displayBanner: "+id);
        if (bannerPolicies == null || bannerPolicies.size() == 0) {
            mListener = new onBannerPoliciesLoadListener() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result && mBannerManagerCallback != null && displayBanner) {
                        displayBannerPolicies(id);
                    } else if (mBannerManagerCallback != null) {
                        hideBanner();
                    }
                }
            };
            loadBannerPolicies();
            return;
        }
        displayBannerPolicies(id);
    }

    public void cancelHandler() {
        // Removes every queued rotation step but leaves the banner currently shown in place.
        bannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An unknown id does nothing. A single banner is shown at once, without onDisplayBanner.
     * Several banners follow one another, each shown for its displaytime in seconds (5 s when it
     * has none), so display times 5, 8 and 5 give 0, 5 and 13 s. The list plays once.
     */
    private void displayBannerPolicies(String id) {
        if (bannerPolicies == null) {
            return;
        }
        if (!bannerPolicies.containsKey(id)) {
            return;
        }
        BannerPolicy policy = bannerPolicies.get(id);
        long delay = 0;
        // Looked up again by id on each use; policy and these lookups refer to the same entry.
        if (bannerPolicies.get(id).getBanners().size() == 1) {
            doShowBanner(policy.getBanners().get(0));
        } else {
            for (final Banner b : bannerPolicies.get(id).getBanners()) {
                // All steps are queued at once with growing delays, so a later hideBanner makes
                // the remaining steps return early inside doShowBanner.
                bannerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doShowBanner(b);

                        if (mBannerPoliciesInterface != null) {
                            mBannerPoliciesInterface.onDisplayBanner("Display time :  " + b.getDisplayTime() + " - Event :" + b.getGaEvent());
                        }
                    }
                }, delay);
                // displayTime is in seconds; zero or negative falls back to 5000 ms.
                delay += b.getDisplayTime() > 0 ? b.getDisplayTime() * 1000L : 5000;
            }
        }
    }

    /**
     * Events are dropped without a callback, so tracking needs setBannerManagerCallback first.
     */
    private void trackEvent(String category, String action, String label) {
        if (mBannerManagerCallback == null) {
            return;
        }
        mBannerManagerCallback.trackEvent(category, action, label);
    }

    /**
     * Package-private for TrackingPixelAsyncTask, which uses it for its advertising id lookup.
     */
    Context getContext() {
        if (mBannerManagerCallback == null) {
            return null;
        }
        return mBannerManagerCallback.getCurrentContext();
    }

    /**
     * Stores the bitmap in the cache under its URL. With rewriteLink, a click substitutes the
     * placeholders before touchAd opens the link. Each click keeps its own link, so a second click
     * before the ad-id lookup finishes does not change the first one's.
     */
    private void loadImageBanner(final ImageView bannerImage, final Banner banner, final Activity activity) {
        // Runs either at once with a cached image or from the download callback in
        // getBannerBannerView.
        bannerImage.setImageBitmap(banner.getImage());
        bitmaps.put(banner.getImageUrl(),banner.getImage());
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.isRewriteLink()) {

                    Random r = new Random();
                    // A number from 1 to 1000000 replaces [RANDOM] before the background lookup
                    // starts.
                    int i1 = r.nextInt(1000000) + 1;
                    final String link = banner.getLinkUrl().replace("[RANDOM]", String.valueOf(i1));
                    new AsyncTask<Void,Void,String>(){
                        @Override
                        protected String doInBackground(Void... voids) {
                            AdvertisingIdClient.Info idInfo = null;
                            try {
                                // AdvertisingIdClient blocks on the lookup, so it runs in
                                // doInBackground rather than on the main thread.
                                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String advertId = null;
                            try{
                                advertId = idInfo.getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return advertId;
                        }

                        @Override
                        protected void onPostExecute(String advertId) {
                            // When no id was obtained, [ADVERTISINGID] is replaced by an empty
                            // string.
                            touchAd(activity, banner, link.replace("[ADVERTISINGID]", advertId != null ? advertId : ""));
                        }
                    }.execute();
                } else {
                    touchAd(activity, banner, banner.getLinkUrl());
                }
            }

        });
    }

    /**
     * The ImageView is returned at once; when the image must still be downloaded, its bitmap and
     * click handler arrive later.
     */
    private ImageView getBannerBannerView(final Activity activity, final Banner banner) {
        final ImageView bannerImage = new ImageView(activity);
        // Fills an empty banner from the cache before deciding whether a download is needed.
        if(banner.getImage()==null&&bitmaps.containsKey(banner.getImageUrl())){
            banner.setImage(bitmaps.get(banner.getImageUrl()));
        }
        if(banner.getImage()==null) {
            GetUrlImageTask task = new GetUrlImageTask(new onLoadImageListener() {
                @Override
                public void onFinish(Bitmap result) {
                    banner.setImage(result);
                    loadImageBanner(bannerImage, banner, activity);
                }
            });
            task.execute(banner.getImageUrl());
        }else{
            loadImageBanner(bannerImage, banner, activity);
        }
        return bannerImage;
    }

    private WebView getBannerHtmlView(final Activity activity, final Banner banner) {
        WebView webView = new WebView(activity);
        // The link URL is the page content here; taps on links inside it go through
        // shouldOverrideUrlLoading below.
        webView.loadUrl(banner.getLinkUrl());
        webView.setPadding(0, 0, 0, 0);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Raised for any failing resource the page loads, not only for the main page.
                Toast.makeText(activity,"Error",Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                new AsyncTask<Void, Void, String>() {

                    // Each tapped link gets its own task and copy of the URL, so concurrent taps
                    // do not mix their replacements.
                    String clickUrl = url;
                    @Override
                    protected String doInBackground(Void... voids) {
                        Random r = new Random();
                        int i1 = r.nextInt(1000000) + 1;
                        clickUrl = clickUrl.replace("[RANDOM]", String.valueOf(i1));
                        // track the click
                        trackEvent(TRACK_EVENT_CATEGORY_PUB, TRACK_EVENT_ACTION_PUB_CLIC, banner.getGaEvent());

                        String aid;
                        AdvertisingIdClient.Info idInfo = null;
                        try {
                            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            aid = idInfo.getId();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            aid="";
                        }
                        return aid;
                    }

                    @Override
                    protected void onPostExecute(String aid) {
                        clickUrl=clickUrl.replace("[ADVERTISINGID]",aid);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        activity.startActivity(browserIntent);
                    }
                }.execute();
                // Returning true keeps the WebView on its page; the target opens in an external
                // viewer from onPostExecute.
                return true;
            }

        });

        return webView;
    }

    public View getBannerView(final Banner banner, Activity activity) {

        // Skipped once the pixel task has reported success for this banner through
        // setBannerPixelUrlCall.
        if (banner.getPixelUrl() != null && !banner.getPixelUrl().equals("") && !banner.isBannerPixelUrlCall()) {
            TrackingPixelAsyncTask trackingPixelAsyncTask = new TrackingPixelAsyncTask();
            trackingPixelAsyncTask.execute(banner);
        }

        // track the display
        trackEvent(TRACK_EVENT_CATEGORY_PUB, TRACK_EVENT_ACTION_PUB_DISPLAY, banner.getGaEvent());

        if (banner.getType() == Banner.AdType.ADMOB) {
            return getBannerAdmobView(activity);
        } else if (banner.getType() == Banner.AdType.BANNER) {
            return getBannerBannerView(activity, banner);
        } else if (banner.getType() == Banner.AdType.HTML) {
            return getBannerHtmlView(activity, banner);
        } else {
            // Other types give no view.
            return null;
        }
    }

    /**
     * The container is a placeholder from the host layout: it is hidden while the new view is
     * added to its parent with the container's layout params, so the banner takes its size and
     * placement rules.
     */
    private void doShowBanner(final Banner banner) {
        if (mBannerManagerCallback == null) {
            return;
        }
        final View container = mBannerManagerCallback.getBannerContainer();
        // Also returns when displayBanner was cleared, so queued rotation steps after hideBanner
        // do nothing.
        if(container==null || !displayBanner) {
            Log.d("BannerManager", "doShowBanner: missing banner view in xml to display a banner");
            return;
        }

        container.setVisibility(View.GONE);

        Activity activity = mBannerManagerCallback.getBannerActivity();
        ViewGroup parent = ((ViewGroup) container.getParent());
        if (bannerView!=null&&(banner.getType() == Banner.AdType.BANNER || banner.getType() == Banner.AdType.HTML || banner.getType() == Banner.AdType.ADMOB)) {
            // Removes the previous banner before the new one goes in, so one banner at a time sits
            // beside the container.
            parent.removeView(bannerView);
        }
        bannerView = getBannerView(banner, activity);

        if (banner.getType() == Banner.AdType.BANNER || banner.getType() == Banner.AdType.HTML || banner.getType() == Banner.AdType.ADMOB) {
            parent.addView(bannerView, mBannerManagerCallback.getBannerContainer().getLayoutParams());
            parent.setVisibility(View.VISIBLE);
            if (displayBanner) {
                // Checked again because displayBanner may have changed while the view was being
                // built.
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the callback without a null check, so it must be set. Clearing the flag stops queued
     * rotation steps and pending load callbacks from showing a banner.
     */
    public void hideBanner() {
        Log.d("TAG", "hideBanner: ");
        this.displayBanner = false;
        View container = mBannerManagerCallback.getBannerContainer();
        if(container!=null) {
            container.setVisibility(View.GONE);
            ViewGroup parent = ((ViewGroup) container.getParent());
            parent.removeView(bannerView);
        }
    }

    private void touchAd(Activity context, Banner banner, String link) {
        // track the click
        trackEvent(TRACK_EVENT_CATEGORY_PUB, TRACK_EVENT_ACTION_PUB_CLIC, banner.getGaEvent());
        if (link == null || link.equals("")) {
            return;
        }
        if (context == null) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(i);
    }


    private void preloadAdmobInterstitial(Context context, final Banner banner) {
        // A preload already under way or loaded is kept; onInterstitialClosed clears it so a later
        // displayStartup can request a new one.
        if (preloadedInterstitialAd == null) {
            if(mBannerManagerCallback != null){
                preloadedInterstitialAd = mBannerManagerCallback.getInterstitialView(new GetInterstitialInterface(){

                    @Override
                    public void onInterstitialLoaded() {
                        // Only now does the banner become pending, so checkStartupToDisplay before
                        // loading finishes finds nothing to show.
                        nextStartupBannerToDisplay = banner;
                    }

                    @Override
                    public void onInterstitialClosed() {
                        nextStartupBannerToDisplay = null;
                        preloadedInterstitialAd = null;
                    }
                });
            }
        }
    }



    private AdRequest.Builder getNewRequestBuilder() {
        return new AdRequest.Builder();
    }

    /**
     * The host builds the ad view; it is returned at once and fades in over 300 ms when loaded,
     * provided displayBanner is still true.
     */
    private View getBannerAdmobView(final Context context) {
        if (mBannerManagerCallback == null) {
            return null;
        }
        return mBannerManagerCallback.getBannerView(new GetBannerViewInterface(){

            @Override
            public void onBannerViewLoaded(View b) {
                if (displayBanner) {
                    b.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(300);
                    b.startAnimation(alphaAnimation);
                    isLoaded = true;
                }
            }
        });
    }

    private interface onBannerPoliciesLoadListener {
        void onSuccess(Boolean result);
    }

    public interface GetInterstitialInterface {
        void onInterstitialLoaded();

        void onInterstitialClosed();
    }

    public interface GetBannerViewInterface {
        void onBannerViewLoaded(View banner);
    }

    /**
     * policyBannerCount excludes the startup policy; onDisplayBanner receives a text holding the
     * display time and the event label, not the bare event.
     */
    public interface BannerPoliciesInterface {
        void onBannersLoaded(boolean hasStartup, int policyBannerCount);

        void onDisplayBanner(String gaEvent);
    }

    /**
     * isLoaded is checked before show, so show is only called on a ready interstitial.
     */
    public interface iInterstitial {

        boolean isLoaded();

        void show(Activity context);
    }
    

}
