/*
 * Search result rows. Each row shows a poster loaded by ImageLoader, a title, labelled detail
 * fields and, for episodic channels, an "updated to" episode line. The list is the fragment's own,
 * so pages the fragment adds appear once it notifies.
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
import com.nortator.v.model.SearchResultData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 搜索结果列表的Adapter，每行一个视频
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The fragment's own list: it appends each page to it and then notifies this adapter.
	 */
	private List<SearchResultData> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SearchResultAdapter(Context context, List<SearchResultData> list) {
		mContext = context;
		this.list = list;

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
			holder = new ViewHolder();
			// New rows are inflated once and their eight views cached in the holder; reused rows
			// skip every findViewById.
			convertView = View.inflate(mContext, R.layout.item_search_result, null);
			holder.poster = (ImageView) convertView.findViewById(R.id.item_search_result_poster);
			holder.title = (TextView) convertView.findViewById(R.id.item_search_result_title);
			holder.type = (TextView) convertView.findViewById(R.id.item_search_result_type);
			holder.area = (TextView) convertView.findViewById(R.id.item_search_result_area);
			holder.year = (TextView) convertView.findViewById(R.id.item_search_result_year);
			holder.director = (TextView) convertView.findViewById(R.id.item_search_result_director);
			holder.starring = (TextView) convertView.findViewById(R.id.item_search_result_starring);
			holder.last = (TextView) convertView.findViewById(R.id.item_search_result_last);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchResultData data = list.get(position);
		holder.title.setText(data.getTitle());
		// Plain string concatenation, so a missing field shows as the text "null" after its label.
		holder.type.setText("类型：" + data.getType());
		holder.area.setText("地区：" + data.getArea());
		holder.year.setText("年代：" + data.getShowtimes());
		holder.director.setText("导演：" + data.getDirector());
		holder.starring.setText("主演：" + data.getStarring());
		// Only episodic videos have a last episode.
		if (data.getLast() > 0 && "teleplay,variety,cartoon".contains(data.getChannel())) {
			holder.last.setVisibility(View.VISIBLE);
			holder.last.setText("更新至" + data.getLast() + "集");
		} else {
			// Must be set explicitly, because a reused row may still show the line from its
			// earlier item.
			holder.last.setVisibility(View.GONE);
		}
		// Shows default_img while the poster loads, when its URL is empty, or when the load fails.
		imageLoader.displayImage(data.getPoster_url(), holder.poster, options);

		return convertView;
	}

	private class ViewHolder {
		ImageView poster;
		TextView title, type, area, year, director, starring, last;
	}
}
