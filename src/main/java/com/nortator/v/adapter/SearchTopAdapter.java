/*
 * Feeds a ranked list of search-top entries to a list view, showing each entry's content next to
 * its rank counted from one. setData and clearData change the adapter's own list and trigger a
 * redraw, and getCount and getView read that list. The first three ranks get blue text and their
 * own background shapes, and all later ranks share one grey style.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.SearchTopBean;

import java.util.ArrayList;

public class SearchTopAdapter extends BaseAdapter {

	/**
	 * Null until setData receives a non-null list; getCount reports 0 while it is null.
	 */
	private ArrayList<SearchTopBean> list;
	private Context context;
	private Resources res;
	public SearchTopAdapter(Context context) {
		this.context = context;
		res = context.getResources();
	}

	/**
	 * 动态数据源
	 * 
	 * @param data
	 */
	public void setData(ArrayList<SearchTopBean> data) {
		if (data != null) {
			// ArrayList.clone makes a shallow copy, so later changes to the caller's list do not
			// reach the adapter until setData runs again; a null argument keeps the current data
			// and skips the refresh.
			list = (ArrayList<SearchTopBean>) data.clone();
			notifyDataSetChanged();
		}

	}
	public void clearData(){
		if(list!=null){
			list.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder stored in the tag lets a recycled row skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_lv, null);
			holder = new ViewHolder();
			holder.search_back = (RelativeLayout) convertView
					.findViewById(R.id.search_lv_textlv);
			holder.search_id = (TextView) convertView
					.findViewById(R.id.search_lv_textid);
			holder.search_name = (TextView) convertView
					.findViewById(R.id.search_lv_textname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_name.setText(list.get(position).getContent());
		// The rank is the position plus one, e.g. position 0 shows "1".
		holder.search_id.setText(new StringBuilder(String.valueOf(position+1)).toString());
		//设置前三项不同的背景
		if(position==0){
			holder.search_name.setTextColor(res.getColor(R.color.search_blue));
			holder.search_back.setBackgroundDrawable(res.getDrawable(R.drawable.search_first_shape));
		}else if(position==1){
			holder.search_name.setTextColor(res.getColor(R.color.search_blue));
			holder.search_back.setBackgroundDrawable(res.getDrawable(R.drawable.search_second_shape));
		}else if(position==2){
			holder.search_name.setTextColor(res.getColor(R.color.search_blue));
			holder.search_back.setBackgroundDrawable(res.getDrawable(R.drawable.search_third_shape));
		}else{
			// Every branch sets both the text color and the background, so a recycled row that was
			// in the top three loses its highlight here.
			holder.search_name.setTextColor(res.getColor(R.color.search_hui));
			holder.search_back.setBackgroundDrawable(res.getDrawable(R.drawable.search_four_shape));
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout search_back;
		TextView search_id;
		TextView search_name;
	}

}
