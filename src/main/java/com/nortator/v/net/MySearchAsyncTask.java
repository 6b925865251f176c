/*
 * Runs one HTTP GET off the UI thread and passes the response body to a callback on the UI thread.
 * The URL is the first two string arguments joined. A non-200 reply or any failure yields an empty
 * string, and nothing is delivered when the context given at construction is null.
 */
package com.nortator.v.net;

import android.os.AsyncTask;

import com.nortator.v.model.MySearchTaskCallback;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 搜索请求任务
 */
public class MySearchAsyncTask extends AsyncTask<String, Integer, Boolean> {
	// 为空时不回调结果
	private Object context;
	private MySearchTaskCallback cb;
	Boolean running = true;
	private String jsonString="";
	public MySearchAsyncTask(Object context, MySearchTaskCallback cb) {
		this.cb = cb;
		this.context = context;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		if (running) {
			HttpClient client = new DefaultHttpClient();
			// Needs at least two arguments, and they are concatenated with no separator, for
			// example a base URL and a query.
			HttpGet httpgets = new HttpGet(params[0]+params[1]);
			HttpResponse httpresponse;
			try {
				httpresponse = client.execute(httpgets);
				jsonString = "";
				if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					jsonString = EntityUtils.toString(
							httpresponse.getEntity(), HTTP.UTF_8);
				}
			} catch (Exception e) {
				return false;
			} finally {
				// Runs on both success and exception, so each call's client is released.
				client.getConnectionManager().shutdown();
			}
			return true;
		} else {
			return false;
		}
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}


	@Override
	protected void onPostExecute(Boolean success) {
		if (context != null) {
			// The success flag is not checked here, so failures reach the callback as an empty
			// string.
			cb.onResult(jsonString);
		}
	}

}
