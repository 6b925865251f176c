/*
 * Queues video downloads, turns each page address into a real media address, and then runs one
 * DownloadTask at a time on a single-thread executor. onStartCommand records each request through
 * the DAO and in the static mWaiting2DownloadTask list, then calls getDownloadUrl to ask the
 * server for the media address. If that request fails or its JSON cannot be parsed, setWebView
 * loads the page in a hidden WebView and injects a fetched script, and that script reports the
 * address through WebAppInterface.videoSrc. Both paths store the address in url and post START to
 * mHandler, and exeTaskWithStartFlag then saves it to the DAO and submits the task. Broadcasts
 * from the tasks remove the entry they name and start the entry at the head of the list. Fields
 * such as sourcename, channel, currentWebUrl, url and mResultJs are set before each asynchronous
 * request and read in its callbacks, so they describe whichever resolution was started last.
 */
package com.nortator.v.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.nortator.v.model.ResultAllDataBean;
import com.nortator.v.model.ResultUrlBean;
import com.nortator.v.model.VideoInfoDetailBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.nortator.v.volley.CommonVolley;
import com.nortator.v.volley.CommonVolleyErrorHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {

	/**
	 * Created in onCreate as a single-thread executor, so submitted DownloadTasks run one after
	 * another in submission order.
	 */
	ExecutorService svc = null;

	LinkedHashMap<String, DownloadInfo> mTaskMap = new LinkedHashMap<String, DownloadInfo>();

	DownloadInfo info = null;

	private String sourcename;
	private String channel;
	private String type;
	private String beginOrPause;
	private String typeFlag;
	private String filename;
	private String picture;
	private String websiteUrl;
	/**
	 * Resolved media address for currentWebUrl. For a multi-segment non-m3u8 result it holds every
	 * segment URL, each followed by Constants.SEPARATOR. exeTaskWithStartFlag reads it.
	 */
	private String url;
	/**
	 * Address of the extraction script, built by getJsUrl. Every path that may fall back to
	 * setWebView sets it first, because getJS posts to this value.
	 */
	private String mGetJsUrl;
	/**
	 * Script text from the latest getJS response. onPageFinished injects whatever it holds at that
	 * moment, even if the response for the current page has not arrived yet.
	 */
	private String mResultJs;
	private static final int START = 0;
	private exeHandler mHandler;

	private RequestQueue mRequestQueue;
	/**
	 * Page address whose DAO record receives the resolved address. It has to be set before
	 * getDownloadUrl, because the success listener, the WebView fallback and exeTaskWithStartFlag
	 * all look the record up by it.
	 */
	private String currentWebUrl;

	private String startType = "start";
	private DownloadDao downloadDao;

	/**
	 * onBind returns this binder, so clients bound in the same process can call getService and
	 * reach this instance directly.
	 */
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * Shared download queue whose entry at index 0 is started after a finish, pause or
	 * malformed-URL broadcast. Entries are matched by folderName (the page address) or by
	 * contains(). The list is created in onCreate, so it is null until the service has been
	 * created.
	 */
	public static ArrayList<DownloadInfo> mWaiting2DownloadTask;

	public static boolean pauseflag = true;

	public static boolean delflag = false;

	private DownloadTask task;

	/**
	 * Only onCreate writes this flag in this class, where it resets it to false.
	 * exeTaskWithPauseCurrentFlag reads it to choose between dropping a queued entry and
	 * signalling the running task.
	 */
	public static boolean isThreadRunning;

	/**
	 * Set to true to ask the running download to pause. It is cleared when the user resumes and
	 * whenever the next queued entry is started.
	 */
	public static boolean pauseCurrentThread = false;

	private DownloadInfo currnetDownloadInfo;

	@Override
	public void onCreate() {

		super.onCreate();
		svc = Executors.newSingleThreadExecutor();
		downloadDao = new DownloadDaoImpl(this);
		// Uses the shared Volley queue from CommonVolley rather than a queue owned by this
		// service.
		mRequestQueue = CommonVolley.getRequestQueue();
		isThreadRunning = false;

		// The handler is built in onCreate, on the main thread, so START messages posted from
		// Volley listeners or from the WebView's JavaScript bridge thread are handled on the main
		// thread, where the WebView can be destroyed.
		mHandler = new exeHandler();

		mDownloadCompleteBroadcastReceiver = new DownloadCompleteBroadcastReceiver();
		// One receiver handles all six task broadcasts. It must stay registered until onDestroy
		// unregisters it.
		IntentFilter mChangeProgressFilter = new IntentFilter(
				"com.android.broadcast.DOWNLOAD_FINISH");
		mChangeProgressFilter.addAction("com.android.broadcast.PAUSE_CURRENT_TASK");
		mChangeProgressFilter.addAction("com.android.broadcast.DELETE_TASK");
		mChangeProgressFilter.addAction("com.android.broadcast.URL_TIME_OUT");
		mChangeProgressFilter.addAction("com.android.broadcast.MalformedURLException");
		mChangeProgressFilter.addAction("com.android.broadcast.IO_EXCEPTION");
		registerReceiver(mDownloadCompleteBroadcastReceiver, mChangeProgressFilter);

		// Each onCreate replaces the static list, so any entries a previous service instance held
		// are discarded.
		mWaiting2DownloadTask = new ArrayList<DownloadInfo>();

	}

	/**
	 * 获得js访问地址
	 * 
	 * @param sourcename
	 *            视频源
	 * @param channel
	 *            频道
	 * @return 最终js访问地址
	 * */
	private String getJsUrl(String sourcename, String channel) {
		// Joins fixed constants with platform iPhone, debug 0 and the interface and use
		// parameters. sourcename and channel go in without URL encoding.
		String jsUrl = Constants.BASE_URL_JS + Constants.VIDEO_SRC_PICK_JS
				+ Constants.PLATFORM + "iPhone" + Constants.SOURCE + sourcename
				+ Constants.CHANNEL + channel + Constants.DEBUG + 0
				+ "&interface=android" + "&use=download";
		Log.d(Constants.TAG, "JsUrl-->" + jsUrl);
		return jsUrl;
	}

	/**
	 * 获得js请求
	 * */
	private void getJS() {
		// POST with no body. The response only fills mResultJs, and errors are shown as a toast by
		// responseErrorListener.
		StringRequest getJsRequest = new StringRequest(Request.Method.POST,
				mGetJsUrl, getJsSuccessListener(),
				responseErrorListener());
		mRequestQueue.add(getJsRequest);
	}

	/**
	 * 获得js返回结果
	 * */
	private Response.Listener<String> getJsSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Log.d(Constants.TAG, "mResultJs-->" + result);
				// The script is only stored here. Nothing waits on it, and onPageFinished picks it
				// up later.
				mResultJs = result;
			}
		};
	}

	/**
	 * 获得下载路径请求
	 * 
	 * @param sourcename
	 *            源
	 * @param websiteUrl
	 *            页面地址
	 * */
	private void getDownloadUrl(String sourcename, String websiteUrl,
			boolean isRefresh) {
		// The two branches differ only in the REFRESH value, 1 or 0. The value is 1 only when a
		// URL_TIME_OUT broadcast asks for re-resolution. channel comes from the field, not from a
		// parameter. The single-argument URLEncoder.encode uses the platform default charset.
		String getDownloadUrl = null;
		if (isRefresh) {
			getDownloadUrl = Constants.BASE_URL
					+ Constants.VIDEO
					+ Constants.GET_REAL_SRC
					+ Constants.SOURCE
					+ sourcename
					+ Constants.CHANNEL
					+ channel
					+ Constants.PLAY_URL
					+ URLEncoder.encode(websiteUrl)
					+ "&"
					+ Constants.PLATFORM
					+ "Android"
					+ Constants.REFRESH
					+ 1
					+ Constants.M3U8WRAP
					+ 1;
		} else {
			getDownloadUrl = Constants.BASE_URL
					+ Constants.VIDEO
					+ Constants.GET_REAL_SRC
					+ Constants.SOURCE
					+ sourcename
					+ Constants.CHANNEL
					+ channel
					+ Constants.PLAY_URL
					+ URLEncoder.encode(websiteUrl)
					+ "&"
					+ Constants.PLATFORM
					+ "Android"
					+ Constants.REFRESH + 0 + Constants.M3U8WRAP + 1;
		}

		Log.d(Constants.TAG, "getDownloadUrl-->" + getDownloadUrl);
		// GET request whose success goes to getDownloadUrlSuccessListener. Any Volley error falls
		// back to the WebView path for currentWebUrl.
		JsonObjectRequest getDownloadUrlRequest = new JsonObjectRequest(
				Request.Method.GET, getDownloadUrl, null,
				getDownloadUrlSuccessListener(),
				responseDownloadUrlErrorListener());
		mRequestQueue.add(getDownloadUrlRequest);
	}

	/**
	 * 获得下载路径返回结果
	 * */
	private Response.Listener<JSONObject> getDownloadUrlSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(Constants.TAG, "getDownloadUrlSuccessListener");
				// Cleared on every response so an m3u8 marker from an earlier resolution is not
				// carried into this record. exeTaskWithStartFlag writes videoType only when it is
				// non-empty.
				videoType = "";
				ResultAllDataBean mResultAllDataBean = new ResultAllDataBean();
				try {
					mResultAllDataBean = parseDownloadUrlJson(response);
					if (mResultAllDataBean != null) {
						// 如果视频格式是m3u8的话，那么只执行一个任务，直接执行
						if ("m3u8".equals(mResultAllDataBean.getFormat())) {
							Log.d(Constants.TAG, "下载的视频是m3u8");
							videoType = "m3u8";

							url = mResultAllDataBean.getmResultUrlBeanList()
									.get(0).getUrl();
							mHandler.sendEmptyMessage(DownloadService.START);
						} else {// 如果视频格式不是m3u8且有多段，那么多个串联执行
							// Several non-m3u8 segments are joined into one url string and their
							// sizes are summed. For example, files of 1000 and 2500 bytes give
							// urlTotal 3500 and url "a"+SEPARATOR+"b"+SEPARATOR.
							if (mResultAllDataBean.getmResultUrlBeanList()
									.size() > 1) {
								Log.d(Constants.TAG, "下载的视频不是m3u8,并且视频有多段");
								StringBuffer sb = new StringBuffer();
								long max = 0;
								// The summed size is saved on the record for currentWebUrl before
								// START is posted, so the task sees the total.
								DownloadInfo mDownlaodInfo = downloadDao
										.getDownloadInfoByWebUrl(currentWebUrl);
								for (int i = 0; i < mResultAllDataBean
										.getmResultUrlBeanList().size(); i++) {
									sb.append(mResultAllDataBean
											.getmResultUrlBeanList().get(i)
											.getUrl()
											+ Constants.SEPARATOR);
									max = max
											+ mResultAllDataBean
													.getmResultUrlBeanList()
													.get(i).getBytes();
								}
								mDownlaodInfo.setUrlTotal(max);
								downloadDao.updateDownload(mDownlaodInfo);
								url = sb.toString();
								mHandler.sendEmptyMessage(DownloadService.START);
							}
							// 如果视频格式不是m3u8并且只有一段话，那么只执行一个任务，直接执行
							else if (mResultAllDataBean
									.getmResultUrlBeanList().size() == 1) {
								Log.d(Constants.TAG, "下载的视频不是m3u8,视频只有一段");
								url = mResultAllDataBean
										.getmResultUrlBeanList().get(0)
										.getUrl();
								mHandler.sendEmptyMessage(DownloadService.START);
							}
						}
					} else {
						// A null parse result sends resolution to the WebView script path.
						setWebView(currentWebUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 处理下载路径返回结果，唯一
	 * */
	private ResultAllDataBean parseDownloadUrlJson(JSONObject response)
			throws JSONException {
		// Reads data.title, site, quality, format and every files entry (url, type, bytes,
		// seconds, time, size). Any missing or mistyped key throws, is caught below and yields
		// null, which makes the caller fall back to the WebView.
		Log.d(Constants.TAG, "parseDownloadUrlJson--response--> "
				+ response);
		try {
			JSONObject jsonObject = response.getJSONObject("data");
			if (jsonObject != null) {
				ArrayList<ResultUrlBean> mResultUrlBeanList = new ArrayList<ResultUrlBean>();
				ResultAllDataBean mResultAllDataBean = new ResultAllDataBean();
				mResultAllDataBean.setTitle(jsonObject.getString("title"));
				mResultAllDataBean.setSite(jsonObject.getString("site"));
				mResultAllDataBean.setQuality(jsonObject.getString("quality"));
				mResultAllDataBean.setFormat(jsonObject.getString("format"));
				JSONArray mJSONArray = jsonObject.getJSONArray("files");
				for (int i = 0; i < mJSONArray.length(); i++) {
					ResultUrlBean mResultUrlBean = new ResultUrlBean();
					JSONObject o = (JSONObject) mJSONArray.get(i);
					mResultUrlBean.setUrl(o.getString("url"));
					mResultUrlBean.setType(o.getString("type"));
					mResultUrlBean.setBytes(o.getLong("bytes"));
					mResultUrlBean.setSeconds(o.getLong("seconds"));
					mResultUrlBean.setTime(o.getString("time"));
					mResultUrlBean.setSize(o.getString("size"));
					mResultUrlBeanList.add(mResultUrlBean);
				}
				mResultAllDataBean.setmResultUrlBeanList(mResultUrlBeanList);
				return mResultAllDataBean;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得js返回错误信息
	 * */
	private Response.ErrorListener responseErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed script fetch only shows a toast. mResultJs keeps its previous value.
				String message = CommonVolleyErrorHelper.getExceptionInfo(
						error, DownloadService.this);
				Log.d(Constants.TAG, "js-->" + error.toString());
				Utils.showToastMsg(DownloadService.this, message,
						Toast.LENGTH_SHORT);
			}
		};
	}

	/**
	 * 获得下载路径错误信息
	 * */
	private Response.ErrorListener responseDownloadUrlErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(Constants.TAG, "得到DownloadUrl失败-->" + error.toString());
				// Same fallback as a null parse result: resolve currentWebUrl through the hidden
				// WebView.
				setWebView(currentWebUrl);
			}
		};
	}

	/**
	 * Hidden page used for script-based resolution. It is never added to a view hierarchy, and
	 * exeTaskWithStartFlag destroys it once an address has arrived.
	 */
	private WebView webView;
	/**
	 * Either "m3u8" or empty. The success listener sets it, and exeTaskWithStartFlag copies it
	 * into the DAO record.
	 */
	private String videoType = "";

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView(String url) {
		Log.d(Constants.TAG, "weburl-->" + url);
		getJS();
		// 加载需要显示的网页
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		String ua1 = "AppleCoreMedia/1.0.0.10B500 (iPhone; U; CPU OS 6_1_6 like Mac OS X; zh_cn)";
		String ua2 = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_3_2 like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5";

		Log.d(Constants.TAG, "爱奇艺？--》" + sourcename);
		// The first user-agent string is used only when sourcename equals the checked value and
		// channel is "microfilm". Every other combination gets the second string.
		if (!"iqiyi".equals(sourcename)) {
			Log.d(Constants.TAG, "不是爱奇艺");
			webSettings.setUserAgentString(ua2);
		} else {
			if ("microfilm".equals(channel)) {
				Log.d(Constants.TAG, "是爱奇艺并且是微电影");
				webSettings.setUserAgentString(ua1);
			} else {
				webSettings.setUserAgentString(ua2);
			}
		}
		// 在js中调用本地java方法
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webView.setWebViewClient(new MyWebViewClient());
		Log.d(Constants.TAG, "-设置webview并取得真正的视频地址");
		webView.loadUrl(url);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all handling. The return value is Service's default start mode.
		if (intent != null) {
			// 暂停或者开始标志
			beginOrPause = intent.getStringExtra("beginOrPause");
			Log.d(Constants.TAG, "----------------------------------------beginOrPause-->"
					+ beginOrPause);
			// beginOrPause selects the action: pauseCurrent, pauseWait or start, and anything else
			// is treated as a resume (begin2downloading or begin2wait).
			if ("pauseCurrent".equals(beginOrPause)) {// 点击暂停按钮，暂停当前线程，并且将等待列表中的任务删除
				Log.d(Constants.TAG, "pauseCurrent");
				exeTaskWithPauseCurrentFlag(intent);
			} else if ("pauseWait".equals(beginOrPause)) {
				Log.d(Constants.TAG, "pauseWait");
				exeTaskWithPauseWaitFlag(intent);
			} else if ("start".equals(beginOrPause)) {
				// 添加下载信息到全局队列(设置启动方式)，将等待列表中的任务加入队列
				Log.d(Constants.TAG, "执行一个新的任务--start--");
				typeFlag = intent.getStringExtra("flag");
				type = intent.getStringExtra("type");
				sourcename = intent.getStringExtra("sourcename");
				channel = intent.getStringExtra("channel");
				Log.d(Constants.TAG, "type-->" + type);
				Log.d(Constants.TAG, "channel-->" + channel);
				Log.d(Constants.TAG, "sourcename-->" + sourcename);
				picture = intent.getStringExtra("picture");
				// Computed before branching so any later WebView fallback fetches the script for
				// this request's source and channel.
				mGetJsUrl = getJsUrl(sourcename, channel);
				if ("single".equals(typeFlag)) {// 单个下载
					websiteUrl = intent.getStringExtra("url");
					filename = intent.getStringExtra("filename");
					// An empty queue means nothing is downloading, so this request is resolved at
					// once. Otherwise it is only queued.
					if (mWaiting2DownloadTask.size() == 0) {// 队列为空，直接添加
						DownloadInfo existDownloadInfo = downloadDao
								.getDownloadInfoByWebUrl(websiteUrl);
						// A record with a folderName already exists for this page. An unfinished
						// record is marked WAIT and queued again, and a completed one is left
						// alone.
						if (existDownloadInfo != null
								&& existDownloadInfo.getFolderName() != null) {// 查看数据库中是否有此下载
							if (existDownloadInfo.getStatusFlag() != Constants.COMPLETE) {
								startType = "continue";
								Log.d(Constants.TAG, "DownloadService--1.1 从上次暂停的位置开始下载-->"
										+ startType);
								existDownloadInfo
										.setStatusFlag(Constants.WAIT);
								downloadDao.updateDownload(existDownloadInfo);
								if (mWaiting2DownloadTask
										.contains(existDownloadInfo)) {
									Log.d(Constants.TAG,
											"当前下载信息在下载队列中已存在，请勿重复添加");
								} else {
									mWaiting2DownloadTask.add(existDownloadInfo);
								}
								currentWebUrl = websiteUrl;
								// Resolution starts immediately, and exeTaskWithStartFlag later
								// starts the download with "start".
								getDownloadUrl(sourcename, websiteUrl, false);
							} else if (existDownloadInfo.getStatusFlag() == Constants.COMPLETE) {
								Log.d(Constants.TAG, "DownloadService--下载已经完成");
							}
						} else {
							// A new record is created as DOWNLOADING, since it will run right
							// away. A missing url extra only logs a message.
							if (websiteUrl != null) {
								Log.d(Constants.TAG,
										"DownloadService--1.2数据库中不存在此视频信息");
								startType = "start";
								DownloadInfo info = initADownloadInfo(
										websiteUrl, filename,
										Constants.DOWNLOADING, channel,
										sourcename);
								downloadDao.addDownload(info);
								if (mWaiting2DownloadTask.contains(info)) {
									Log.d(Constants.TAG,
											"当前下载信息在下载队列中已存在，请勿重复添加");
								} else {
									mWaiting2DownloadTask.add(info);
								}

								currentWebUrl = websiteUrl;
								getDownloadUrl(sourcename, websiteUrl, false);
								Log.d(Constants.TAG,
										"DownloadService--新的下载任务已成功添加至数据库，开始下载");
							} else {
								Log.d(Constants.TAG, "新的任务--没有得到url");
							}
						}
					} else {// 已有任务在执行
						// The queue is busy, so entries are recorded and queued without
						// resolution. A later broadcast starts them when they reach the head. The
						// toast is shown even when the record was already complete.
						DownloadInfo existDownloadInfo = downloadDao
								.getDownloadInfoByWebUrl(websiteUrl);
						if (existDownloadInfo != null
								&& existDownloadInfo.getFolderName() != null) {// 查看数据库中是否有此下载
							if (existDownloadInfo.getStatusFlag() != Constants.COMPLETE) {
								startType = "continue";
								Log.d(Constants.TAG, "DownloadService--2.1、从上次暂停的位置开始下载-->"
										+ startType);
								existDownloadInfo
										.setStatusFlag(Constants.WAIT);
								downloadDao.updateDownload(existDownloadInfo);
								if (mWaiting2DownloadTask
										.contains(existDownloadInfo)) {
									Log.d(Constants.TAG,
											"当前下载信息在下载队列中已存在，请勿重复添加");
								} else {
									mWaiting2DownloadTask.add(existDownloadInfo);
								}

							} else if (existDownloadInfo.getStatusFlag() == Constants.COMPLETE) {
								Log.d(Constants.TAG, "DownloadService--下载已经完成");
							}
						} else {
							Log.d(Constants.TAG,
									"DownloadService--2.2数据库中不存在此视频信息");
							startType = "start";
							DownloadInfo info = initADownloadInfo(websiteUrl,
									filename, Constants.WAIT, channel,
									sourcename);
							downloadDao.addDownload(info);
							if (mWaiting2DownloadTask.contains(info)) {
								Log.d(Constants.TAG,
										"当前下载信息在下载队列中已存在，请勿重复添加");
							} else {
								mWaiting2DownloadTask.add(info);
							}
							Log.d(Constants.TAG,
									"DownloadService--新的下载任务已成功添加至数据库，并等待下载");
						}
						Utils.showToastMsg(this, "已添加至下载列表",
								Toast.LENGTH_LONG);
					}
				} else if ("multi".equals(typeFlag)) {// 多个下载
					// The url extra here is a serialized list of VideoInfoDetailBean. Only pages
					// with no existing DAO record are added, the first list position as
					// DOWNLOADING and the rest as WAIT.
					ArrayList<VideoInfoDetailBean> urlList = (ArrayList<VideoInfoDetailBean>) intent
							.getSerializableExtra("url");
					Log.d(Constants.TAG, "multi.equals(typeFlag)");
					if (mWaiting2DownloadTask.size() == 0) {// 队列为空，直接添加
						startType = "start";
						for (int i = 0; i < urlList.size(); i++) {// 加入队列
							VideoInfoDetailBean mVideoInfoDetailBean = urlList
									.get(i);
							String url = mVideoInfoDetailBean.getVideoUrl();
							Log.d(Constants.TAG, "url-->" + url);
							DownloadInfo existDownloadInfo = downloadDao
									.getDownloadInfoByWebUrl(url);
							if (existDownloadInfo == null) {
								DownloadInfo info;
								if (i == 0) {
									info = initADownloadInfo(
											mVideoInfoDetailBean.getVideoUrl(),
											mVideoInfoDetailBean
													.getVideoPartName(),
											Constants.DOWNLOADING, channel,
											sourcename);
								} else {
									info = initADownloadInfo(
											mVideoInfoDetailBean.getVideoUrl(),
											mVideoInfoDetailBean
													.getVideoPartName(),
											Constants.WAIT, channel,
											sourcename);
								}
								downloadDao.addDownload(info);
								if (mWaiting2DownloadTask.contains(info)) {
									Log.d(Constants.TAG,
											"当前下载信息在下载队列中已存在，请勿重复添加");
								} else {
									mWaiting2DownloadTask.add(info);
								}
								Log.d(Constants.TAG,
										"DownloadService--新的下载任务已成功添加至数据库，开始下载");
							} else {
								Log.d(Constants.TAG, "新的任务--没有得到url");
							}
						}

						// Resolution always starts from the first list entry, whether or not that
						// entry was newly added.
						currentWebUrl = urlList.get(0).getVideoUrl();
						getDownloadUrl(sourcename, urlList.get(0)
								.getVideoUrl(), false);
						Log.d(Constants.TAG,
								"-----multi---mWaiting2DownloadTask.get(0)-->"
										+ mWaiting2DownloadTask);
					} else {// 已有任务
						// When a task is already queued, every new page is added as WAIT and
						// nothing is resolved yet.
						for (VideoInfoDetailBean mVideoInfoDetailBean : urlList) {
							String url = mVideoInfoDetailBean.getVideoUrl();
							Log.d(Constants.TAG, "url-->" + url);
							DownloadInfo existDownloadInfo = downloadDao
									.getDownloadInfoByWebUrl(url);
							if (existDownloadInfo == null) {
								Log.d(Constants.TAG,
										"DownloadService--1.2数据库中不存在此视频信息");
								DownloadInfo info = initADownloadInfo(
										mVideoInfoDetailBean.getVideoUrl(),
										mVideoInfoDetailBean.getVideoPartName(),
										Constants.WAIT, channel, sourcename);
								downloadDao.addDownload(info);
								if (mWaiting2DownloadTask.contains(info)) {
									Log.d(Constants.TAG,
											"当前下载信息在下载队列中已存在，请勿重复添加");
								} else {
									mWaiting2DownloadTask.add(info);
								}
								Log.d(Constants.TAG,
										"DownloadService--新的下载任务已成功添加至数据库，开始下载");

							} else {
								Log.d(Constants.TAG, "新的任务--没有得到url");
							}
						}
						Log.d(Constants.TAG, "multi--dangqianyourenwu--mWaiting2DownloadTask.get(0)-->"
								+ mWaiting2DownloadTask);
					}
				}
			}
			// 开始当前任务或者加入等待列表
			else {
				Log.d(Constants.TAG, "beginOrPause-->" + beginOrPause);
				// Resume path: the DAO record is looked up by the page address in the url extra.
				currentWebUrl = intent.getStringExtra("url");
				DownloadInfo mDownloadInfo = downloadDao
						.getDownloadInfoByWebUrl(currentWebUrl);
				// Clears the pause request. A record with no stored download address is resolved
				// from scratch, using its own source and channel. Otherwise it is marked
				// DOWNLOADING and continued from its saved position.
				if ("begin2downloading".equals(beginOrPause)) {// 点击开始按钮，取消暂停当前线程，并加入到等待下载的列表
					Log.d(Constants.TAG, "------------------------暂停-->下载中--pauseCurrentThread--"
							+ pauseCurrentThread);
					pauseCurrentThread = false;
					if (mDownloadInfo.getDownloadUrl() == null) {
						Log.d(Constants.TAG, "mDownloadInfo.getDownloadUrl()=null");
						sourcename = mDownloadInfo.getSourcename();
						channel = mDownloadInfo.getChannel();
						mGetJsUrl = getJsUrl(mDownloadInfo.getSourcename(),
								mDownloadInfo.getChannel());
						Utils.showToastMsg(this, "正在获取视频下载地址...",
								Toast.LENGTH_SHORT);
						getDownloadUrl(mDownloadInfo.getSourcename(),
								currentWebUrl, false);
					} else {
						exeTaskWithBeginFlag(mDownloadInfo);
					}
				} else if ("begin2wait".equals(beginOrPause)) {// 加入到等待下载的列表
					Log.d(Constants.TAG, "------------------------暂停-->等待");
					if (mWaiting2DownloadTask.contains(mDownloadInfo)) {
						Log.d(Constants.TAG,
								"当前下载信息在下载队列中已存在，请勿重复添加");
					} else {
						mWaiting2DownloadTask.add(mDownloadInfo);
					}
				}
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds a new record. Missing filename, picture or type fall back to fixed defaults, and
	 * picture and type come from the fields set by the last start intent. All progress fields
	 * start at zero.
	 */
	private DownloadInfo initADownloadInfo(String websiteUrl, String filename,
			int Status, String channel, String sourcename) {
		DownloadInfo info = new DownloadInfo();
		if (filename != null) {
			info.setFileName(filename);
		} else {
			info.setFileName("未命名");
		}
		if (picture != null) {
			info.setPicUrl(picture);
		} else {
			info.setPicUrl("http://img.videoapp.example/img/movie/ee26f/0000086c_movie.jpg");
		}
		if (type != null) {
			info.setType(type);
		} else {
			info.setType("爱情");
		}
		try {
			// The file name is URL-decoded as UTF-8 before it becomes a folder name under
			// SDPATH/offlinedata.
			String tempPath = URLDecoder.decode(info.getFileName(), "utf-8");
			String folderPath = Constants.SDPATH + "/offlinedata/" + tempPath;
			info.setLocalUrl(folderPath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		info.setVideoType("");
		info.setSourcename(sourcename);
		info.setChannel(channel);
		// folderName stores the page address. It is the key for every later DAO lookup and queue
		// match in this class.
		info.setFolderName(websiteUrl);
		info.setDownloadedSize("0");
		info.setStatusFlag(Status);
		info.setLocalUrl("");
		info.setDownloadPos(0);
		info.setUrlTotal(0L);
		info.setPlayPauseTime(0L);
		info.setDownloadStatus(9);
		return info;
	}

	/**
	 * Removes a waiting entry whose folderName equals the url extra, keeping the last match if
	 * there are several. The running task is not signalled.
	 */
	private void exeTaskWithPauseWaitFlag(Intent intent) {
		Log.d(Constants.TAG, "exeTaskWithPauseWaitFlag");
		Log.d(Constants.TAG, "暂停掉在等待的任务--mWaiting2DownloadTask-->"
				+ mWaiting2DownloadTask);
		String webUrl = intent.getStringExtra("url");
		DownloadInfo mTempNeed2DeleteDownloadInfo = new DownloadInfo();
		for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
			if (webUrl.equals(mWaiting2DownloadTask.get(i).getFolderName())) {
				mTempNeed2DeleteDownloadInfo = mWaiting2DownloadTask.get(i);
			}
		}
		mWaiting2DownloadTask.remove(mTempNeed2DeleteDownloadInfo);
		Log.d(Constants.TAG, "暂停之后--mWaiting2DownloadTask-->"
				+ mWaiting2DownloadTask);
	}

	private void exeTaskWithPauseCurrentFlag(Intent intent) {
		Log.d(Constants.TAG, "exeTaskWithPauseCurrentFlag");
		Log.d(Constants.TAG, "isThreadRunning-->" + isThreadRunning);
		// With no download running the entry only has to leave the queue. Otherwise
		// pauseCurrentThread asks the running task to stop.
		if (!isThreadRunning) {
			DownloadInfo mNeed2RemoveDownloadInfo = new DownloadInfo();
			String url = intent.getStringExtra("url");
			for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
				if (url.equals(mWaiting2DownloadTask.get(i).getFolderName())) {
					mNeed2RemoveDownloadInfo = mWaiting2DownloadTask.get(i);
				}
			}
			mWaiting2DownloadTask.remove(mNeed2RemoveDownloadInfo);
		} else {
			pauseCurrentThread = true;
		}
		Log.d(Constants.TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~beginOrPause-->"
				+ beginOrPause);
		Log.d(Constants.TAG,
				"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~当前有线程运行吗？-->"
						+ isThreadRunning);
		// beginOrPause is "pauseCurrent" on this path, so this always runs. It waits on the task's
		// monitor in 100 ms steps and breaks once k exceeds 10, which is at most about 1.1 s on
		// the calling thread.
		if (!"pause".equals(beginOrPause)) {
			int k = 0;
			while (isThreadRunning) {
				synchronized (task) {
					try {
						task.wait(100);
						k++;
						Log.d(Constants.TAG,
								".................................DownloadService--没有暂停，等待0.1s");
					} catch (InterruptedException e) {

					}
				}
				if (k > 10) {
					break;
				}
			}
		}
	}

	/**
	 * Runs on the handler after an address is resolved. It destroys the resolver WebView, saves
	 * videoType and url on the record for currentWebUrl, then submits the record with "start". If
	 * there is no record, nothing starts.
	 */
	private void exeTaskWithStartFlag() {
		Log.d(Constants.TAG, "exeTaskWithStartFlag");
		if (webView != null && webView.isEnabled()) {
			Log.d(Constants.TAG, "webView.isEnabled-->" + webView.isEnabled());
			webView.destroy();
			Log.d(Constants.TAG, "webView.isEnabled-->" + webView.isEnabled());
		}
		Log.d(Constants.TAG, "exe的url-->" + url);
		DownloadInfo mDownloadInfo = downloadDao
				.getDownloadInfoByWebUrl(currentWebUrl);
		if (mDownloadInfo != null) {
			if (!"".equals(videoType)) {
				mDownloadInfo.setVideoType(videoType);
			}
			mDownloadInfo.setDownloadUrl(url);
			downloadDao.updateDownloadByWebUrl(mDownloadInfo);
			exeOneTask(mDownloadInfo, "start");
		}
	}

	/**
	 * Marks the record DOWNLOADING in the DAO and makes sure it is queued before submitting it
	 * with "continue", so later broadcasts can find it in the list.
	 */
	private void exeTaskWithBeginFlag(DownloadInfo mDownloadInfo) {
		Log.d(Constants.TAG, "exeTaskWithBeginFlag");
		Log.d(Constants.TAG, "pauseCurrentThread-->" + pauseCurrentThread);
		Log.d(Constants.TAG, "mWaiting2DownloadTask-->"
				+ mWaiting2DownloadTask.toString());
		// 将任务加入下载队列，并更新数据库中的状态
		downloadDao.updateDownloadStatusFlagByWebUrl(mDownloadInfo
				.getFolderName(), Constants.DOWNLOADING);
		if (mWaiting2DownloadTask.contains(mDownloadInfo)) {
			Log.d(Constants.TAG, "当前下载信息在下载队列中已存在，请勿重复添加");
		} else {
			mWaiting2DownloadTask.add(mDownloadInfo);
		}
		exeOneTask(mDownloadInfo, "continue");
	}

	/**
	 * Only START is handled. Any other message code is ignored.
	 */
	class exeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case START:
				exeTaskWithStartFlag();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Each call replaces task, and exeTaskWithPauseCurrentFlag waits on that object, before
	 * submitting it to the single-thread executor. A record without a folderName is sent to
	 * resolution instead of being run.
	 */
	public void exeOneTask(DownloadInfo info, String startType) {
		task = new DownloadTask(DownloadService.this, info, startType);
		Log.d(Constants.TAG, "state-->" + task.getState());
		if (info.getFolderName() != null) {
			svc.execute(task);
		} else {
			getDownloadUrl(sourcename, info.getFolderName(), false);
		}
	}

	/**
	 * videoSrc is called from the page's script on a WebView background thread, so it only stores
	 * the address and posts START instead of touching the WebView itself.
	 */
	private class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public void videoSrc(String result) {
			Log.d("OfflineVideo", "js成功得到url-->" + result);
			url = result;
			mHandler.sendEmptyMessage(DownloadService.START);
		}

	}

	private class MyWebViewClient extends WebViewClient {// 加载视频

		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		// 页面加载完成后执行js并且获取视频的地址
		@Override
		public void onPageFinished(WebView webView, String url) {
			Log.d("OfflineVideo", "onPageFinished-");
			Log.d("OfflineVideo", "mResultJs-->" + mResultJs);
			webView.loadUrl("javascript:" + mResultJs);
		}
	}

	/**
	 * Every entry still queued is marked PAUSE in the DAO before the executor is shut down.
	 * shutdown does not interrupt a task that is already running.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.d(Constants.TAG, "DownloadService被杀掉了！");

		unregisterReceiver(mDownloadCompleteBroadcastReceiver);
		for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
			downloadDao.updateDownloadStatusFlagByWebUrl(mWaiting2DownloadTask.get(i).getFolderName(), Constants.PAUSE);
		}
		svc.shutdown();

	}

	private DownloadCompleteBroadcastReceiver mDownloadCompleteBroadcastReceiver;

	/**
	 * Reacts to the task broadcasts. finish, pause and malformed-URL events remove the named entry
	 * and start the new head, delete only removes the entry, and time-out re-resolves with
	 * refresh.
	 */
	public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

		String DOWNLOAD_FINISH = "com.android.broadcast.DOWNLOAD_FINISH";
		String PAUSE_CURRNET_TASK = "com.android.broadcast.PAUSE_CURRENT_TASK";
		String DELETE_TASK = "com.android.broadcast.DELETE_TASK";
		String URL_TIME_OUT = "com.android.broadcast.URL_TIME_OUT";
		String IO_EXCEPTION = "com.android.broadcast.IO_EXCEPTION";
		String MalformedURLException = "com.android.broadcast.MalformedURLException";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DOWNLOAD_FINISH)) {
				Log.d(Constants.TAG, "下载完成了");
				// The url extra is the page address, matched against folderName.
				String finishUrl = intent.getStringExtra("url");
				DownloadInfo mNeed2RemoveDownloadInfo = new DownloadInfo();
				for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
					if (finishUrl.equals(mWaiting2DownloadTask.get(i).getFolderName())) {
						mNeed2RemoveDownloadInfo = mWaiting2DownloadTask.get(i);
					}
				}
				mWaiting2DownloadTask.remove(mNeed2RemoveDownloadInfo);
				// If anything is left, the head is started. A stored download address lets it
				// continue directly, otherwise source, channel, script address and currentWebUrl
				// are restored from the record before resolving.
				if (mWaiting2DownloadTask.size() != 0) {
					pauseCurrentThread = false;
					try {
						downloadDao.updateDownloadStatusFlagByWebUrl(mWaiting2DownloadTask
								.get(0).getFolderName(), Constants.DOWNLOADING);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mWaiting2DownloadTask.get(0).getDownloadUrl() != null) {
						Log.d(Constants.TAG, "之前存在的视频");
						exeOneTask(mWaiting2DownloadTask.get(0), "continue");
					} else {
						sourcename = mWaiting2DownloadTask.get(0).getSourcename();
						channel = mWaiting2DownloadTask.get(0).getChannel();
						mGetJsUrl = getJsUrl(sourcename, channel);
						currentWebUrl = mWaiting2DownloadTask.get(0)
								.getFolderName();
						Log.d(Constants.TAG, "之前不存在的视频，需要去得到真正的视频地址");
						getDownloadUrl(sourcename, mWaiting2DownloadTask.get(0)
								.getFolderName(), false);
					}
					
				}

			}
			// Same head-start sequence as a finished download, after the paused entry has left the
			// queue.
			if (intent.getAction().equals(PAUSE_CURRNET_TASK)) {
				Log.d(Constants.TAG, "DownloadService下载暂停了");
				String pauseUrl = intent.getStringExtra("url");
				DownloadInfo mTempWait2DeleteDownloadInfo = new DownloadInfo();
				for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
					if (pauseUrl.equals((mWaiting2DownloadTask.get(i).getFolderName()))) {
						mTempWait2DeleteDownloadInfo = mWaiting2DownloadTask.get(i);
					}
				}
				if (mWaiting2DownloadTask.contains(mTempWait2DeleteDownloadInfo)) {
					mWaiting2DownloadTask.remove(mTempWait2DeleteDownloadInfo);
				}
				Log.d(Constants.TAG, "一出之后的mWaiting2DownloadTask-->"
						+ mWaiting2DownloadTask.toString());
				if (mWaiting2DownloadTask.size() != 0) {
					pauseCurrentThread = false;
					downloadDao.updateDownloadStatusFlagByWebUrl(mWaiting2DownloadTask
							.get(0).getFolderName(), Constants.DOWNLOADING);
					if (mWaiting2DownloadTask.get(0).getDownloadUrl() != null) {
						Log.d(Constants.TAG, "之前存在的视频");
						exeOneTask(mWaiting2DownloadTask.get(0), "continue");
					} else {
						sourcename = mWaiting2DownloadTask.get(0).getSourcename();
						channel = mWaiting2DownloadTask.get(0).getChannel();
						mGetJsUrl = getJsUrl(sourcename, channel);
						currentWebUrl = mWaiting2DownloadTask.get(0)
								.getFolderName();
						Log.d(Constants.TAG, "之前不存在的视频，需要去得到真正的视频地址");
						Log.d(Constants.TAG, "currentWebUrl-->" + currentWebUrl);
						getDownloadUrl(sourcename, mWaiting2DownloadTask.get(0)
								.getFolderName(), false);
					}
				}
			}
			if (intent.getAction().equals(DELETE_TASK)) {
				Log.d(Constants.TAG, "DELETE_TASK");
				// For this action the url extra carries a serialized DownloadInfo, not a string.
				// Only its folderName is compared.
				DownloadInfo mNeed2DeleteDownloadInfo = (DownloadInfo) intent
						.getSerializableExtra("url");
				Log.d(Constants.TAG, "移除前mWaiting2DownloadTask-->"
						+ mWaiting2DownloadTask.toString());
				// The iterator's remove is used so entries can be deleted while the list is
				// walked. Every entry with the same folderName is removed, and no new task is
				// started.
				Iterator<DownloadInfo> need2DeleteListIterator = mWaiting2DownloadTask.iterator();
				while (need2DeleteListIterator.hasNext()) {
					DownloadInfo e = need2DeleteListIterator.next();
					if (e.getFolderName().equals(mNeed2DeleteDownloadInfo.getFolderName())) {
						need2DeleteListIterator.remove();
					}
				}
				Log.d(Constants.TAG, "移除后mWaiting2DownloadTask-->"
						+ mWaiting2DownloadTask.toString());
			}

			if (intent.getAction().equals(URL_TIME_OUT)) {
				String url = intent.getStringExtra("url");
				DownloadInfo mDownloadInfo = downloadDao.getDownloadInfoByWebUrl(url);
				// getDownloadUrl reads the channel field, so the field is set from the record
				// before the refresh request is sent.
				channel = mDownloadInfo.getChannel();
				getDownloadUrl(mDownloadInfo.getSourcename(), url, true);
			}
			// No action is taken for this broadcast.
			if (intent.getAction().equals(IO_EXCEPTION)) {

			}
			// Shows a toast, removes the failed entry, then starts the head of the queue in the
			// same way as the finish and pause cases.
			if (intent.getAction().equals(MalformedURLException)) {
				Utils.showToastMsg(DownloadService.this, "服务器异常，请稍后再试或者更换其它源", Toast.LENGTH_SHORT);
				String url = intent.getStringExtra("url");
				downloadDao.getDownloadInfoByWebUrl(url);
				DownloadInfo mTempWait2DeleteDownloadInfo = new DownloadInfo();
				for (int i = 0; i < mWaiting2DownloadTask.size(); i++) {
					if (url.equals(mWaiting2DownloadTask.get(i).getFolderName())) {
						mTempWait2DeleteDownloadInfo = mWaiting2DownloadTask.get(i);
					}
				}
				if (mWaiting2DownloadTask.contains(mTempWait2DeleteDownloadInfo)) {
					mWaiting2DownloadTask.remove(mTempWait2DeleteDownloadInfo);
				} 
				if (mWaiting2DownloadTask.size() != 0) {
					pauseCurrentThread = false;
					downloadDao.updateDownloadStatusFlagByWebUrl(mWaiting2DownloadTask.get(0).getFolderName(), Constants.DOWNLOADING);
					if (mWaiting2DownloadTask.get(0).getDownloadUrl() != null) {
						Log.d(Constants.TAG, "之前存在的视频");
						exeOneTask(mWaiting2DownloadTask.get(0), "continue");
					} else {
						sourcename = mWaiting2DownloadTask.get(0).getSourcename();
						channel = mWaiting2DownloadTask.get(0).getChannel();
						mGetJsUrl = getJsUrl(sourcename, channel);
						currentWebUrl = mWaiting2DownloadTask.get(0).getFolderName();
						Log.d(Constants.TAG, "之前不存在的视频，需要去得到真正的视频地址");
						Log.d(Constants.TAG, "currentWebUrl-->" + currentWebUrl);
						getDownloadUrl(sourcename, mWaiting2DownloadTask.get(0).getFolderName(), false);
					}
				}
			}
		}
	}

}
