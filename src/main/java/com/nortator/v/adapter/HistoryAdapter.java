/*
 * Watch-history list. Each row shows a video's name, how far it was watched and its thumbnail,
 * taken from the caller's list, which the adapter shares. The rows are built with a ViewHolder,
 * and images load through ImageLoader with a placeholder.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.player.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 观看记录页面的内容Adapter
 */
public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's own list, so its positions match the rows; clearList() empties it as well.
	 */
	private List<HistoryBean> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public HistoryAdapter(Context context, List<HistoryBean> list) {
		mContext = context;
		this.list = list;

		// The same image options as the other list adapters: default_img as placeholder and on
		// error, a 2-byte RGB_565 decode scaled to the view, memory and disk cache, and a 500 ms
		// fade.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
	}

	/**
	 * 清空观看记录，不刷新界面
	 */
	public void clearList() {
		list.clear();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty history instead of failing.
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
		// New rows are inflated and their views cached in the tag; reused rows get them back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_history, null);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.item_history_img);
			holder.videoName = (TextView) convertView.findViewById(R.id.item_history_name);
			holder.videoTime = (TextView) convertView.findViewById(R.id.item_history_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getTime() is a string that must hold a decimal millisecond count such as "90000", since
		// the label below parses it as a long.
		HistoryBean historyBean = list.get(position);
		holder.videoName.setText(historyBean.getVideoName());
		// time is the play position in ms.
		holder.videoTime.setText("观看至" + StringUtils.generateTime2(Long.parseLong(historyBean.getTime())));
		// Shows default_img until the thumbnail is loaded, and again if the load fails.
		imageLoader.displayImage(historyBean.getVideoPic(), holder.videoImg, options);

		return convertView;
	}

	private class ViewHolder {
		TextView videoName, videoTime;
		ImageView videoImg;
	}
}
