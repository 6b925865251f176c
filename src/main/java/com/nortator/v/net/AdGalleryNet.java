/*
 * Fetches the advert list for one type id on a background thread, parses the JSON "data" array
 * into AdBean objects and reports through the registered AdGalleryListener. The listener must be
 * set before getAdData is called, because every outcome is delivered by calling it from the worker
 * thread, not from the caller's thread.
 */
package com.nortator.v.net;

import com.nortator.v.model.AdBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告图数据网络请求类
 *
 */
public class AdGalleryNet {
	
	/**
	 * Receives either requestSucess with the parsed list or requestFailure; both are called on the
	 * worker thread.
	 */
	private AdGalleryListener mListener;
	/**
	 * Replaced by each parse, so a later call does not append to the items already delivered.
	 */
	private List<AdBean> list=new ArrayList<AdBean>();

	
	public AdGalleryListener getmListener() {
		return mListener;
	}
	
	public void setmListener(AdGalleryListener mListener) {
		this.mListener = mListener;
	}

	
	public interface AdGalleryListener{
		public void requestFailure();
		public void requestSucess(List<AdBean> data);
	}
	
	/**
	 * 异步请求广告数据
	 * @param typeId
	 */
	public void getAdData(final String typeId){
		new Thread(){
			public void run() {
				// typeId fills %1$s, so typeId "3" ends the base address with
				// advert/get_list?app_id=2&type_id=3&platform=android.
				String adress=String.format(Constants.AD_BASE_URL+"advert/get_list?app_id=2&type_id=%1$s&platform=android", typeId);
				System.out.println("广告地址为="+adress);
				try {
					String data=Utils.requestNetworkData(adress);
					// An empty body counts as failure; a network or parse exception goes to the
					// catch below and also reports failure.
					if(!data.isEmpty()){
						if(Constants.LOG){
							System.out.println("广告数据="+data);
						}
						AdGalleryNet.this.parseData(data);
						// Hands over the list field that parseData has just replaced, so parsing
						// has to finish before this call.
						mListener.requestSucess(list);
					}else{
						if(Constants.LOG){
							System.out.println("广告数据获取失败");
						}
						mListener.requestFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestFailure();
				}
			};
		}.start();
	}
	
	private void parseData(String data) throws Exception{
		JSONObject jsonObject=new JSONObject(data);
		JSONArray jsonArray=jsonObject.getJSONArray("data");
		list=new ArrayList<AdBean>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject2=jsonArray.getJSONObject(i);
			// Every key read here is required; a missing one throws and fails the whole request,
			// not just this item.
			int id=jsonObject2.getInt("id");
			int app_id=jsonObject2.getInt("app_id");
			int type_id=jsonObject2.getInt("type_id");
			String name=jsonObject2.getString("title");
			String img_url=jsonObject2.getString("picture");
			int insert=jsonObject2.getInt("insert");
			list.add(new AdBean(id, app_id,type_id, name, insert, img_url));
		}
	}

	
	
}
