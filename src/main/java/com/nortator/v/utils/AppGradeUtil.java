/*
 * Checks the server for a newer app version as soon as it is constructed. goGrade sends a blocking
 * GET to BASE_URL + VERSION + "android" through CustomHttpClient, parseData stores the JSON "data"
 * fields, and the server's current version is compared with the installed one from
 * Utils.getVersion. The outcome goes to the given Handler as an empty message: 200 when the
 * server's version is newer, 202 when it is not, and 404 on any failure. Construct it off the main
 * thread, since the request blocks; the getters then return whatever was parsed.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AppGradeUtil {

	private Context mContext;
	private String current;// 版本
	private boolean upgrade;
	private String download_url;
	private Handler mHandler;

	public AppGradeUtil(Context context, Handler handler) {
		super();
		this.mContext = context;
		this.mHandler = handler;
		goGrade();
	}

	public String getCurrent() {
		return current;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public String getDownload_url() {
		return download_url;
	}

	/*
	 * 检测版本 return true 检测成功 false 检测失败
	 */
	public boolean goGrade() {
		boolean flag = false;
		HttpClient httpClient = CustomHttpClient.getHttpClient();
		String URL = Constants.BASE_URL + Constants.VERSION
				+ "android";
		HttpGet httpGet = new HttpGet(URL);
		HttpResponse response;
		try {
			// Blocks until the response arrives; any exception from the request, the parsing or
			// the number conversion below lands in the catch and becomes a 404 message.
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String str = EntityUtils.toString(response.getEntity());
				if (str != null && str.length() > 0) {
					parseData(str);
				} else {
					// A response with an empty body counts as a failure, the same as a non-200
					// status.
					mHandler.sendEmptyMessage(404);
					return flag;
				}
				if (current != null && download_url != null) {
					if (Constants.LOG) {
						Log.d(AppGradeUtil.class.getSimpleName(), "current="
								+ current + ",download_url=" + download_url);
					}
					String cversion = Utils.getVersion(mContext);
					// Compared segment by segment, a missing one counting as 0: 2.0 is newer than 1.9.1.
					String[] v = current.split("\\."), m = cversion.split("\\.");
					int d = 0;
					for (int i = 0; d == 0 && i < Math.max(v.length, m.length); i++) {
						// Stops at the first unequal segment. "1.10" against "1.9" gives 1-1=0,
						// then 10-9=1, so the server is newer, which a plain string comparison
						// would get wrong. A non-numeric segment throws NumberFormatException and
						// ends in 404.
						d = Integer.parseInt(i < v.length ? v[i] : "0") - Integer.parseInt(i < m.length ? m[i] : "0");
					}
					if (d > 0) {
						mHandler.sendEmptyMessage(200);
					} else {
						mHandler.sendEmptyMessage(202);
					}
					flag = true;
				} else {
					mHandler.sendEmptyMessage(404);
				}
			} else {
				mHandler.sendEmptyMessage(404);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(404);
		}
		return flag;
	}

	/*
	 * 解析json格式
	 */
	private void parseData(String str) throws Exception {
		
		JSONObject object = new JSONObject(str);
		JSONObject data = object.getJSONObject("data");
		current = data.getString("current");
		// Stored for isUpgrade only; the choice between 200 and 202 comes from the version
		// comparison, not from this value.
		upgrade = data.getBoolean("upgrade");
		download_url = data.getString("download_url");
	}

}
