/*
 * Fetches the filter options for one channel on a background thread and maps each key of the JSON
 * "data" object to its list of AllCategorysBean entries. parseData fills the map that
 * asyncLoadData creates. Success is reported only when at least one key was found; an empty body,
 * an empty map or any exception reports requestCategoryNameDataFailure. Callbacks run on the
 * worker thread.
 */
package com.nortator.v.net;

import com.nortator.v.model.AllCategorysBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求筛选分类标题类
 *
 */
public class FilterCategoryNameNet {

	private OnCategoryNameListener mListener;
	
	
	public OnCategoryNameListener getmListener() {
		return mListener;
	}
	
	public void setmListener(OnCategoryNameListener mListener) {
		this.mListener = mListener;
	}

	public interface OnCategoryNameListener{
		public void requestCategoryNameDataSuccess(Map<String,List<AllCategorysBean>> categoryMap);
		public void requestCategoryNameDataFailure();
	}
	/**
	 * 异步加载筛选分类标题的数据
	 * @param channel
	 */
	public void asyncLoadData(final String channel){
		new Thread(){
			public void run() {
				try {
					String adress=Constants.BASE_URL+"video/get_category?channel="+channel;
					String categoryData=Utils.requestNetworkData(adress);
					if(categoryData.isEmpty()){
						mListener.requestCategoryNameDataFailure();
					}else{
						Map<String,List<AllCategorysBean>> categoryMap=new HashMap<String, List<AllCategorysBean>>();
						parseData(categoryData, categoryMap);//解析数据
						// A data object with no keys is treated as a failure, not as an empty
						// success.
						if(!categoryMap.isEmpty()){
							mListener.requestCategoryNameDataSuccess(categoryMap);
						}else{
							mListener.requestCategoryNameDataFailure();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestCategoryNameDataFailure();
				}
				
			};
		}.start();
	}
	
	private void parseData(String categoryData,Map<String,List<AllCategorysBean>> categoryMap) throws Exception{
		JSONObject jsonObject=new JSONObject(categoryData);
		JSONObject dataObject=jsonObject.getJSONObject("data");
		// Key order is lost anyway, because the entries end up in a HashMap.
		Iterator<String> iter=dataObject.keys();
		while (iter.hasNext()) {
			String key=iter.next();
			if(Constants.LOG){
				System.out.println("=== 筛选标题key ===");
				System.out.print(key+",");
			}
			List<AllCategorysBean> list=new ArrayList<AllCategorysBean>();
			JSONArray jsonArray=dataObject.getJSONArray(key);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2=jsonArray.getJSONObject(i);
				int id=jsonObject2.getInt("id");
				String name=jsonObject2.getString("name");
				AllCategorysBean acb=new AllCategorysBean(id, name);
				list.add(acb);
			}
			// Each list gets an extra entry with id 0 and name "全部" at index 0, so a key with two
			// items yields three: 0 "全部", then the first and second items.
			AllCategorysBean acb1=new AllCategorysBean(0, "全部");
			list.add(0, acb1);
			
			categoryMap.put(key, list);//将数据保存到map集合中
			if(Constants.LOG){
				System.out.println("=== 筛选标题value  ===");
				System.out.println(list.size());
			}
		}
		if(Constants.LOG){
			System.out.println("map大小="+categoryMap.size());
		}
	}
	
	
}
