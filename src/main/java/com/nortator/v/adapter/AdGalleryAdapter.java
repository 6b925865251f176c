/*
 * Adapter for the ad grid cells. Each cell is inflated once and kept with a ViewHolder, then shows
 * the ad's name and its image, which the shared ImageLoader loads in the background using the
 * options built in the constructor.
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
import com.nortator.v.model.AdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 个人中心-广告横排GridView的适配器，每格一张广告图片和标题；点击由PersonalFragment处理
 */
public class AdGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public AdGalleryAdapter(Context context, List<AdBean> list) {
		mContext = context;
		// The list is kept by reference, so changes the owner makes show up after
		// notifyDataSetChanged.
		this.list = list;
		// default_img is shown while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel where ARGB_8888 uses 4. EXACTLY scales the decoded image to the view,
		// and results are cached in memory and on disk, then faded in over 500 ms.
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
		// The list must not be null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only for new cells; reused cells get their views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_ad_gallery, null);
			holder.adImg = (ImageView) convertView.findViewById(R.id.item_ad_img);
			holder.adName = (TextView) convertView.findViewById(R.id.item_ad_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdBean adBean = list.get(position);
		holder.adName.setText(adBean.getName());
		// The loader links this load to the ImageView. When a reused cell is bound again, it shows
		// the image for its current ad, with default_img until that image arrives.
		imageLoader.displayImage(adBean.getImg_url(), holder.adImg, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView adImg;
		TextView adName;
	}
}
