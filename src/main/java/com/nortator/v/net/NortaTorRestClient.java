package com.nortator.v.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nortator.v.utils.Constants;

/**
 * 异步请求视频接口，相对地址拼在Constants.BASE_URL之后。回调在发起请求的（UI）线程执行。
 */
public class NortaTorRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	// 每次请求时读取BASE_URL，修改后的地址立即生效
	private static String getAbsoluteUrl(String relativeUrl) {
		return Constants.BASE_URL + relativeUrl;
	}
}
