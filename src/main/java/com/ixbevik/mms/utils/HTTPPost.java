/*
 * Every public method forwards to request. request opens an HttpURLConnection, form-encodes and
 * posts the pairs when a list is given, and reads the whole reply into memory as UTF-8 text.
 */
package com.ixbevik.mms.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking calls to the web service, made from the async tasks. Each returns the reply body as
 * sent, or null when the request fails or nothing came back.
 */
public class HTTPPost {

	/**
	 * Three seconds to connect and thirty per read; the calling thread blocks for that long on a
	 * stalled server.
	 */
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 30000;

	public String postHttpData(String url, List<NameValuePair> params) {
		return request(url, params);
	}

	public String getHttpData(String url) {
		return request(url, null);
	}

	public String postHttpDataReturnPlainText(String url, List<NameValuePair> params) {
		return request(url, params);
	}

	public String getPlayURLBySongID(String url, List<NameValuePair> params) {
		return request(url, params);
	}

	// A null params list means a GET; otherwise the pairs are posted as a UTF-8 form.
	private String request(String url, List<NameValuePair> params) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					// The ampersand goes only between pairs, so [a=1, b=x y] encodes as a=1&b=x+y.
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
					// A null value still sends its name with an empty value, as name=.
					if (pair.getValue() != null)
						form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				byte[] body = form.toString().getBytes("UTF-8");
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The fixed length must equal body.length, because it counts encoded bytes, not
				// characters.
				con.setFixedLengthStreamingMode(body.length);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status but 200, 201 and 204 included, returns null before the body is read.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				reply.write(buffer, 0, read);
			in.close();
			return reply.size() > 0 ? reply.toString("UTF-8") : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success, failure and early return alike.
			if (con != null)
				con.disconnect();
		}
	}
}
