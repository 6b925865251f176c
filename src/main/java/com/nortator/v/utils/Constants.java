/*
 * Holds shared settings and codes: API and script base URLs with the path and query fragments that
 * callers concatenate into request URLs, local storage paths, download and playback state codes,
 * Handler message codes, network types, video type names and player defaults. The String fields
 * are public and not final, so they can be reassigned at runtime, and every later concatenation
 * sees the new value.
 */
package com.nortator.v.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * Gates debug logging such as the Log.d call in AppGradeUtil; off by default.
	 */
	public static boolean LOG = false;
	
	public static String TAG = "NortaTorVideo";
	
	/**
	 * 正式站
	 */
	public static String BASE_URL = "http://v.videoapp.example/api/";
	
	public static String AD_BASE_URL = "http://ad.videoapp.example/api/";

	// video
	public static String VIDEO = "video/";
	// get_channel
	public static String GET_CHANNEL = "get_channel";
	// get_category
	public static String GET_CATEGORY = "get_category";
	/**
	 * Fragments ending in "?" begin a query string and fragments starting with "&" append a
	 * parameter, so BASE_URL + VIDEO + GET_VIDEO_LIST + PAGE + 2 ends in
	 * "video/get_video_list?&page=2".
	 */
	public static String RECOMMEND = "recommend/";

	// get_recom_categorys
	public static String GET_RECOM_CATEGORYS = "get_recom_categorys?";
	// get_channel_hot_videos
	public static String GET_CHANNEL_HOT_VIDEOS = "get_channel_hot_videos?";
	// get_channel_recom_videos
	public static String GET_CHANNEL_RECOM_VIDEOS = "get_channel_recom_videos?";
	// get_preference_videos
	public static String GET_PREFERENCE_VIDEO = "get_preference_videos?";
	// get_video_list
	public static String GET_VIDEO_LIST = "get_video_list?";
	// get_real_src
	public static String GET_REAL_SRC = "get_real_src?";
	
	// channel
	public static String CHANNEL = "&channel=";
	// type
	public static String TYPE = "&type=";
	// area
	public static String AREA = "&area=";
	// year
	public static String YEAR = "&year=";
	// page
	public static String PAGE = "&page=";
	// limit
	public static String LIMIT = "&limit=";

	// feedback
	public static String FEEDBACK = "feedback/";
	// add
	public static String ADD = "add?";
	// play_url
	public static String PLAY_URL = "&play_url=";
	// app_type
	public static String APP_TYPE = "app_type=";
	// content
	public static String CONTENT = "&content=";
	// contact_way
	public static String CONTACT_WAY = "&contact_way=";

	// version
	public static String VERSION = "version/";
	// android
	public static String ANDROID = "android?";
	// client
	public static String CLIENT = "client=";

	// 当屏幕尺寸一样，每页显示10条！
	public static int VISINUM = 10;

	// search/get_hot_word
	public static String SEARCH = "search/";
	public static String GET_HOT_WORD = "get_hot_word";
	public static String GET_RELATED_QUERY = "get_related_query?query_str=";

	/**
	 * QUERY_STR has no leading "&", so it reads as the first parameter after QUERY; APP_TYPE after
	 * ADD, CLIENT after ANDROID and PLATFORM after VIDEO_SRC_PICK_JS follow the same pattern.
	 */
	public static String QUERY = "query?";
	public static String QUERY_STR = "query_str=";
	

	
	/**
	 * A complete URL rather than a fragment; the hot word id is appended directly after it.
	 */
	public static String HOTWORD_CLICK = "http://v.videoapp.example/api/search/hotword_click?hotword_id=";

	
	// 缓存文件地址
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "nortator";
	
	/**
	 * Read once when the class is initialised; unlike SDPATH it ends with a separator, so a file
	 * name can be appended directly.
	 */
	public static String SDPATH2 = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/nortator/video/";

	// 下载状态
	// 下载中
	public static final int DOWNLOADING = 1;
	// 暂停
	public static final int PAUSE = 2;
	// 等待
	public static final int WAIT = 3;
	// 下载完成
	public static final int COMPLETE = 4;

	/**
	 * DELETE continues the download states at 5; the codes after it run on from 6 to 13 without
	 * repeats.
	 */
	public static final int DELETE = 5;

	// 下载已完成
	public static final int DOWNLOAD_FINISH = 6;
	// 下载未完成
	public static final int DOWNLOAD_UNFINISH = 7;
	// 获取真实地址成功
	public static final int SUCCESS_GET_REAL_URL = 8;
	// 获取真实地址未成功
	public static final int UNSUCCESS_GTE_REAL_URL = 9;

	public static final int SINGLE = 10;
	public static final int MULTI = 11;

	// 本地视频历史
	public static final int PLAY_FINISH = 12;
	public static final int PLAY_UNFINISH = 13;

	// 有网络 / 无网络
	public static final int NETWORK = 102;
	/**
	 * NONETWORK (101) and NETWORK (102) are the message codes NetworkStateChangeReceiver posts to
	 * its Handler.
	 */
	public static final int NONETWORK = 101;

	/**
	 * Network types numbered 1 to 3, kept apart from the Handler codes above.
	 */
	public static final int TYPE_NO_NETWORK = 1;
	public static final int TYPE_MOBBLE_NETWORK = 2;
	public static final int TYPE_WIFI_NETWORK = 3;

	public static final String VIDEO_TYPE_MOVIE = "movie";
	public static final String VIDEO_TYPE_TELEPLAY = "teleplay";
	public static final String VIDEO_TYPE_VARIETY = "variety";
	public static final String VIDEO_TYPE_CARTOON = "cartoon";
	public static final String VIDEO_TYPE_MICROFILM = "microfilm";
	public static final String VIDEO_TYPE_LIVE = "live";

	// DOWNLOAD_NUM
	public static final String DOWNLOAD_NUM = "download_num";

	// TAB
	public static final String TAB_HISTORY = "history_table";

	/**
	 * 128 * 1024 = 131072 bytes; the middle and large sizes double this to 262144 and 524288.
	 */
	public static final int SMALL_BUFFER_SIZE = 128 * 1024; // start buffering
															// at 128k
															// downloaded

	public static final int MIDDLE_BUFFER_SIZE = 256 * 1024; // start buffering
															// at 256k
															// downloaded

	public static final int LARGE_BUFFER_SIZE = 512 * 1024; // start buffering
															// at 512k
															// downloaded

	public static final int VIDEO_PARSE_ERROR_CODE = 1000;
	public static final int VIDEO_EMPTY_CODE = 1002;

	public static final float DEFAULT_ASPECT_RATIO = 0.0f;
	public static final float DEFAULT_STREAM_VOLUME = 1f;
	/**
	 * Has the value 101, the same as NONETWORK.
	 */
	public static final int VIDEO_DATA_MISTAKE_CODE = 101;

	public static final boolean DEFAULT_DEINTERLACE = false;

	/**
	 * -1 shifted left by 4 is -16.
	 */
	public static final int DEFAULT_VIDEO_QUALITY = -1 << 4;
	// js代码
	public static String BASE_URL_JS = "http://v.videoapp.example/script/";
	/**
	 * Combined as BASE_URL_JS + VIDEO_SRC_PICK_JS + PLATFORM + value, after which the "&"-prefixed
	 * keys below add further parameters.
	 */
	public static String VIDEO_SRC_PICK_JS = "video_src_pick_js?";
	public static String PLATFORM = "platform=";
	public static String SOURCE = "&source=";
	public static String DEBUG = "&debug=";
	public static String REFRESH = "&refresh="; 
	public static String M3U8WRAP = "&m3u8wrap=";
	public static String SEPARATOR = "&#&";
	
}
