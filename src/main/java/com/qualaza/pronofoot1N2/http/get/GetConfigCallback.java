package com.qualaza.pronofoot1N2.http.get;

/**
 * Outcome of HttpApi.getConfig: the parsed config is in Config.getInstance().
 */
public interface GetConfigCallback {

	void onSuccess();

	void onError(String message);
}
