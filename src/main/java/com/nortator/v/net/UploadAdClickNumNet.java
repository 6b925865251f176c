/*
 * Reports an advertisement event to a fixed ad-logging endpoint as a form POST from a background
 * thread. The constructor gathers the device identifier, OS release and app version once. Each
 * reportNum call adds the ad, app and type ids and posts all six fields. The server's code and msg
 * are only logged, and nothing is returned to the caller or retried.
 */
package com.nortator.v.net;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.nortator.v.utils.Constants;
import com.nortator.v.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上报广告点击量
 */
public class UploadAdClickNumNet {

	/**
	 * 上下文对象
	 */
	private Context mContext = null;

	/**运行当前设备的操作系统版本*/
	private String release;
	/**本机Mac*/
	private String phoneMac;
	/**APP 版本*/
	private String app_version;
	
	
	
	/**
	 * Identifiers are resolved once here and reused by every report from this instance.
	 */
	public UploadAdClickNumNet(Context context) {
		mContext = context;
		//获取手机Mac地址
		phoneMac =  PublicUtils.getLocalMacAddress(mContext);

		//如果Mac地址没获取到，获取手机IMEI
		if (phoneMac.isEmpty()) {
			phoneMac = PublicUtils.getIMEI(mContext) ;
		}

		//如果手机IMEI没获取到,获取ICCID
		if (phoneMac.isEmpty()) {
			phoneMac = PublicUtils.getSimSerialNumber(mContext) ;
		}
		//获取平台
		release = Build.VERSION.RELEASE;
		//获取版本
		app_version = PublicUtils.getVersion(mContext);
	}


	/**上报点击数*/
	public void reportNum(final String ad_id, final String app_id, final String type_id){


		// Starts a new thread for each call, and callers are never told whether the report
		// arrived.
		new Thread(){

			@Override
			public void run() {
				HttpPost httpPost = new HttpPost("http://ads.example/api/advert/log");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				BasicNameValuePair paramsAd_id = new BasicNameValuePair("ad_id", ad_id);
				BasicNameValuePair paramsApp_id = new BasicNameValuePair("app_id", app_id);
				BasicNameValuePair paramsApp_version = new BasicNameValuePair("app_version", app_version);
				BasicNameValuePair paramsType_id = new BasicNameValuePair("type_id", type_id);
				BasicNameValuePair paramsPlatform = new BasicNameValuePair("platform", release);
				BasicNameValuePair paramsMac = new BasicNameValuePair("mac", phoneMac);
				
				params.add(paramsAd_id);
				params.add(paramsApp_id);
				params.add(paramsApp_version);
				params.add(paramsType_id);
				params.add(paramsPlatform);
				params.add(paramsMac);
				
				Message msg = Message.obtain();
				//设置编码方式
				HttpEntity entitys;
				
				try {
					// Encodes the six pairs as a UTF-8 form-urlencoded body.
					entitys = new UrlEncodedFormEntity(params,HTTP.UTF_8);
					httpPost.setEntity(entitys);
					HttpClient httpClient = new DefaultHttpClient();
					//执行请求动作并返回请求结果
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Non-200 replies are dropped silently. A body without code or msg throws, and
					// the catch handles it.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						//从httpReponse中获取数据
						String jsStr = EntityUtils.toString(httpResponse.getEntity()) ;
						JSONObject dataObject = new JSONObject(jsStr);
						String code = dataObject.getString("code");
						String s_msg = dataObject.getString("msg");
						if (Constants.LOG) {
							System.out.println("上报广告code="+code+",msg="+s_msg);
						}
					}
					// Releases the client's connections after the response has been handled.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
