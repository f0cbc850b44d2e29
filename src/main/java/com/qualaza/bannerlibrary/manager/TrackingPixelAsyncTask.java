package com.qualaza.bannerlibrary.manager;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.http.DownloadTask;

import java.util.Random;

/**
 * Fires a banner's tracking pixel, with the advertising id when one can be had. The result goes
 * back to the banner, so getBannerView does not fire it again.
 */
public class TrackingPixelAsyncTask extends AsyncTask<Banner, Void, Boolean> {
    private Banner banner;

    public TrackingPixelAsyncTask() {
        super();
    }

    @Override
    protected Boolean doInBackground(Banner... t) {
        banner = t[0];
        // get AdvertisingID; without one (no Play services, or the lookup fails) the pixel is
        // still sent, with an empty id, as the banner clicks do
        String aid = null;
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BannerManager.getInstance().getContext());
            aid = idInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String url = banner.getPixelUrl().replace("[ADVERTISINGID]", aid != null ? aid : "");
            Random r = new Random();
            int i1 = r.nextInt(1000000) + 1;
            // Appended with "&", so the pixel URL is expected to already carry a query
            // string.
            url = url + "&version=3.3.0";
            url = url.replace("[RANDOM]", String.valueOf(i1));
            new DownloadTask(null).execute(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        banner.setBannerPixelUrlCall(bool);
    }
}
