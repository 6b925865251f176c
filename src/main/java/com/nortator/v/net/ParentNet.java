package com.nortator.v.net;

import com.nortator.v.utils.Utils;

import org.apache.http.Header;

/**
 * 网络请求类的父类，提供打印响应信息的调试方法（Constants.LOG打开时输出）
 */
public class ParentNet {

	protected void debugHeaders(String tag, Header[] headers) {
		// 请求失败时headers可能为null
		if (headers != null) {
			for (Header h : headers) {
				Utils.logMsg(tag, h.getName() + " : " + h.getValue());
			}
		}
	}

	protected void debugStatusCode(String tag, int statusCode) {
		Utils.logMsg(tag, "Return Status Code: " + statusCode);
	}

	protected void debugThrowable(String tag, Throwable t) {
		if (t != null) {
			Utils.logMsg(tag, "AsyncHttpClient returned error: " + t.toString());
		}
	}
}
