/*
 * Runs one HTTP GET off the UI thread and reports to a DownloadCallback. onPreExecute checks the
 * active network and cancels without a usable one. doInBackground reads the whole body as UTF-8
 * text and wraps it, or any exception, in a Result. onProgressUpdate forwards the connection
 * stages, and onPostExecute passes the Result to updateFromDownload and then calls
 * finishDownloading. AsyncTask runs these three hooks on the UI thread, so the callback is called
 * there.
 */
package com.qualaza.http;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GETs the first URL and hands the body, or the error message, to the callback on the UI thread.
 * A null callback just calls the URL (a tracking pixel).
 */
public class DownloadTask extends AsyncTask<String, Integer, DownloadTask.Result> {
    /**
     * Used as both the connect and the read timeout, in milliseconds, so each wait is 15 seconds.
     */
    private static final int TIMEOUT = 15000;
    /**
     * May be null; each hook checks it before calling back.
     */
    private final DownloadCallback<String> mCallback;

    public DownloadTask(DownloadCallback<String> callback) {
        mCallback = callback;
    }

    /**
     * Without a connected wifi or mobile network the callback gets an error at once and nothing
     * is sent.
     */
    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            NetworkInfo networkInfo = mCallback.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()
                    || (networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
                mCallback.updateFromDownload(null, true);
                mCallback.finishDownloading();
                // After cancel, AsyncTask delivers onCancelled instead of onPostExecute, so
                // finishDownloading is not called a second time for this task.
                cancel(true);
            }
        }
    }

    @Override
    protected Result doInBackground(String... urls) {
        // A cancelled task or a missing URL yields null, which onPostExecute ignores without
        // calling back.
        if (isCancelled() || urls == null || urls.length == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is fetched; further arguments are ignored.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setReadTimeout(TIMEOUT);
            connection.setConnectTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            connection.connect();
            // The progress code travels as the first value; the second, when given, is a percent.
            publishProgress(DownloadCallback.Progress.CONNECT_SUCCESS);
            int responseCode = connection.getResponseCode();
            // Any status other than 200 becomes an error Result, e.g. a 404 gives the message
            // "HTTP error code: 404".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP error code: " + responseCode);
            }
            try (InputStream stream = connection.getInputStream()) {
                publishProgress(DownloadCallback.Progress.GET_INPUT_STREAM_SUCCESS, 0);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                publishProgress(DownloadCallback.Progress.PROCESS_INPUT_STREAM_SUCCESS, 100);
                // The body is decoded as UTF-8 whatever charset the server declares.
                return new Result(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            // Catching Exception turns malformed URLs, timeouts and read failures alike into an
            // error Result handed to the callback.
            return new Result(null, e);
        } finally {
            if (connection != null) {
                // Runs after the return value is computed, on success and on failure.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mCallback != null && values.length > 0) {
            // A single value, as from CONNECT_SUCCESS, reports a percent of 0.
            mCallback.onProgressUpdate(values[0], values.length > 1 ? values[1] : 0);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (result == null || mCallback == null) {
            return;
        }
        if (result.exception != null) {
            // Only the exception's message reaches the callback, and getMessage() can be null.
            mCallback.updateFromDownload(result.exception.getMessage(), true);
        } else {
            mCallback.updateFromDownload(result.value, false);
        }
        mCallback.finishDownloading();
    }

    /**
     * Holds exactly one of the body and the exception; the other is null.
     */
    static class Result {
        final String value;
        final Exception exception;

        Result(String value, Exception exception) {
            this.value = value;
            this.exception = exception;
        }
    }
}
