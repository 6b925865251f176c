/*
 * Requests one page of filtered videos for a channel, type, area and year on a background thread
 * and converts the JSON "data" array into FilteredVideoBean objects. Both public entry points
 * build the same query and share parseData. They differ only in which pair of listener callbacks
 * they use, and asyncLoadData also passes the page number back. An empty body or any exception
 * triggers the matching failure callback, and the listener must be set before either call.
 */
package com.nortator.v.net;

import com.nortator.v.model.FilteredVideoBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选分类内容网络请求类
 *
 */
public class FilterCategoryContentNet {

	private OnCategoryContentListener mListener;
	
	
	public OnCategoryContentListener getmListener() {
		return mListener;
	}

	public void setmListener(OnCategoryContentListener mListener) {
		this.mListener = mListener;
	}

	public interface OnCategoryContentListener{
		public void requestCategoryContentDataSuccess(List<FilteredVideoBean> list,int page);
		public void switchCategoryContentDataSuccess(List<FilteredVideoBean> list);
		public void requestCategoryContentDataFailure();
		public void switchCategoryContentDataFailure();
	}
	
	public void asyncLoadData(final String channel,final String type,final String area,final String year,final int page){
		new Thread(){
			public void run() {
				try {
					// Values are appended as given: channel "movie", type "1", area "2", year
					// "2015", page 3 gives
					// video/get_video_list?channel=movie&type=1&area=2&year=2015&page=3.
					String adress=Constants.BASE_URL+"video/get_video_list?channel="+channel+"&type="+type+
								"&area="+area+"&year="+year+"&page="+page;
					if(Constants.LOG){
						System.out.println("视频筛选接口地址为="+adress);
					}
					
					String data=Utils.requestNetworkData(adress);
					if(data.isEmpty()){
						mListener.requestCategoryContentDataFailure();
					}else{
						List<FilteredVideoBean> list=new ArrayList<FilteredVideoBean>();
						parseData(data, list, channel);
						// Passes the page back so the listener can tell which page this list
						// belongs to.
						mListener.requestCategoryContentDataSuccess(list,page);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestCategoryContentDataFailure();
				}
			};
		}.start();
	}
	
	/**
	 * Same request as asyncLoadData, but results go to the switch callbacks, and the page is not
	 * passed back.
	 */
	public void asyncSwitchLoadData(final String channel,final String type,final String area,final String year,final int page){
		new Thread(){
			public void run() {
				
				try {
					String adress=Constants.BASE_URL+"video/get_video_list?channel="+channel+"&type="+type+
								"&area="+area+"&year="+year+"&page="+page;
					if(Constants.LOG){
						System.out.println("视频筛选接口地址为="+adress);
					}
					
					String data=Utils.requestNetworkData(adress);
					if(data.isEmpty()){
						mListener.switchCategoryContentDataFailure();
					}else{
						List<FilteredVideoBean> list=new ArrayList<FilteredVideoBean>();
						parseData(data, list, channel);
						mListener.switchCategoryContentDataSuccess(list);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mListener.switchCategoryContentDataFailure();
				}
				
				
				
			};
		}.start();
	}
	
	/**
	 * Appends to the caller's list rather than creating one; id, title and poster_url are required
	 * for every item.
	 */
	private void parseData(String this_data,List<FilteredVideoBean> list,String channel) throws Exception{
		JSONObject jsonObject=new JSONObject(this_data);
		JSONArray jsonArray=jsonObject.getJSONArray("data");
		for(int i=0;i<jsonArray.length();i++){
			FilteredVideoBean filterBean=new FilteredVideoBean();
			JSONObject jsonObject2=jsonArray.getJSONObject(i);
			int id=jsonObject2.getInt("id");
			String name=jsonObject2.getString("title");
			String poster_path=jsonObject2.getString("poster_url");
			filterBean.setId(id);
			filterBean.setName(name);
			filterBean.setPoster_path(poster_path);
			
			// A substring test on the comma-joined text: channel "cartoon" matches and "movie"
			// does not. Matching channels must supply last and done, and "variety" must also
			// supply uptime.
			if("teleplay,variety,cartoon".contains(channel)){
				int last=jsonObject2.getInt("last");
				boolean done=jsonObject2.getBoolean("done");
				filterBean.setLast(last);
				filterBean.setDone(done);
				if("variety".equals(channel)){
					String uptime=jsonObject2.getString("uptime");
					filterBean.setUptime(uptime);
				}
			}
			
			list.add(filterBean);
		}
	}
	
}
