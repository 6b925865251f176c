/*
 * Rows of the switch-source popup. It uses the same row layout as the source picker, but each icon
 * is loaded by ImageLoader from the bean's icon URL, with default_img shown while loading or on
 * failure.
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
import com.nortator.v.model.VideoSourceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 切换视频来源弹出框的适配器，来源图标从网络加载
 */
public class SwitchSourceAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoSourceBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SwitchSourceAdapter(Context context, List<VideoSourceBean> list) {
		mContext = context;
		// The list is kept by reference, so the owner's changes show up after
		// notifyDataSetChanged.
		this.list = list;
		// The same image options as the other adapters: default_img as placeholder, RGB_565 decode
		// scaled to the view, memory and disk cache, and a 500 ms fade.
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
		if (convertView == null) {
			// New rows are inflated once and their two views cached in the holder for reuse.
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_popup_source, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_source_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_source_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoSourceBean bean = list.get(position);
		// The load is linked to this ImageView, so a reused row ends up with its current source's
		// icon and not one still loading for an earlier row.
		imageLoader.displayImage(bean.getIcon_url(), holder.icon, options);
		holder.name.setText(bean.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
