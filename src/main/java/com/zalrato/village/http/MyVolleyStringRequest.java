/*
 * Sends form-encoded POST requests to the village server through Volley and hands the results to
 * callbacks. Each request method takes a RequestQueue from RequestManager.initial, builds a
 * StringRequest whose getParams override supplies the body, and enqueues it, so every method
 * returns before any reply arrives. Most methods read the session "_token" from the "info" shared
 * preferences inside getParams, so the token is the one stored when Volley builds the body, not
 * when the method is called. getFindPwd sends its sign as an MD5 hex string made by toMd5, and
 * getRequestString stores replies in the shared static lastResponse.
 */
package com.zalrato.village.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MyVolleyStringRequest {
	/**
	 * Written only by getRequestString's success listener; holds the raw body of whichever such
	 * response arrived last, and stays null until one arrives.
	 */
	private static String lastResponse = null;
	private static Context context;

	/**
	 * Looks up the "info" preference map and returns its "_token" entry; the request methods below
	 * repeat this lookup inline rather than calling it.
	 */
	public static String getToken(Context context) {
		HashMap<String, String> info = (HashMap<String, String>) MySharePreference
				.readSharedPreferences(context, "info");
		String _token = info.get("_token");
		return _token;

	}

	// 发出请求，不等返回值（返回值异步到达，只记入 lastResponse）
	public static void getRequestString(final Context context, String url,
			final HashMap<String, String> map) {
		RequestQueue mQueue = RequestManager.initial(context);

		// Volley calls getParams when it builds the POST body and form-encodes the returned map,
		// so no URL query string is built here.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Runs later on Volley's delivery thread, so code that reads lastResponse
						// right after getRequestString returns sees an older reply or null.
						lastResponse = response;
						Log.i("abdefg", "----------------------请求成功：" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure is only logged and leaves lastResponse holding the previous
						// reply.
						Log.i("abdefg", "---------error.getMessage()请求失败："
								+ error.getMessage() + "-------error:" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returns the caller's map as it stands when the body is built.
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 返回第二种响应方式
	public static void getRequestString2(final Context context, String url,
			Response.Listener<String> listener, final HashMap<String, String> map) {
		RequestQueue mQueue = RequestManager.initial(context);

		// Success goes to the caller's listener, but failure is only logged, so the caller gets no
		// callback when the request fails.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 修改标签
	public static void getResetLable(final Context context,
			final String villagerId, Response.Listener<String> listener,
			final String label, final Response.ErrorListener errorListener) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "label/setlabel", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
						// Logs first, then passes the same error to the caller's errorListener, so
						// unlike the other helpers the caller here hears about failures.
						errorListener.onErrorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The token is read when the body is built, so a token saved after getResetLable
				// was called but before the request ran is the one sent.
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("villagerId", villagerId);
				map.put("label", label);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	// 发送私信
	public static void getSendLetter(final Context context,
			final String receiverId, final String message, final String mainId) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "letter/send", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "--------发送私信成功了吗："
								+ response);
						// The toast shows for any successful HTTP reply; the response body is only
						// logged, not checked for a server-side result.
						Toast.makeText(context, "已发送", Toast.LENGTH_SHORT)
								.show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("receiverId", receiverId);
				map.put("message", message);
				map.put("mainId", mainId);
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	public static void getpushletter(final Context context,
			final String message, final HashMap<String, String> map) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "pushletter", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "--------发送群私信成功了吗："
								+ response);
						Toast.makeText(context, "已发送！", 1000).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				// Writes "_token" and "message" into the caller's map itself, replacing any values
				// already stored under those keys, and sends that map as the body.
				map.put("_token", _token);
				map.put("message", message);
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 删除村民
	public static void getRemoveVillager(final Context context,
			final String villagerid) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/remove", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success is only logged; no caller callback exists for either outcome.
						Log.i("abdefg", "--------删除村民成功了吗：" + response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "--------请求失败：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("villagerid", villagerid);
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 找回密码
	public static void getFindPwd(final Context context, final String phone,
			final String psw, final String repsw, final String sign,
			final Response.Listener<String> listener) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/setpsw", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the caller's listener is never called; the error is only
						// logged.
						Log.i("abdefg", "-------找回密码成功了吗：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("psw", psw);
				map.put("repsw", repsw);
				// The sign is sent as an MD5 hex digest of its default-charset bytes, always 32
				// lowercase hex characters, while phone, psw and repsw are sent as given.
				map.put("sign", toMd5(sign.getBytes()));
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 获取签单
	public static void getSign(final Context context,
			final Response.Listener<String> listener) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/issigned", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "-------找回密码成功了吗：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				// The token is the only parameter sent.
				HashMap<String, String> map_issign = new HashMap<String, String>();
				map_issign.put("_token", _token);
				return map_issign;
			}
		};
		mQueue.add(stringRequest);

	}

	// 签单
	public static void setSign(final Context context,
			final Response.Listener<String> listener) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/sign", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "-------找回密码成功了吗：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				// Sends the token plus an "id" entry.
				HashMap<String, String> map_issign = new HashMap<String, String>();
				map_issign.put("_token", _token);
				map_issign.put("id", "");
				return map_issign;
			}
		};
		mQueue.add(stringRequest);

	}

	// 邀请好友
	public static void getInviteFriend(final Context context, final String txt) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/invite", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply is parsed into a Tousu_fanhui, and its result code picks the
						// toast.
						Tousu_fanhui fanhui = DataParser
								.getTousu_fanhui(response);
						// A result of "0" shows the fixed success text, "-1" shows the server's
						// msg, and any other value shows nothing.
						if (fanhui.getResult().equals("0")) {
							Toast.makeText(context, "邀请好友成功！",
									Toast.LENGTH_SHORT).show();
						} else if (fanhui.getResult().equals("-1")) {
							Toast.makeText(context, fanhui.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						Log.i("abdefg", "-------邀请好友请求成功：" + response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, network or HTTP error status, shows the same hint to
						// check the network or the ID.
						Toast.makeText(context, "请检查网络或输入有效的ID！", Toast.LENGTH_SHORT)
								.show();
						Log.i("abdefg", "-------找回密码成功了吗：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("villagerId", txt);
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 用于判断是否注册过
	public static void getisZhuce(final Context context,
			final HashMap<String, String> map,
			final Response.Listener<String> listener) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/checkmobile", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure toast is shown here, so the caller's listener only ever sees
						// successful replies.
						Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT)
								.show();
						Log.i("abdefg", "-------手机号码存在吗：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	// 注册
	public static void getZC(final Context context,
			final HashMap<String, String> map, Response.Listener<String> listener,
			String job, String city, String introduction, String company) {
		RequestQueue mQueue = RequestManager.initial(context);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/registe", listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT)
								.show();
						Log.i("abdefg", "-------注册失败：" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The body is the caller's map as it stands when Volley builds the request.
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	/**
	 * Hashes the given bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
	 * characters.
	 */
	public static String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			// reset clears the fresh digest's state before update feeds in all the bytes; digest
			// then finishes the hash.
			algorithm.reset();
			algorithm.update(bytes);
			return toHexString(algorithm.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is wrapped so callers such as getFindPwd's getParams need no
			// catch of their own.
			throw new RuntimeException(e);
		}
	}

	private static String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			// Formats each byte as two lowercase hex digits with a leading zero; a byte of 10
			// gives "0a" and a negative byte such as -1 is formatted as its unsigned value, "ff".
			hexString.append(String.format("%02x", b));
		}
		return hexString.toString();
	}

}
