/*
 * Shared base for the episode adapters. It stores the context, the item list and a layout id.
 * getView inflates that layout and asks the subclass for each row's text and background drawable,
 * passing the row position so a subclass can check it against a selected index.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.v.activity.R;

import java.util.List;

/**
 * 剧集条目适配器的共同部分：每项一块背景（表示状态）和一行文字，布局由子类给出
 */
public abstract class EpisodeItemAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> list;
	private int layout;

	protected EpisodeItemAdapter(Context mContext, List<T> list, int layout) {
		this.mContext = mContext;
		this.list = list;
		this.layout = layout;
	}

	/**
	 * Replaces the items in the held list itself, without notifying; the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void addAllList(List<T> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	/** 条目显示的文字 */
	protected abstract String getText(T item);

	/** 条目背景的drawable */
	protected abstract int getBackgroundRes(int position, T item);

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view shows nothing instead of failing.
		return list != null ? list.size() : 0;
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Any layout a subclass passes in must contain episode_bg_layout and episode_tv_text,
			// or the holder's fields will be null.
			convertView = View.inflate(mContext, layout, null);
			holder.bgView = convertView.findViewById(R.id.episode_bg_layout);
			holder.tv_Text = (TextView) convertView.findViewById(R.id.episode_tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		holder.tv_Text.setText(getText(item));
		// The background is set on every bind, so a reused view never keeps the state of the item
		// it showed before.
		holder.bgView.setBackgroundResource(getBackgroundRes(position, item));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_Text;
		View bgView;
	}
}
