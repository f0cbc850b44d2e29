/*
 * Reads the device's active network through a Context's connectivity service, returning null when
 * the context or the service is missing.
 */
package com.qualaza.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpGlobal {

	public static NetworkInfo getActiveNetworkInfoFromContext(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr == null) {
				return (null);
			} else
				return (connMgr.getActiveNetworkInfo());
		}
		return (null);
	}
}
