package com.qualaza.http.get;

/**
 * updateFromGet receives the body, or an error message that is null when there is no connectivity.
 */
public interface GetTaskCallback<T> {
	interface Progress {
		int ERROR = -1;
		int CONNECT_SUCCESS = 0;
		int GET_INPUT_STREAM_SUCCESS = 1;
		int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
		int PROCESS_INPUT_STREAM_SUCCESS = 3;
	}


	/**
	 * Populate the View. The input is a generic object that will be specific to the
	 * use.
	 */
	void updateFromGet(T result, boolean isError);

	/**
	 * This method will be called when the process is totally finished.
	 */
	void finish();

}
