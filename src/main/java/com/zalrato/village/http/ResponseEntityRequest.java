package com.zalrato.village.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.JsonUtil;
import com.zalrato.village.util.StringUtil;

import java.util.Collections;
import java.util.Map;

/**
 * POST request whose JSON response is parsed into a {@link ResponseEntity}.
 * 
 * @param <T>
 */
public class ResponseEntityRequest<T> extends Request<ResponseEntity<T>> {
	public static final String GZIP = "gzip";
	public static final String HeaderAccept = "accept";
	public static final String HeaderContentEncoding = "Content-Encoding";
	public static final String HeaderAcceptEncoding = "Accept-Encoding";

	private final boolean mRequestCompress;
	private final boolean mResponseCompress;

	private final Response.Listener<ResponseEntity<T>> mListener;
	private final Map<String, String> mRequestEntity;
	private final TypeToken<ResponseEntity<T>> mTypeToken;
	private Map<String, String> mQueryParameters;
	private String mUrlInternal;
	private StringBuilder httpLog;

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param requestEntity
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public ResponseEntityRequest(String url, Map<String, String> requestEntity,
			Response.Listener<ResponseEntity<T>> listener,
			Response.ErrorListener errorListener,
			TypeToken<ResponseEntity<T>> typeToken,
			Map<String, String> queryParameters, boolean requestCompress,
			boolean responseCompress) {
		super(Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorListener.onErrorResponse(volleyError);

			}
		});
		this.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));
		mPriority = Request.Priority.NORMAL;
		mListener = listener;
		mRequestEntity = requestEntity;
		mTypeToken = typeToken;
		mQueryParameters = queryParameters;
		mRequestCompress = requestCompress;
		mResponseCompress = responseCompress;
	}

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public ResponseEntityRequest(String url, Map<String, String> requestEntity,
			Response.Listener<ResponseEntity<T>> listener,
			Response.ErrorListener errorListener,
			TypeToken<ResponseEntity<T>> typeToken,
			Map<String, String> queryParameters) {
		this(url, requestEntity, listener, errorListener, typeToken,
				queryParameters, false, false);
	}

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public ResponseEntityRequest(String url, Map<String, String> requestEntity,
			Response.Listener<ResponseEntity<T>> listener,
			Response.ErrorListener errorListener,
			TypeToken<ResponseEntity<T>> typeToken) {
		this(url, requestEntity, listener, errorListener, typeToken,
				Collections.<String, String> emptyMap());
	}

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public ResponseEntityRequest(String url, Map<String, String> requestEntity,
			Response.Listener<ResponseEntity<T>> listener,
			Response.ErrorListener errorListener,
			TypeToken<ResponseEntity<T>> typeToken, boolean requestCompress,
			boolean responseCompress) {
		this(url, requestEntity, listener, errorListener, typeToken,
				Collections.<String, String> emptyMap(), requestCompress,
				responseCompress);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mRequestEntity;
	}

	@Override
	public String getUrl() {

		if (StringUtil.isNotEmpty(mUrlInternal)) {
			return mUrlInternal;
		}

		if (!mQueryParameters.isEmpty()) {
			Uri.Builder b = Uri.parse(super.getUrl()).buildUpon();
			for (String key : mQueryParameters.keySet()) {
				b.appendQueryParameter(key, mQueryParameters.get(key));
			}
			mUrlInternal = b.toString();
			return mUrlInternal;
		}

		return super.getUrl();
	}

	public void setQueryParameters(Map<String, String> queryParameters) {
		mQueryParameters = queryParameters;
		mUrlInternal = null;
	}

	@Override
	protected void deliverResponse(ResponseEntity<T> response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<ResponseEntity<T>> parseNetworkResponse(
			NetworkResponse response) {
		byte[] data = response.data;
		String s = new String(data);

		try {
			ResponseEntity<T> responseEntity = JsonUtil.fromJson(s,
					this.mTypeToken);
			if (responseEntity != null) {
				return Response.success(responseEntity,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
		}

		VolleyError ve = new ParseError(response);
		return Response.error(ve);
	}

	// //////////////////////////////priority////////////////////////////////
	private Priority mPriority;

	public void setPriority(Priority priority) {
		mPriority = priority;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}
}
