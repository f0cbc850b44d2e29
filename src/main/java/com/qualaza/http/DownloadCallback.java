package com.qualaza.http;

import android.net.NetworkInfo;

/**
 * Progress codes run from 0 to 3 in download order, with -1 for an error.
 */
public interface DownloadCallback<T> {
	interface Progress {
		int ERROR = -1;
		int CONNECT_SUCCESS = 0;
		int GET_INPUT_STREAM_SUCCESS = 1;
		int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
		int PROCESS_INPUT_STREAM_SUCCESS = 3;
	}

	/**
	 * Indicate to callback if appropriate network is available.
	 */
	NetworkInfo getActiveNetworkInfo();

	/**
	 * Populate the View. The input is a generic object that will be specific to the
	 * use.
	 */
	void updateFromDownload(T result, boolean isError);

	/**
	 * This method will be called when the process is totally finished.
	 */
	void finishDownloading();

	/**
	 * progressCode takes one of the Progress constants.
	 */
	void onProgressUpdate(int progressCode, int percentComplete);
}
