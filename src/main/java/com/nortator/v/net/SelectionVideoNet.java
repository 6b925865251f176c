/*
 * Builds a channel's featured page as a list of sections. A background thread fetches a hot-video
 * JSON list and then a per-category recommendation list for one channel, and parses each into
 * chapter beans that hold video content beans. On success the hot block comes first, followed by
 * one block per recommended category with cycling background colours. Results or failures go to
 * the listener set through setmListener, which is invoked on that worker thread, not the UI
 * thread.
 */
package com.nortator.v.net;

import com.nortator.v.activity.R;
import com.nortator.v.model.SelectionVideoChapterBean;
import com.nortator.v.model.SelectionVideoContentBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道精选数据请求
 */
public class SelectionVideoNet {

	//数据请求结果回调
	public interface SelectionVideoListener {
		void requestDataSuccess(List<SelectionVideoChapterBean> list);

		void requestDataFailure();
	}

	/**
	 * Read by the worker thread when a load finishes, so set it before calling asyncLoadData.
	 */
	private SelectionVideoListener mListener;

	public SelectionVideoListener getmListener() {
		return mListener;
	}

	public void setmListener(SelectionVideoListener mListener) {
		this.mListener = mListener;
	}


	/**
	 * 在子线程中先请求热播数据，再请求推荐数据
	 */
	public void asyncLoadData(final String channel) {
		// Each call starts a new thread, and overlapping calls report independently to the same
		// listener.
		new Thread() {
			@Override
			public void run() {

				List<SelectionVideoChapterBean> mList;

				String hotJsonString;
				String recommendJsonString;

				String hot_url;
				String recommend_url;
				// Both URLs use the same channel and a fixed limit of six items. For example,
				// channel movie appends recommend/...?channel=movie&limit=6 to the base URL. The
				// channel is inserted as it is, without URL encoding.
				hot_url = String.format(Constants.BASE_URL + "recommend/get_channel_hot_videos?channel=%1$s&limit=%2$s", channel , "6");
				recommend_url = String.format(Constants.BASE_URL + "recommend/get_channel_recom_videos?channel=%1$s&limit=%2$s",channel ,"6");
				if (Constants.LOG) {
					System.out.println("\u70ed\u64ad\u89c6\u9891url="+hot_url);
					System.out.println("\u63a8\u8350\u89c6\u9891url="+recommend_url);
				}

				try {
					hotJsonString = Utils.requestNetworkData(hot_url) ;
					// An empty body counts as failure, so the recommend request is never made and
					// no partial list is delivered.
					if (hotJsonString.isEmpty()) {
						System.out.println("\u70ed\u64ad\u89c6\u9891\u8bf7\u6c42\u5931\u8d25") ;
						mListener.requestDataFailure();
						return ;
					}
					if (Constants.LOG) {
						System.out.println("\u70ed\u64ad\u89c6\u9891="+hotJsonString) ;
					}
					mList = new ArrayList<SelectionVideoChapterBean>();
					// The hot list is parsed before the second request, so a malformed hot reply
					// jumps to the catch below without fetching recommendations.
					SelectionVideoNet.this.parseHotVideo(hotJsonString, mList);

					recommendJsonString = Utils.requestNetworkData(recommend_url) ;

					if (recommendJsonString.isEmpty()) {
						System.out.println("\u63a8\u8350\u89c6\u9891\u8bf7\u6c42\u5931\u8d25") ;
						mListener.requestDataFailure();
						return ;
					}

					if (Constants.LOG) {
						System.out.println("\u63a8\u8350\u89c6\u9891="+recommendJsonString) ;
					}
					// Appends after the hot block, so the listener receives the hot section at
					// index 0 and then the categories in server order.
					SelectionVideoNet.this.parseRecommendVideo(recommendJsonString, mList);

					mListener.requestDataSuccess(mList); 
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestDataFailure();
				}

			}
		}.start();
	}


	/**
	 * 解析热播数据，作为第一个板块加入列表
	 */
	private void parseHotVideo(String jsonString, List<SelectionVideoChapterBean> list) throws Exception {
		// The hot section uses a fixed category id of 110 and channel_bg_1. The recommend sections
		// get that colour only when getColorId falls to its default.
		SelectionVideoChapterBean rootRecord = new SelectionVideoChapterBean();
		rootRecord.setCategory_id(110);
		rootRecord.setCategory_name("\u70ed\u64ad");
		rootRecord.setColorId(R.color.channel_bg_1);
		
		SelectionVideoContentBean childRocord = null;
		
		int id;
		String title;
		String channel;
		String remark;
		String small;
		String last;
		String uptime;
		boolean done;
		
		JSONObject reObject = new JSONObject(jsonString);
		// Expects an object with a data array. A missing key or a field of the wrong type throws
		// JSONException, which propagates to the caller.
		JSONArray akObject = reObject.getJSONArray("data");
		
		// The bean holds a list of lists. Here it has exactly one inner list containing every hot
		// video.
		List<List<SelectionVideoContentBean>> mList = new ArrayList<List<SelectionVideoContentBean>>();
		List<SelectionVideoContentBean> chapterSonList = new ArrayList<SelectionVideoContentBean>();
		
		for (int i = 0 ; i < akObject.length() ; i++){
			JSONObject dataObject = akObject.getJSONObject(i);
			
			id = dataObject.getInt("id");
			title = dataObject.getString("title");
			channel = dataObject.getString("channel");
			remark = dataObject.getString("remark");
			// The big picture URL is stored in the variable named small.
			small = dataObject.getJSONObject("picture").getString("big");
			
			// Substring test against the comma-joined names. Items of the teleplay, variety and
			// cartoon channels must carry last, uptime and done, and others use the short
			// constructor.
			if("teleplay,variety,cartoon".contains(channel)){
				// 分集类频道带有更新信息
				last = dataObject.getString("last");
				uptime = dataObject.getString("uptime");
				done = dataObject.getBoolean("done");
				childRocord = new SelectionVideoContentBean(id, title, channel, remark, small, last, uptime, done);
				chapterSonList.add(childRocord);
			}else{
				childRocord = new SelectionVideoContentBean(id, title, channel, remark, small);
				chapterSonList.add(childRocord);
			}
		}
		
		mList.add(chapterSonList);
		rootRecord.setmList(mList);
		list.add(rootRecord);
	}

	/**
	 * 解析推荐数据，每个分类作为一个板块加入列表
	 */
	private void parseRecommendVideo(String jsonString, List<SelectionVideoChapterBean> list) throws Exception {
		
		int category_id;
		String category_name;
		int colorId;
		
		SelectionVideoChapterBean rootRecord = null;
		
		SelectionVideoContentBean childRocord = null;
		
		int id;
		String title;
		String channel;
		String remark;
		String small;
		String last;
		String uptime;
		boolean done;

		JSONObject reObject = new JSONObject(jsonString);
		JSONArray akObject = reObject.getJSONArray("data");

		// Each element of data becomes its own section, built from that element's video_list.
		for (int i = 0 ; i < akObject.length() ; i++){
			JSONObject dataObject = akObject.getJSONObject(i);

			category_id = dataObject.getInt("category_id");
			category_name = dataObject.getString("category_name");

			// The colour index is 1-based, so the first category gets channel_bg_2, which differs
			// from the hot block's channel_bg_1.
			int num = i + 1 ;
			colorId = this.getColorId(num);
			List<List<SelectionVideoContentBean>> mList = new ArrayList<List<SelectionVideoContentBean>>();
			List<SelectionVideoContentBean> chapterSonList = new ArrayList<SelectionVideoContentBean>();

			JSONArray akSonObject = dataObject.getJSONArray("video_list");

			for (int j  =0; j < akSonObject.length(); j++){
				JSONObject sonObject = akSonObject.getJSONObject(j);

				id = sonObject.getInt("id");
				title = sonObject.getString("title");
				channel = sonObject.getString("channel");
				remark = sonObject.getString("remark");
				small = sonObject.getJSONObject("picture").getString("big");
				if("teleplay,variety,cartoon".contains(channel)){
					last = sonObject.getString("last");
					uptime = sonObject.getString("uptime");
					done = sonObject.getBoolean("done");
					childRocord = new SelectionVideoContentBean(id, title, channel, remark, small, last, uptime, done);
					chapterSonList.add(childRocord);
				}else{
					childRocord = new SelectionVideoContentBean(id, title, channel, remark, small);
					chapterSonList.add(childRocord);
				}
			}
			mList.add(chapterSonList);
			rootRecord = new SelectionVideoChapterBean(category_id, category_name, colorId, mList);
			list.add(rootRecord);
		}
	}

	/**
	 * 根据板块序号取背景颜色资源ID
	 */
	private int getColorId(int colorId){
		// Fallback for any index that is still outside 1 to 5 after the adjustment below.
		int color = R.color.channel_bg_1;

		// Subtracts five only once. For example, 7 becomes 2 and gives channel_bg_3, but 11
		// becomes 6 and falls to the default channel_bg_1.
		if(colorId > 5){
			colorId = colorId - 5;
		}

		switch (colorId) {
		case 1:
			color = R.color.channel_bg_2;
			break;
		case 2:
			color = R.color.channel_bg_3;
			break;
		case 3:
			color = R.color.channel_bg_4;
			break;
		case 4:
			color = R.color.channel_bg_5;
			break;
		case 5:
			color = R.color.channel_bg_6;
			break;
		default:
			break;
		}

		return color;
	}

}
