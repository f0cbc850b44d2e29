/*
 * Sends a JSON POST over HTTPS with a client certificate and turns the image in the reply into a
 * Bitmap, which it hands to a callback along with the response's object id, or hands over an
 * error. The callback supplies every input: network state, request body, token, timeouts,
 * certificate streams and password. onPreExecute checks connectivity on the calling thread and
 * cancels the task when offline. doInBackground reads the URL from the first parameter and runs
 * postUrl, which builds the key store and SSL context and then sends the request. onPostExecute
 * passes the outcome back and calls finish.
 */
package com.qualaza.servicecart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Only the first String parameter is read, as the URL, and the result type carries either a bitmap
 * or an error text.
 */
public class DatamatrixPostCall extends AsyncTask<String, Integer, DatamatrixPostCall.DatamatrixPostCallResult> {
    /**
     * Every outcome goes through this listener, and it is null-checked in the lifecycle methods
     * but not inside postUrl.
     */
    private final DatamatrixPostCallback mCallback;

    /**
     * Error code 0 comes from the connectivity check with a null message, and code 1 comes from a
     * failed post. getCertFilePath and getCertFilePath2 are tried in that order, and both are
     * opened with the same password.
     */
    public interface DatamatrixPostCallback {
        void updateFromPost(Bitmap bitmap, String uid);

        void updateFromPost(int errorCode, String errorMessage);

        String getPostString();

        String getToken();

        void logException(Exception e);

        void finish();

        int getConnectTimeout();

        int getReadTimeout();

        InputStream getCertFilePath();

        InputStream getCertFilePath2();

        String getCertPassword();

        NetworkInfo getActiveNetworkInfo();
    }

    public DatamatrixPostCall(DatamatrixPostCallback callback) {
        super();
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(DatamatrixPostCallResult result) {
        // A null result (no URL) triggers no callback at all, not even finish(); a cancelled task
        // never gets here. Every other result carries either an error or a bitmap.
        if ((result != null) && (mCallback != null)) {
            // An error takes priority, so a result is never reported as both an error and a
            // bitmap.
            if (result.error != null) {
                mCallback.updateFromPost(1, result.error);
            } else if (result.bitmap != null)
                mCallback.updateFromPost(result.bitmap, result.uid);
            mCallback.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            NetworkInfo activeNetwork = mCallback.getActiveNetworkInfo();
            // Only a connected Wi-Fi or mobile network passes. A null NetworkInfo or any other
            // network type reports code 0 and cancels, so doInBackground returns null and
            // onPostExecute is skipped.
            if (activeNetwork != null && activeNetwork.isConnected() &&
                    ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) ||
                            activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)) {
            } else {
                mCallback.updateFromPost(0, null);
                cancel(true);
            }
        }
    }

    @Override
    protected DatamatrixPostCallResult doInBackground(String... params) {
        DatamatrixPostCallResult result = null;
        // A cancelled task or an empty parameter array leaves the result null, so no callback
        // fires.
        if (!isCancelled() && params != null && params.length > 0) {
            String urlString = params[0];
            try {
                URL url = new URL(urlString);
                // postUrl handles its own checked exceptions, so this catch mainly sees a
                // malformed URL or runtime exceptions such as a failed cast.
                result = postUrl(url);
            } catch (Exception e) {
                if (mCallback != null)
                    mCallback.logException(e);
                // An exception without a message is reported by its name.
                result = new DatamatrixPostCallResult(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }
        return result;
    }

    /**
     * Holds either an error or a bitmap with its possibly null uid, set by the matching
     * constructor.
     */
    static class DatamatrixPostCallResult {
        private Bitmap bitmap;
        private String uid;
        private String error;

        public DatamatrixPostCallResult(String error) {
            this.error = error;
        }

        public DatamatrixPostCallResult(Bitmap bmp, String uid) {
            bitmap = bmp;
            this.uid = uid;
        }
    }

    /**
     * Returns an error result when the PKCS12 store cannot be created or neither certificate
     * stream loads.
     */
    private DatamatrixPostCallResult postUrl(URL url) {
        DatamatrixPostCallResult result;
        KeyStore keyStore;
        try {
            // String.valueOf on the exception yields its class name plus message as the error
            // text.
            keyStore = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
            mCallback.logException(e);
            return new DatamatrixPostCallResult(String.valueOf(e));
        }
        // If the first stream fails to load, the second is tried. A null stream makes
        // KeyStore.load create an empty store without throwing, so the fallback is not reached in
        // that case.
        try (InputStream certStream = mCallback.getCertFilePath()) {
            keyStore.load(certStream, mCallback.getCertPassword().toCharArray());
        } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
            try (InputStream certStream2 = mCallback.getCertFilePath2()) {
                keyStore.load(certStream2, mCallback.getCertPassword().toCharArray());
            } catch (CertificateException | IOException | NoSuchAlgorithmException e2) {
                // Both failures are logged, but only the second one's text goes into the returned
                // error.
                mCallback.logException(e);
                mCallback.logException(e2);
                return new DatamatrixPostCallResult(String.valueOf(e2));
            }
        }
        HttpsURLConnection conn = null;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password is also used to recover the private key.
            kmf.init(keyStore, mCallback.getCertPassword().toCharArray());
            KeyManager[] keyManagers = kmf.getKeyManagers();
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            // Passing null trust managers and a null random source uses the platform defaults for
            // server verification and randomness.
            sslContext.init(keyManagers, null, null);
            // The connection is wrapped for Firebase Performance monitoring. A non-HTTPS URL makes
            // this cast throw ClassCastException, which the catch in doInBackground reports.
            conn = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
            // Only this connection presents the client certificate.
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            //Create connection
            conn.setReadTimeout(mCallback.getReadTimeout());
            // Both timeouts come from the callback, in milliseconds.
            conn.setConnectTimeout(mCallback.getConnectTimeout());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The token is read from the callback on the background thread and sent as a request
            // header.
            conn.setRequestProperty("x-auth-token", mCallback.getToken());
            conn.setRequestProperty("Accept", "image/png");

            conn.setDoInput(true);
            // Output must be enabled before getOutputStream, or the body cannot be written.
            conn.setDoOutput(true);

            //Send request
            try (OutputStream os = conn.getOutputStream();
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                // The body is written as UTF-8 and the stream is closed before the response is
                // read.
                writer.write(mCallback.getPostString());
                writer.flush();
            }

            int responseCode = conn.getResponseCode();
            // Only 200, 201 and 202 count as success. For example, a 404 gives the error text
            // "responseCode: 404".
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_CREATED) { //success
                // The uid is null when the server omits this header.
                String uid = conn.getHeaderField("X-Object-id");
                Bitmap bitmap;
                try (InputStream is = conn.getInputStream()) {
                    // decodeStream returns null for a body that is not an image, which becomes the
                    // "undecodable image" error.
                    bitmap = BitmapFactory.decodeStream(is);
                }
                if (bitmap != null)
                    result = new DatamatrixPostCallResult(bitmap, uid);
                else
                    result = new DatamatrixPostCallResult("undecodable image");
            } else {
                result = new DatamatrixPostCallResult("responseCode: " + responseCode);
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | IOException | KeyManagementException e) {
            mCallback.logException(e);
            result = new DatamatrixPostCallResult(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            // The connection is released on every path once it has been opened.
            if (conn != null)
                conn.disconnect();
        }

        return result;
    }

}
