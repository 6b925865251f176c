/*
 * Rows of the source picker popup. Each row shows the icon whose drawable resource id is stored in
 * the bean, next to the source name; nothing is loaded from the network.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.SelectSourceBean;

import java.util.List;

/**
 * 视频来源弹出框的适配器，每行显示来源图标和名称
 */
public class SelectSourceAdapter extends BaseAdapter {

	private Context mContext;
	private List<SelectSourceBean> list;

	public SelectSourceAdapter(Context context, List<SelectSourceBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Expects a non-null list, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated from item_popup_source and their views cached in the tag; reused
		// rows get them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_popup_source, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_source_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_source_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectSourceBean bean = list.get(position);
		// getPictureId must be a drawable resource id; setImageResource loads it at once on the UI
		// thread.
		holder.icon.setImageResource(bean.getPictureId());
		holder.name.setText(bean.getSourceName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
