/*
 * Binds favourite videos to list rows showing a picture, name and type line, and tracks each row's
 * checked state in favoritesMap, keyed by position. Whether a row shows its play icon or its check
 * box comes from the static FavoritesActivity.favorites_edit_flag, read on each bind, so changing
 * that flag takes effect only after notifyDataSetChanged. Callers change the map and the list
 * directly, as both are public.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.FavoritesActivity;
import com.nortator.v.activity.R;
import com.nortator.v.model.FavoritesBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹页面的内容Adapter
 */

public class FavoritesAdapter extends BaseAdapter {

	private Context mContext;
	public List<FavoritesBean> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/** 记录选择了哪些 **/
	public Map<Integer, Boolean> favoritesMap = new HashMap<Integer, Boolean>();
	
	public FavoritesAdapter(Context context, List<FavoritesBean> list) {
		mContext = context;
		this.list = list;

		// Every position present at construction starts unchecked; positions added later have no
		// entry, which getView treats as unchecked.
		for (int i = 0; i < list.size(); i++) {
			favoritesMap.put(i, false);
		}
		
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
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Removes every given item from the list. It does not update favoritesMap, so checked states
	 * then refer to shifted positions, and it does not notify the view.
	 */
	public void removeList(List<FavoritesBean> list) {
		this.list.removeAll(list);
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
			convertView = View.inflate(mContext, R.layout.item_favorites, null);
			
			holder.videoImg = (ImageView) convertView.findViewById(R.id.item_favorites_img);
			holder.videoPlay = (ImageView) convertView.findViewById(R.id.item_favorites_more);
			holder.videoName = (TextView) convertView.findViewById(R.id.item_favorites_name);
			holder.videoType = (TextView) convertView.findViewById(R.id.item_favorites_type);
			holder.videoCtv = (CheckedTextView) convertView.findViewById(R.id.item_favorites_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Edit mode swaps the play icon for the check box; both visibilities are set each time
		// because a recycled row may carry the other mode.
		if (FavoritesActivity.favorites_edit_flag) {
			holder.videoPlay.setVisibility(View.GONE);
			holder.videoCtv.setVisibility(View.VISIBLE);
		} else {
			holder.videoPlay.setVisibility(View.VISIBLE);
			holder.videoCtv.setVisibility(View.GONE);
		}
		
		FavoritesBean favoritesBean = list.get(position);
		holder.videoName.setText(favoritesBean.getVideoName());
		
		// With an episode, the type line is formatted from the item_favorites_type string resource
		// with the type and "更新至" + episode + "集", so an episode of 12 gives "更新至12集" as the
		// second argument; without one only the type is shown.
		if (favoritesBean.getVideoEpisode() != null) {
			String name = "更新至" + favoritesBean.getVideoEpisode() + "集";
			String videoTypeName = mContext.getResources().getString(R.string.item_favorites_type, favoritesBean.getVideoType(), name);
			holder.videoType.setText(videoTypeName);
		} else {
			holder.videoType.setText(favoritesBean.getVideoType());
		}
		// A position with no map entry returns null, and unboxing that into setChecked would
		// throw, hence the explicit false.
		if (favoritesMap.get(position) != null) {
			holder.videoCtv.setChecked(favoritesMap.get(position));
		} else {
			holder.videoCtv.setChecked(false);
		}
		
		imageLoader.displayImage(favoritesBean.getVideoPic(), holder.videoImg, options);

		return convertView;
	}

	public class ViewHolder {
		public TextView videoType, videoName;
		public ImageView videoImg, videoPlay;
		public CheckedTextView videoCtv;
	}
}
