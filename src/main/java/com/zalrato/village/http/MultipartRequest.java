/*
 * Volley request that POSTs one text part and one file as a multipart/form-data body and delivers
 * the reply body as a String. When sending, Volley calls getBodyContentType and getBody, and both
 * use the same BOUNDARY. parseNetworkResponse decodes the reply bytes on a worker thread, and
 * deliverResponse then hands the result to the listener on the delivery thread.
 */
package com.zalrato.village.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * POSTs a file (part "file") and a text (part "text") as multipart/form-data; the reply body
 * reaches the listener as a String.
 */
public class MultipartRequest extends Request<String> {

	private static final String FILE_PART_NAME = "file";
	private static final String STRING_PART_NAME = "text";
	/**
	 * Chosen once when the class loads, so every instance shares it; the header and the body must
	 * carry the same value, and it must not occur inside the file bytes.
	 */
	private static final String BOUNDARY = "----VillageFormBoundary" + System.currentTimeMillis();

	private final Response.Listener<String> mListener;
	private final File mFilePart;
	private final String mStringPart;

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, File file, String stringPart) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePart = file;
		mStringPart = stringPart;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Text part first, then the file part; each starts with --BOUNDARY and CRLF, and a
			// blank line separates its headers from its content.
			bos.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + STRING_PART_NAME + "\"\r\n\r\n"
					+ mStringPart + "\r\n").getBytes("UTF-8"));
			bos.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + FILE_PART_NAME + "\"; filename=\""
					+ mFilePart.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is copied into memory in 4096-byte chunks, so the body is as large as
			// the file plus the part headers.
			FileInputStream in = new FileInputStream(mFilePart);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The closing delimiter adds two dashes after the boundary; without it the server
			// cannot tell that the file part has ended.
			bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// Read errors are wrapped in AuthFailureError, the only checked exception getBody
			// declares, so the failure reaches Volley's error path.
			throw new AuthFailureError("读取文件失败", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Charset comes from the Content-Type header; HttpHeaderParser falls back to
			// ISO-8859-1 when none is given, and the platform default is used only if the named
			// charset is unsupported.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
