/*
 * Loads the channel list and then each channel's recommended categories with two sequential
 * requests on one background thread, and hands the combined list to ChannelCategoryListener. The
 * channel request comes first because the parsed channel names are the keys used to find each
 * channel's categories in the second response. Those categories are attached to the same
 * ChannelCategoryBean objects. An empty body from either request, or any exception, reports
 * requestDataFailure. Success is reported only after both responses are parsed, on the worker
 * thread, so the listener must be set beforehand.
 */
package com.nortator.v.net;

import com.nortator.v.model.ChannelCategoryBean;
import com.nortator.v.model.ChannelRecommCategorysBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道分类信息网络请求类
 *
 */
public class ChannelCategoryNet {
	private ChannelCategoryListener mListener;
	
	
	public ChannelCategoryListener getmListener() {
		return mListener;
	}

	public void setmListener(ChannelCategoryListener mListener) {
		this.mListener = mListener;
	}

	public interface ChannelCategoryListener{
		public void requestDataSuccess(List<ChannelCategoryBean> list);
		public void requestDataFailure();
	}
	
	public void asyncLoadData(){
		new Thread(){
			public void run() {
				try {
					String commendUrl= Constants.BASE_URL+"video/get_channel";
					String categoryUrl=Constants.BASE_URL+"recommend/get_recom_categorys";
					
					// The category request is made only after this one returns a non-empty body.
					String tab_data=Utils.requestNetworkData(commendUrl);
					if(tab_data.isEmpty()){
						if(Constants.LOG){
							System.out.println("频道数据请求失败");
						}
						mListener.requestDataFailure();
						
					}else{
						List<ChannelCategoryBean> channelList= parseChannelData(tab_data);
						
						String category_data=Utils.requestNetworkData(categoryUrl);
						if(category_data.isEmpty()){
							if(Constants.LOG){
								System.out.println("分类数据请求失败");
							}
							mListener.requestDataFailure();
						}else{
							// Fills each channel bean's category list in place, so channelList
							// already carries the categories when it reaches the listener.
							parseCategoryData(category_data, channelList);
							mListener.requestDataSuccess(channelList);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestDataFailure();
				}
				
			};
		}.start();
	}
	
	/**
	 * Builds the beans in response order, reading name, title, count and picture as strings; that
	 * order decides which bean each category group is matched to later.
	 */
	private List<ChannelCategoryBean> parseChannelData(String url_data) throws Exception{
		JSONObject jsonObject=new JSONObject(url_data);
		JSONArray jsonArray=jsonObject.getJSONArray("data");
		
		List<ChannelCategoryBean> list=new ArrayList<ChannelCategoryBean>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject2=jsonArray.getJSONObject(i);
			String name=jsonObject2.getString("name");
			String title=jsonObject2.getString("title");
			String count=jsonObject2.getString("count");
			String picture=jsonObject2.getString("picture");
			ChannelCategoryBean channelBean=new ChannelCategoryBean(name, title, count, picture);
			list.add(channelBean);
		}
		if(Constants.LOG){
			System.out.println("===频道数据===");
			for(ChannelCategoryBean cc:list){
				System.out.println(cc.getName()+","+cc.getTitle()+","+cc.getCount());
			}
		}
		return list;
		
	}
	
	/**
	 * Walks the "data" object by index: for index i it takes the i-th channel from list and reads
	 * the array stored under that channel's name. With channels [movie, teleplay] and two keys in
	 * data, it reads data["movie"] and then data["teleplay"]. A channel name absent from data
	 * throws and fails the request.
	 */
	private void parseCategoryData(String url_data,List<ChannelCategoryBean> list) throws Exception{
		JSONObject jsonObject=new JSONObject(url_data);
		JSONObject dataObject=jsonObject.getJSONObject("data");
		for(int i=0;i<dataObject.length();i++){
		
			ChannelCategoryBean cc=list.get(i);
			
			JSONArray jsonArray=dataObject.getJSONArray(cc.getName());
			List<ChannelRecommCategorysBean> crcbList=new ArrayList<ChannelRecommCategorysBean>();
			for(int j=0;j<jsonArray.length();j++){
				JSONObject jsonObject2=jsonArray.getJSONObject(j);
				
				int id=jsonObject2.getInt("id");
				String name=jsonObject2.getString("name");
				String remark=jsonObject2.getString("remark");
				String picture=jsonObject2.getString("picture");
				String sort=jsonObject2.getString("sort");
				ChannelRecommCategorysBean crcb=new ChannelRecommCategorysBean();
				crcb.setId(id);
				crcb.setName(name);
				crcb.setRemark(remark);
				crcb.setPicture(picture);
				crcb.setSort(sort);
				
				crcbList.add(crcb);
			}
			
			// Replaces whatever category list the bean held before.
			cc.setmList(crcbList);
			
		}
		if(Constants.LOG){
			System.out.println("===分类数据===");
			for(ChannelCategoryBean c:list){
				System.out.println(c.getName());
				List<ChannelRecommCategorysBean> cList=c.getmList();
				for(ChannelRecommCategorysBean cc:cList){
					System.out.println(cc.getName());
				}
			}
		}
		
	}
}
