/*
 * Sends one file as a multipart request on the shared Volley queue and relays the outcome to the
 * caller's listener.
 */
package com.zalrato.village.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalrato.village.app.App;

import java.io.File;

public class RequestFileUtil<T> {
	
	public interface RequstReturnListener<T>{
		void onResponseSuccess(T response);
		void onResponseFailed(T response);
		void onErrorResponse(VolleyError error);
	}

	/**
	 * A response string goes to onResponseSuccess and a VolleyError goes to onErrorResponse.
	 */
	public void requestFile(String url,File mFile, RequstReturnListener<String> responseListener){
		MultipartRequest request = new MultipartRequest(
				url,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						responseListener.onErrorResponse(error);
					}
				},
				new com.android.volley.Response.Listener<String>() {
					@Override public void onResponse(String response) {
						responseListener.onResponseSuccess(response);
					}
				}, mFile, "");
		// initial creates the queue on first use, so an upload needs no setup call beforehand.
		RequestManager.initial(App.getInstance().getBaseContext()).add(request);
	}
}
