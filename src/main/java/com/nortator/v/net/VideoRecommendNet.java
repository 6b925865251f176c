/*
 * Fetches related-video recommendations for one video on a background thread and hands them,
 * grouped by category, to a listener. getRecommendData builds up to three search URLs from the
 * video's type, starring and director, requests them one after another, and passes each response
 * to parseData. parseData appends one titled category with at most three items to the shared
 * mCategoryList. The isCancel flag is shared by the caller, the worker thread and parseData, and
 * is checked after each response and before the final callback. The listener must be set before a
 * request starts, and both callbacks run on the worker thread.
 */
package com.nortator.v.net;

import android.net.Uri;

import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.model.RelateRecommendContentBean;
import com.nortator.v.model.VideoBean;
import com.nortator.v.model.VideoCartoonBean;
import com.nortator.v.model.VideoMicrofilmBean;
import com.nortator.v.model.VideoMovieBean;
import com.nortator.v.model.VideoTeleplayBean;
import com.nortator.v.model.VideoVarietyBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecommendNet {
	private static final String TAG = VideoRecommendNet.class.getSimpleName();

	/**
	 * Result list filled by parseData; it is replaced at the start of each request, so a second
	 * concurrent request would swap it under the first.
	 */
	private List<RelateRecommendCategoryBean> mCategoryList;
	/**
	 * Stays set until setCancel(false) is called, so a cancel or a non-200 reply also silences
	 * every later request on this instance.
	 */
	private boolean isCancel;

	private OnVideoRecommendListener mListener;

	/**
	 * 设置联网请求的监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(OnVideoRecommendListener listener) {
		this.mListener = listener;
	}

	/**
	 * 设置当前操作是否取消
	 * 
	 * @param isCancel
	 *            是否取消操作
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * 视频推荐联网
	 * 
	 * @param channel
	 *            频道种类
	 * @param vBean
	 *            要推荐的内容
	 */
	public void getRecommendData(final String channel, final VideoBean vBean) {
		// Runs on a plain thread, so the listener methods are called off the main thread and must
		// post any UI work themselves.
		new Thread() {
			public void run() {
				mCategoryList = new ArrayList<RelateRecommendCategoryBean>();

				// Placeholders are %1$s for the encoded query value, %2$s for the query type and
				// %3$s for the channel.
				String base_url = Constants.BASE_URL
						+ "search/query?query_str=%1$s&query_type=%2$s"
						+ "&channel=%3$s&auto_supply=1";

				String commonTypeUrl = null;
				String commonStarringUrl = null;
				String commonDirectorUrl = null;
				// The channel string must match the concrete class of vBean, or the cast throws a
				// ClassCastException before the try block and no callback fires. An unrecognised
				// channel leaves all three URLs null, so success is reported with an empty list.
				if (channel.equals("movie")) {
					VideoMovieBean movie = ((VideoMovieBean) vBean);
					commonTypeUrl = String.format(base_url, Uri.encode(movie.getType()),
							"type", channel);
					commonStarringUrl = String.format(base_url,
							Uri.encode(movie.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(base_url,
							Uri.encode(movie.getDirector()), "director", channel);
				} else if (channel.equals("teleplay")) {
					VideoTeleplayBean teleplay = ((VideoTeleplayBean) vBean);
					commonTypeUrl = String.format(base_url, Uri.encode(teleplay.getType()),
							"type", channel);
					commonStarringUrl = String.format(base_url,
							Uri.encode(teleplay.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(base_url,
							Uri.encode(teleplay.getDirector()), "director", channel);
				} else if (channel.equals("variety")) {
					// Variety builds no director URL, so at most two categories come back for it.
					VideoVarietyBean variety = ((VideoVarietyBean) vBean);
					commonTypeUrl = String.format(base_url, Uri.encode(variety.getType()),
							"type", channel);
					commonStarringUrl = String.format(base_url,
							Uri.encode(variety.getStarring()), "starring", channel);
				} else if (channel.equals("cartoon")) {
					VideoCartoonBean cartoon = ((VideoCartoonBean) vBean);
					commonTypeUrl = String.format(base_url, Uri.encode(cartoon.getType()),
							"type", channel);
					commonStarringUrl = String.format(base_url,
							Uri.encode(cartoon.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(base_url,
							Uri.encode(cartoon.getDiretor()), "director", channel);
				} else if (channel.equals("microfilm")) {
					VideoMicrofilmBean microfilm = ((VideoMicrofilmBean) vBean);
					commonTypeUrl = String.format(base_url,
							Uri.encode(microfilm.getType()), "type", channel);
					commonStarringUrl = String.format(base_url,
							Uri.encode(microfilm.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(base_url,
							Uri.encode(microfilm.getDirector()), "director", channel);
				}

				Utils.logMsg(TAG, "\n同类型地址=" + commonTypeUrl + "\n同主演地址="
						+ commonStarringUrl + "\n同导演地址=" + commonDirectorUrl);

				try {
					// Requests run in a fixed order of type, then starring, then director, so
					// categories appear in that order in the list. A null URL skips that category
					// without failing.
					if (commonTypeUrl != null) {
						String json = Utils.requestNetworkData(commonTypeUrl);
						// An empty response ends the whole thread: later categories are not
						// requested and the catch below reports the failure.
						if (json.isEmpty()) {
							throw new IOException("empty response");
						}
						// Checked after the response arrives, so a cancel during the download
						// drops that reply and ends the thread with no callback.
						if (isCancel) {
							return;
						}
						parseData(channel, json, "同类型:");
					}
					if (commonStarringUrl != null) {
						String json = Utils
								.requestNetworkData(commonStarringUrl);
						if (json.isEmpty()) {
							throw new IOException("empty response");
						}
						if (isCancel) {
							return;
						}
						parseData(channel, json, "同主演:");
					}
					if (commonDirectorUrl != null) {
						String json = Utils
								.requestNetworkData(commonDirectorUrl);
						if (json.isEmpty()) {
							throw new IOException("empty response");
						}
						if (isCancel) {
							return;
						}
						parseData(channel, json, "同导演:");
					}

					Utils.logMsg(TAG, "mCategoryList大小为="
							+ mCategoryList.size());
					// Also false when parseData saw a non-200 code, in which case neither callback
					// is called.
					if (!isCancel) {
						mListener.requestRecommendDataSuccess(mCategoryList);
					} else {
						Utils.logMsg(TAG, "人为操作中断");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancel) {
						mListener.requestRecommendDataFailure();
					}
				}
			};
		}.start();
	}

	/**
	 * 将网络请求返回的JSON字符串进行解析
	 * 
	 * @param channel
	 *            频道
	 * @param json
	 *            网络请求返回的JSON字符串
	 * @param categoryTitle
	 *            标题
	 * @throws Exception
	 *             异常
	 */
	private void parseData(String channel, String json, String categoryTitle)
			throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		int code = jsonObject.getInt("code");
		Utils.logMsg(TAG, "网络请求返回的状态码=" + code);
		// Any other code sets isCancel instead of throwing, which stops the remaining requests and
		// suppresses both callbacks.
		if (code == 200) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray jsonArray = dataObject.getJSONArray("datalist");

			List<List<RelateRecommendContentBean>> parentList = new ArrayList<List<RelateRecommendContentBean>>();
			List<RelateRecommendContentBean> childList = new ArrayList<RelateRecommendContentBean>();
			// Caps each category at three items: a list of 5 gives 3, a list of 2 gives 2, and an
			// empty list gives an empty category that is still added.
			if (jsonArray.length() >= 3) {
				for (int i = 0; i < 3; i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					String id = itemObject.getString("id");
					String title = itemObject.getString("title");
					String type = itemObject.getString("type");
					String area = itemObject.getString("area");
					String showtimes = itemObject.getString("showtimes");
					String director = null;
					String last = null;
					// Variety items are read without director or last. For the other channels a
					// missing key throws from getString and fails the whole request.
					if (!channel.equals("variety")) {
						director = itemObject.getString("director");
						// This is a substring test, so movie and microfilm skip last, while
						// teleplay and cartoon read it.
						if (!("movie,microfilm".contains(channel))) {
							last = itemObject.getString("last");
						}
					}
					String starring = itemObject.getString("starring");
					String poster_url = itemObject.getString("poster_url");
					String itemChannel = itemObject.getString("channel");
					RelateRecommendContentBean bean = new RelateRecommendContentBean(
							id, title, type, area, showtimes, director, last,
							starring, poster_url, itemChannel);
					childList.add(bean);
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					String id = itemObject.getString("id");
					String title = itemObject.getString("title");
					String type = itemObject.getString("type");
					String area = itemObject.getString("area");
					String showtimes = itemObject.getString("showtimes");
					String director = null;
					String last = null;
					if (!channel.equals("variety")) {
						director = itemObject.getString("director");
						if (!("movie,microfilm".contains(channel))) {
							last = itemObject.getString("last");
						}
					}
					String starring = itemObject.getString("starring");
					String poster_url = itemObject.getString("poster_url");
					String itemChannel = itemObject.getString("channel");
					RelateRecommendContentBean bean = new RelateRecommendContentBean(
							id, title, type, area, showtimes, director, last,
							starring, poster_url, itemChannel);
					childList.add(bean);
				}
			}

			// The category always wraps exactly one child list, in the nested shape the listener's
			// list view expects.
			parentList.add(childList);
			mCategoryList.add(new RelateRecommendCategoryBean(categoryTitle,
					parentList));
		} else {
			isCancel = true;
		}
	}

	/**
	 * 类说明：视频推荐请求的监听接口
	 * 
	 */
	public interface OnVideoRecommendListener {
		/**
		 * 请求数据成功
		 * 
		 * @param categoryList
		 *            保存listView一级Item和二级Item的嵌套集合
		 */
		public void requestRecommendDataSuccess(
				List<RelateRecommendCategoryBean> categoryList);

		/**
		 * 请求数据失败
		 */
		public void requestRecommendDataFailure();
	}

}
