package com.qualaza.pronofoot1N2.http.post;

import android.net.NetworkInfo;

import java.util.HashMap;

/**
 * updateFromPost receives the body, or an error message that is null when there is no
 * connectivity; finish follows when a request was made.
 */
public interface PostTaskCallback<T> {

	NetworkInfo getActiveNetworkInfo();

	int getConnectTimeout();

	int getReadTimeout();

	/**
	 * The form fields of the request body, read on the background thread.
	 */
	HashMap<String, String> getPostParameters();

	void updateFromPost(T result, boolean isError);

	void finish();
}
