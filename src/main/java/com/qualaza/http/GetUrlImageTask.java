/*
 * Fetches and decodes one image off the UI thread and passes the Bitmap, or null on any failure,
 * to the listener in onPostExecute on the UI thread.
 */
package com.qualaza.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes the image at the first URL; the listener gets the bitmap, or null when it
 * could not be had, on the UI thread.
 */
public class GetUrlImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final int TIMEOUT = 15000;
    private final onLoadImageListener mListener;

    public GetUrlImageTask(onLoadImageListener listener) {
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // A null array, an empty array or a null first URL gives null without opening any
        // connection.
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setReadTimeout(TIMEOUT);
            connection.setConnectTimeout(TIMEOUT);
            // getResponseCode() connects by itself, so no explicit connect() is needed; any status
            // other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream stream = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null reaches the listener too.
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mListener != null) {
            mListener.onFinish(bitmap);
        }
    }
}
