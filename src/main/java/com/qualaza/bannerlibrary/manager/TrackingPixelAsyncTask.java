package com.qualaza.bannerlibrary.manager;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.http.DownloadTask;

import java.util.Random;

/**
 * Fires a banner's tracking pixel once the advertising id is known. The result goes back to the
 * banner, so getBannerView does not fire it again.
 */
public class TrackingPixelAsyncTask extends AsyncTask<Banner, Void, Boolean> {
    private Banner banner;

    public TrackingPixelAsyncTask() {
        super();
    }

    @Override
    protected Boolean doInBackground(Banner... t) {
        banner = t[0];
        // get AdvertisingID
        String aid;
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BannerManager.getInstance().getContext());
            try {
                aid = idInfo.getId();
                // With no id nothing is sent, yet true is returned, so the pixel still counts as
                // called.
                if (aid != null) {
                    aid = banner.getPixelUrl().replace("[ADVERTISINGID]", aid);
                    Random r = new Random();
                    int i1 = r.nextInt(1000000) + 1;
                    // Appended with "&", so the pixel URL is expected to already carry a query
                    // string.
                    aid = aid+"&version=3.3.0";
                    aid = aid.replace("[RANDOM]", String.valueOf(i1));
                    new DownloadTask(null).execute(aid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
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
