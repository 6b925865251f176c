/*
 * Resolves a playable video address for a web page URL by one of two routes and reports it through
 * VideoUrlListener. getTrueVideoUrl asks the get_real_src endpoint on a worker thread and returns
 * a list of Video entries. When that fails on a channel other than live, mHandler falls back to
 * loadData, which fetches a script, loads the page in an off-screen WebView and lets the script
 * hand back one URL through Android.videoSrc. loadLiveData first collects live stream URLs into
 * the static liveUrls and then resolves the first one. Worker threads and the WebView meet through
 * mHandler and the shared fields source, channel, videoWebUrl and isRun.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.v.model.Video;

import java.lang.reflect.InvocationTargetException;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取视频真实播放地址
 */
public class VideoUrlUtil {
	/**
	 * Message codes that worker threads send to mHandler; REQUEST_FAILURE ends in
	 * getVideoUrlFailure.
	 */
	private final int REQUEST_SUCCESS = 1;
	private final int REQUEST_FAILURE = 2;

	/**
	 * Code 3 follows a finished live list, and code 5 follows a failed real-address lookup and
	 * starts the script fallback.
	 */
	private final int REQUEST_LEVE_SUCCESS = 3;
	private final int REQUEST_TRUE_ADDRESS_SUCCESS = 4;
	private final int REQUEST_TRUE_ADDRESS_FAILURE = 5;

	private Context mContext;
	private String videoWebUrl;
	private WebView mWebView;
	private String videoId;
	/**
	 * Decides the failure routing: only the exact value "live" skips the script fallback.
	 */
	private String channel;

	private VideoUrlListener mListener;
	/**
	 * Refilled by each getTrueVideoUrl call, and this same list instance is what the listener
	 * receives.
	 */
	private List<Video> mList = new ArrayList<Video>();
	private String source;

	/**
	 * loadData resets this to false, so each new script run can report one URL again.
	 */
	private boolean isRun;// 用来确保js回调的地址只处理一次

	/** 所有的livesUrl存放在这里 */
	public static List<String> liveUrls = new ArrayList<String>();

	/**
	 * Must run on a thread that has a Looper, normally the main thread: the field initializer
	 * creates mHandler with the no-argument Handler constructor, and initViewControls creates a
	 * WebView.
	 */
	public VideoUrlUtil(Context context, String videoWebUrl, String videoId,
			String channel, String source) {
		mContext = context;
		this.videoWebUrl = videoWebUrl;
		this.videoId = videoId;
		this.channel = channel;
		this.source = source;
		initViewControls();
	}

	public VideoUrlUtil.VideoUrlListener getmListener() {
		return mListener;
	}

	/**
	 * Set this before starting any request, since the handler, the worker thread and the script
	 * callback all call mListener without a null check.
	 */
	public void setmListener(VideoUrlUtil.VideoUrlListener mListener) {
		this.mListener = mListener;
	}

	private void initViewControls() {
		mWebView = new WebView(mContext);
		// Kept in webSetting so the handler can change the User-Agent before each page load.
		webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);

	}

	/**
	 * Runs on the Looper of the thread that built this object, so listener calls made here reach
	 * the caller on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REQUEST_SUCCESS:
				final String jsStr = msg.getData().getString("msg");

				if (Constants.LOG) {
					System.out.println("js内容="+jsStr);
				}
				// Reads the source field, which the constructor, getTrueVideoUrl or loadLiveData
				// set; the source argument of loadData only goes into the POST and never changes
				// this choice.
				if (source.equals("iqiyi")) {// 爱奇艺使用单独的User-Agent
					String userAgent = "AppleCoreMedia/1.0.0.10B500 (iPhone; U; CPU OS 6_1_6 like Mac OS X; zh_cn)";
					webSetting.setUserAgentString(userAgent);

				} else {
					String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_3_2 like Mac OS X; en-us) "
							+ "AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5";// 模拟iphone
																													// webview。
					webSetting.setUserAgentString(userAgent);
				}

				// loadUrl only starts the load, so the client set right after it still receives
				// onPageFinished and then injects jsStr.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Exposes WebAppInterface to page scripts as window.Android, so the
						// injected script can call Android.videoSrc(url).
						mWebView.addJavascriptInterface(new WebAppInterface(
								mContext), "Android");
						mWebView.loadUrl(videoWebUrl);
						mWebView.setWebViewClient(new MyWebViewClient(jsStr));
					}
				});

				break;
			case REQUEST_FAILURE:// 请求失败
				mListener.getVideoUrlFailure();
				break;
			case REQUEST_LEVE_SUCCESS:// 请求播放地址列表成功
				// Only the first live URL is resolved; when the list is empty, no listener method
				// is called.
				if (!liveUrls.isEmpty()) {	
					getTrueVideoUrl(source, liveUrls.get(0), channel);
				}
				break;
			case REQUEST_TRUE_ADDRESS_FAILURE:
				// Fallback for non-live channels: the same source and channel go through the
				// script route.
				loadData(channel, source.trim());
			}
		}

	};
	/**
	 * Assigned in initViewControls during construction, before the handler can receive any
	 * message.
	 */
	private WebSettings webSetting;

	/**
	 * 用来请求js片段
	 * 
	 * @param channel
	 * @param source
	 */
	public void loadData(final String channel, final String source) {

		// Cleared before the request so that videoSrc reports the first URL of this run.
		isRun = false;
		new Thread() {

			@Override
			public void run() {

				// Sends platform, source and channel as a UTF-8 form body; the response body is
				// the script text.
				HttpPost httpPost = new HttpPost("http://api.videohub.example/script/video_src_pick_js");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				BasicNameValuePair platformPair = new BasicNameValuePair(
						"platform", "Android");
				BasicNameValuePair sourcePair = new BasicNameValuePair(
						"source", source);
				BasicNameValuePair channelPair = new BasicNameValuePair(
						"channel", channel);
				nameValuePairs.add(platformPair);
				nameValuePairs.add(sourcePair);
				nameValuePairs.add(channelPair);

				Message msg = Message.obtain();

				try {
					HttpEntity httpEntity = new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8");
					httpPost.setEntity(httpEntity);
					DefaultHttpClient httpClient = new DefaultHttpClient();

					HttpResponse response;
					response = httpClient.execute(httpPost);
					// Only status 200 counts as success; the whole body becomes jsStr and travels
					// to the handler in a Bundle under "msg".
					if (response.getStatusLine().getStatusCode() == 200) {
						String jsStr = EntityUtils
								.toString(response.getEntity());
						msg.what = REQUEST_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putString("msg", jsStr);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						msg.what = REQUEST_FAILURE;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {

					// Any exception here, such as a network or encoding error, reports failure
					// through the same message.
					e.printStackTrace();
					msg.what = REQUEST_FAILURE;
					mHandler.sendMessage(msg);

				}

			};

		}.start();
	}

	/**
	 * 请求直播的播放列表
	 */
	public void loadLiveData() {

		new Thread() {

			@Override
			public void run() {
				String url;

				// Cleared on the worker thread, so earlier URLs are gone before this response is
				// parsed.
				liveUrls.clear();

				// For example, channel "live" and videoId "42" append
				// video/get_video_info?channel=live&video_id=42&show_resource=1&live_many_src=1 to
				// BASE_URL.
				url = String
						.format(Constants.BASE_URL
								+ "video/get_video_info?channel=%1$s&video_id=%2$s"
								+ "&show_resource=1&live_many_src=1", channel,
								videoId);

				System.out.println("url为=" + url);

				try {
					String json = Utils.requestNetworkData(url);
					if (json.isEmpty()) {
						if (Constants.LOG) {
							System.out.println("视频详情数据请求失败");
						}
						mHandler.sendEmptyMessage(REQUEST_FAILURE);
					} else {
						JSONObject jsonObj = new JSONObject(json);
						JSONArray sources = jsonObj.getJSONObject("data")
								.getJSONArray("source");
						// Only the first source entry is read, and the method returns after it.
						// For [{"name":"x","values":["u1","u2"]}], liveUrls becomes [u1, u2],
						// source becomes "x", and the handler resolves u1. An empty source array
						// skips the loop and sends code 3 with an empty list.
						for (int i = 0; i < sources.length(); i++) {
							JSONObject jobj = sources.getJSONObject(0);
							source = jobj.getString("name");
							JSONArray values = jobj.getJSONArray("values");
							for (int j = 0; j < values.length(); j++) {
								String liveUrl = values.getString(j);
								liveUrls.add(liveUrl);
							}
							mHandler.sendEmptyMessage(REQUEST_LEVE_SUCCESS);
							return;
						}
						mHandler.sendEmptyMessage(REQUEST_LEVE_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A missing data, source, name or values key throws JSONException and ends
					// here as failure.
					mHandler.sendEmptyMessage(REQUEST_FAILURE);
				}
			}
		}.start();

	};

	/**
	 * 得到视频真实播放地址
	 * 
	 * @param source
	 *            视频源名称
	 * @param videoWebUrl
	 *            视频web地址
	 * @param channel
	 *            频道
	 */
	public void getTrueVideoUrl(final String source, final String videoWebUrl,
			final String channel) {
		// Stored in fields so that the handler's script fallback and its User-Agent choice use
		// these values.
		this.source = source;
		this.videoWebUrl = videoWebUrl;
		this.channel = channel;

		if (Constants.LOG) {
			System.out.println("source=" + source + ",videoWebUrl="
					+ videoWebUrl + ",channel=" + channel);
		}
		// Cleared on the calling thread before the worker adds the new entries.
		mList.clear();
		new Thread() {
			@Override
			public void run() {
				// source and the play URL are trimmed; channel is inserted as given.
				String url = String
						.format(Constants.BASE_URL
								+ "video/get_real_src?source=%1$s&platform=Android&play_url=%2$s&channel=%3$s",
								source.trim(), videoWebUrl.trim(), channel);

				try {
					String json = Utils.requestNetworkData(url);
					if (json.isEmpty()) {
						if (Constants.LOG) {
							System.out.println("视频详情数据请求失败");
							System.out.println("source=" + source);
						}
						// The same routing is repeated below: any channel other than "live" falls
						// back to loadData, while "live" reports getVideoUrlFailure.
						if (!channel.equals("live")) {// 视频
							mHandler.sendEmptyMessage(REQUEST_TRUE_ADDRESS_FAILURE);
						} else {
							mHandler.sendEmptyMessage(REQUEST_FAILURE);
						}
					} else {
						JSONObject jsonObj = new JSONObject(json);
						JSONObject dataObj = jsonObj.getJSONObject("data");
						String isok = dataObj.getString("isok");
						if (Constants.LOG) {
							System.out.println("是否请求成功=" + isok);
						}
						// Only the string "1" counts as success; any other value follows the
						// failure routing.
						if (isok.equals("1")) {
							JSONArray files = dataObj.getJSONArray("files");

							for (int i = 0; i < files.length(); i++) {
								JSONObject file = files.getJSONObject(i);
								String fileUrl = file.getString("url");
								// iptv files need only a url. Other sources also need type,
								// seconds, time and size, and a missing key throws, which leaves
								// mList partly filled and takes the catch routing.
								if (!source.equals("iptv")) {
									String quality = file.getString("type");
									long seconds = file.getLong("seconds");
									String time = file.getString("time");
									String size = file.getString("size");

									mList.add(new Video(fileUrl, quality,
											seconds, time, size));

								} else {
									mList.add(new Video(fileUrl, "", 0L, "", ""));
								}

							}
							if (!mList.isEmpty()) {
								// Called directly on the worker thread, not through mHandler; a
								// success with an empty files array produces no callback at all.
								mListener.getVideoUrlSuccess(mList);
							}
						} else {
							if (!channel.equals("live")) {// 视频
								mHandler.sendEmptyMessage(REQUEST_TRUE_ADDRESS_FAILURE);
							} else {

								mHandler.sendEmptyMessage(REQUEST_FAILURE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!channel.equals("live")) {// 视频
						mHandler.sendEmptyMessage(REQUEST_TRUE_ADDRESS_FAILURE);
					} else {
						mHandler.sendEmptyMessage(REQUEST_FAILURE);
					}
				}

			}
		}.start();
	}

	/**
	 * Its videoSrc method is the bridge that the injected script calls with the address it found.
	 */
	public class WebAppInterface {
		private Context mContext;

		public WebAppInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void videoSrc(String url) {

			// Only the first call after loadData reaches the listener; later script runs, such as
			// after another onPageFinished, are ignored.
			if (!isRun) {
				isRun = true;
				mListener.getVideoUrlSuccess(url);

			}

		}

	}

	/**
	 * Both success methods share one name: the String form comes from the script route, and the
	 * List form comes from get_real_src.
	 */
	public interface VideoUrlListener {
		/**
		 * 如果视频真实地址请求成功
		 * 
		 * @param url
		 *            视频真实地址
		 */
		public void getVideoUrlSuccess(String url);

		/**
		 * 视频真实播放地址请求成功
		 * 
		 * @param videos
		 *            播放地址列表
		 * */
		public void getVideoUrlSuccess(List<Video> videos);

		/** 请求失败 */
		public void getVideoUrlFailure();

	}

	public class MyWebViewClient extends WebViewClient {

		private String jsStr;

		public MyWebViewClient(String jsStr) {
			this.jsStr = jsStr;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs the script on each finished page by loading a javascript: URL; with a null
			// script nothing is injected.
			if (jsStr != null) {
				view.loadUrl("javascript:" + jsStr);
			}
		}
	}

	public void stopWebview() {
		if (mWebView != null) {
			// Posted to mHandler so the WebView is touched on the thread that created it.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Loading about:blank replaces the current page and stops its script.
					mWebView.loadUrl("about:blank");
					try {
						// onPause is looked up by name at runtime; if the lookup or the call
						// fails, the exception is printed and nothing else happens.
						mWebView.getClass()
								.getMethod("onPause")
								.invoke(mWebView, new Object[] {});
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}

			});

		}
	}
}
