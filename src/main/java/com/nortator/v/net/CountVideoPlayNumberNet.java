/*
 * Reports one video play to a statistics endpoint as a form-encoded POST, tagged with a device
 * identifier chosen once when the object is built. reportPlayVideoNum sends that identifier with
 * the video type and id on a new background thread. Nothing is returned to the caller, and the
 * server's reply is only logged.
 */
package com.nortator.v.net;

import android.content.Context;
import android.os.Message;

import com.nortator.v.utils.Constants;
import com.nortator.v.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CountVideoPlayNumberNet {

	private Context mContext;

	private String phoneMac;

	/**
	 * Tries the MAC address, then the IMEI, then the SIM serial, moving on only when the previous
	 * value is empty.
	 */
	public CountVideoPlayNumberNet(Context context) {
		mContext = context;
		phoneMac = PublicUtils.getLocalMacAddress(context);
		if (phoneMac.isEmpty()) {
			phoneMac = PublicUtils.getIMEI(mContext);
			if (phoneMac.isEmpty()) {
				phoneMac = PublicUtils.getSimSerialNumber(mContext);
			}
		}
	}

	public void reportPlayVideoNum(final String video_type, final String video_id) {
		if (Constants.LOG) {
			System.out.println("手机唯一识别码=" + phoneMac + "\nvideoType="
					+ video_type + ",video_id=" + video_id);
		}

		// Each call starts its own thread and never waits for it, so several reports can be in
		// flight at once.
		new Thread() {
			@Override
			public void run() {
				String ip_port = "stats.example";
				String adress = "http://" + ip_port + "/api/video/video_log";
				HttpPost httpPost = new HttpPost(adress);

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair param1 = new BasicNameValuePair("video_type",
						video_type);
				BasicNameValuePair param2 = new BasicNameValuePair("video_id",
						video_id);
				// phone_type is always sent as "1".
				BasicNameValuePair param3 = new BasicNameValuePair("phone_type",
						"1");
				BasicNameValuePair param4 = new BasicNameValuePair("phone_mac",
						phoneMac);
				list.add(param1);
				list.add(param2);
				list.add(param3);
				list.add(param4);

				Message.obtain();
				try {
					// The four fields are sent UTF-8 form-encoded, in the order they were added.
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(entity);

					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only a 200 response body is parsed, and its code and msg are just logged;
					// other statuses pass silently, and exceptions only print a stack trace.
					if (statusCode == 200) {
						String data = EntityUtils
								.toString(response.getEntity());
						JSONObject object = new JSONObject(data);
						String code = object.getString("code");
						String message = object.getString("msg");

						if (Constants.LOG) {
							System.out.println("上报视频信息code=" + code + ",msg="
									+ message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
}
