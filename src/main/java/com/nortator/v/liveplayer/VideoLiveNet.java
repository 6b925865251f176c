/*
 * Fetches live-stream information from the app's REST backend in two steps and reports each
 * outcome through one OnVideoLiveListener. getLiveData asks video/get_video_info for a video's
 * details and hands back the first source's name and its list of play URLs. getUrlData then sends
 * one of those URLs, with the source name, to video/get_real_src and returns the resolved stream
 * URL. Both requests share the isCancel flag: while it is true, responses are only logged and no
 * listener method is called. The listener must be set before either request, because results are
 * delivered to it without a null check.
 */
package com.nortator.v.liveplayer;

import com.nortator.v.net.NortaTorRestClient;
import com.nortator.v.net.ParentNet;
import com.nortator.v.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoLiveNet extends ParentNet {
	private static final String TAG = VideoLiveNet.class.getSimpleName();
	private OnVideoLiveListener mListener;
	/**
	 * Checked when a response arrives, not when the request is sent, so setting it after a call
	 * still silences that call; it stays set until setCancel(false).
	 */
	private boolean isCancel;
	public interface OnVideoLiveListener{
		void requestLiveDataSuccess(String source,List<String> list);//列表获取成功
		void requestLiveDataFailure();//列表获取失败
		void requestTvUrlSuccess(String tvUrl);//解析直播地址成功
		void requestTvUrlFailure();//解析直播地址失败
	}
	public void setListener(OnVideoLiveListener listener){
		this.mListener = listener;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	public void getLiveData(String channelId,String videoId){
		RequestParams params = new RequestParams();
		params.put("channel", channelId);
		params.put("video_id", videoId);
		params.put("show_resource", "1");
		params.put("live_many_src", "1");
		String url = "video/get_video_info";
		NortaTorRestClient.get(url,params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				if(isCancel){
					Utils.logMsg(TAG, "人为网络请求中断");
				}else{
					try {
						int code = response.getInt("code");
						// Only a code field of 200 counts as success; any other value, a missing
						// field or a wrong type ends in requestLiveDataFailure.
						if(code == 200){
							JSONObject jsonObject = response.getJSONObject("data");
							// required fields; a missing one fails the request
							jsonObject.getString("id");
							jsonObject.getString("type");
							jsonObject.getString("area");
							jsonObject.getString("title");
							jsonObject.getString("poster_url");
							jsonObject.getString("count_play");
							jsonObject.getString("create_time");
							jsonObject.getString("update_time");
							JSONArray source = jsonObject.getJSONArray("source");
							int length = source.length();
							// Only the first source is used, and an empty source array is a
							// failure; for example, a source named a with values [u1, u2] yields
							// requestLiveDataSuccess(a, [u1, u2]), while empty values give an
							// empty list that still counts as success.
							if(length > 0){
								JSONObject nowSource = source.getJSONObject(0);
								String sourceName = nowSource.getString("name");
								// title and icon_url are read only to require them; a missing one
								// throws and fails the request.
								nowSource.getString("title");
								nowSource.getString("icon_url");
								List<String> urls = new ArrayList<String>();
								JSONArray values = nowSource.getJSONArray("values");
								for(int i=0;i<values.length();i++){
									String url = values.getString(i);
									urls.add(url);
								}
								mListener.requestLiveDataSuccess(sourceName, urls);
							}else{
								mListener.requestLiveDataFailure();
							}
						}else{
							mListener.requestLiveDataFailure();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestLiveDataFailure();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if(isCancel){
					Utils.logMsg(TAG, "人为网络请求中断");
				}else{
					// Transport and HTTP errors fail the same way as a bad response, unless
					// isCancel is set.
					mListener.requestLiveDataFailure();
				}
			}

			// An error body that is not JSON (plain text, HTML) arrives here; it fails the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			
		});
	}
	public void getUrlData(String sourceName,String url){
		RequestParams params = new RequestParams();
		// The channel is fixed to live here, unlike getLiveData, which takes the channel from its
		// caller.
		params.put("channel", "live");
		params.put("platform", "Android");
		params.put("source", sourceName);
		params.put("play_url", url);
		String url2 = "video/get_real_src";
		NortaTorRestClient.get(url2,params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				if(isCancel){
					Utils.logMsg(TAG, "人为网络请求中断");
				}else{
					try {
						JSONObject data = response.getJSONObject("data");
						// isok must equal 1; any other value fails the lookup even though the HTTP
						// request succeeded.
						int isok = data.getInt("isok");
						if(isok == 1){
							JSONArray files = data.getJSONArray("files");
							// Only the first file is used; an empty files array makes
							// getJSONObject(0) throw, and the catch turns that into
							// requestTvUrlFailure.
							JSONObject jsonObject = files.getJSONObject(0);
							String tvUrl = jsonObject.getString("url");
							mListener.requestTvUrlSuccess(tvUrl);
						}else{
							mListener.requestTvUrlFailure();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestTvUrlFailure();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if(isCancel){
					Utils.logMsg(TAG, "人为网络请求中断");
				}else{
					// Transport and HTTP errors report requestTvUrlFailure unless isCancel is set.
					mListener.requestTvUrlFailure();
				}
			}

			// An error body that is not JSON (plain text, HTML) arrives here; it fails the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			
		});
	}
}
