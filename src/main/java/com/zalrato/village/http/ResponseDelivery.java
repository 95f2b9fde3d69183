/*
 * Turns a Volley success callback into one of two outcomes: a parsed ResponseEntity whose result
 * code is 0 goes to onResponseSuccess, and anything else goes to onResponseFailed.
 */
package com.zalrato.village.http;

import com.android.volley.Response;
import com.zalrato.village.http.response.ResponseEntity;

/**
 * 监听并分发应答
 */
public class ResponseDelivery<T> implements Response.Listener<ResponseEntity<T>> {

	public static interface ResponseListener<T> {
		void onResponseSuccess(T response);

		void onResponseFailed(T response);
	}

	private ResponseListener<ResponseEntity<T>> mResponseListener;

	public ResponseDelivery(ResponseListener<ResponseEntity<T>> l) {
		mResponseListener = l;
	}

	@Override
	public void onResponse(ResponseEntity<T> response) {
		// A null reply also takes the failed branch, so onResponseFailed must accept null.
		if (response != null && response.Returncode == 0) {
			mResponseListener.onResponseSuccess(response);
		} else {
			mResponseListener.onResponseFailed(response);
		}
	}

}
