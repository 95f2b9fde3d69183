/*
 * Sends a form post whose JSON reply becomes ResponseEntity<T> and reports the outcome to the
 * caller's listener. A -412 return code first logs the user out app-wide.
 */
package com.zalrato.village.http;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zalrato.village.android.LoginActivity;
import com.zalrato.village.app.App;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.SPUtil;

import java.util.Map;

public class RequestUtil<T> {
	
	public interface RequstReturnListener<T>{
		void onResponseSuccess(T response);
		void onResponseFailed(T response);
		void onErrorResponse(VolleyError error);
	}

	/**
	 * token must spell out ResponseEntity<T> with T concrete, as PostManager's anonymous TypeToken
	 * subclasses do, and it is passed on to ResponseEntityRequest.
	 */
	public void requestjson(	String url, Map<String, String> param, 
								TypeToken<ResponseEntity<T>> token,
								RequstReturnListener<ResponseEntity<T>> responseListener){
		ResponseEntityRequest<T> request = new ResponseEntityRequest<T>(
				url,
				param,
				new ResponseDelivery(
						 new ResponseDelivery.ResponseListener<ResponseEntity<T>>(){

							@Override
							public void onResponseSuccess(ResponseEntity<T> response) {
								responseListener.onResponseSuccess(response);
							}

							@Override
							public void onResponseFailed(ResponseEntity<T> response) {
								// Clears the token both in App and in SPUtil under "token", then
								// starts LoginActivity. FLAG_ACTIVITY_NEW_TASK is required because
								// the start comes from the application rather than an Activity.
								// The caller's onResponseFailed still runs afterwards.
								if(response.Returncode == -412){//会话丢失
									App.setToken("");
									SPUtil.getInstance().putString("token", "");
									Intent iten =new Intent(App.getInstance().getApplicationContext(),LoginActivity.class);
									iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
									App.getInstance().startActivity(iten);
									App.getInstance().clearAllActivity();
								}
								responseListener.onResponseFailed(response);
							}
				    	
				    }),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						responseListener.onErrorResponse(error);
					}
				},
				token);
		// Queues on the process-wide queue, creating it on the first request.
		RequestManager.initial(App.getInstance().getBaseContext()).add(request);
	}
}
