package com.sl.qqskin.util;

import android.content.Context;

import com.sl.qqskin.CustomerHttpClient;

public class HttpRequestUtil {
	//取得url的内容，失败返回null
	public static String getSourceResult(String url, Object params, Context context) {
		// params and context are ignored; only url is fetched.
		return CustomerHttpClient.get(url);
	}
}
