package com.sl.qqskin;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomerHttpClient {
	private static final String LOG_TAG = "CustomerHttpClient";

	//HTTP GET，返回内容，失败返回null
	public static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for error codes such as 404, so those also give null.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
				// The body is always decoded as UTF-8, whatever charset the server declares.
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, "get fail: " + e);
			return null;
		}
	}
}
