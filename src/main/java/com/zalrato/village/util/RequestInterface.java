package com.zalrato.village.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.RequestManager;
import com.zalrato.village.http.UrlConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Review of an info item (praise or complaint) through info/agree.
 */
public class RequestInterface {

	/**
	 * Callers send a revoke ("3","0") and a new award right after each other, so the requests go
	 * out one at a time, in the order they were made.
	 */
	private static final LinkedList<HashMap<String, String>> pending = new LinkedList<HashMap<String, String>>();
	private static boolean sending = false;

	/**
	 * Sets the status and points of info id: ("1", points) awards them, ("3", "0") takes them back.
	 */
	public static void getAddScores(Context context, String id, String status, String point) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(context));
		map.put("id", id);
		map.put("status", status);
		map.put("point", point);
		pending.add(map);
		if (!sending) {
			sendNext(context.getApplicationContext());
		}
	}

	private static void sendNext(final Context context) {
		final HashMap<String, String> map = pending.poll();
		sending = map != null;
		if (map == null) {
			return;
		}
		StringRequest request = new StringRequest(Request.Method.POST, UrlConfig.BaseUrl + "info/agree",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "--------评分：" + response);
						sendNext(context);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
						sendNext(context);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		RequestManager.initial(context).add(request);
	}
}
