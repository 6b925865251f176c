/*
 * Binds a list of ChannelCategoryBean entries to channel rows, each showing the channel title, a
 * total count, a colour and icon chosen by row position, and five sub-category titles with
 * pictures loaded through Universal Image Loader. getView reuses rows through a ViewHolder kept in
 * the view tag, then rebinds text, images and click listeners on every call. Tapping the row or
 * one of the five pictures opens ChannelCategoryDetailActivity, with extras telling it whether a
 * whole channel or one sub-category was chosen. notifyData refills the constructor's list in place
 * and redraws.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.v.activity.ChannelCategoryDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.model.ChannelCategoryBean;
import com.nortator.v.model.ChannelRecommCategorysBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 频道的Adapter
 */

public class ChannelCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChannelCategoryBean> mList;

	/**
	 * Shared process-wide loader; the singleton is expected to have been initialised with a
	 * configuration before the first displayImage call here.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ChannelCategoryAdapter(Context context, List<ChannelCategoryBean> list) {
		mContext = context;
		mList = list;
		
		// The same default_img placeholder covers loading, an empty URI and a failed load, so a
		// recycled row shows the placeholder rather than its earlier picture while a new one
		// loads. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
		// memory at the cost of alpha; EXACTLY scales the decoded image to the target view size,
		// results are cached in memory and on disk, and each picture fades in over 500 ms.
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
	 * Clears and refills the list held since the constructor instead of assigning a new one, so
	 * the caller that passed that list sees the same contents; a tempList of six beans leaves
	 * exactly those six, and notifyDataSetChanged makes the list view call getView again.
	 */
	public void notifyData(List<ChannelCategoryBean> tempList) {
		mList.clear();
		mList.addAll(tempList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view then asks for no items or views.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a bean when notifyData changes the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views looked up only once; later binds of a recycled row
		// read the same lookups back from the tag, which is why setTag stays paired with the
		// inflate.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_channel, null);
			holder.rl_channel = (RelativeLayout) convertView.findViewById(R.id.rl_channel);
			holder.tv_sum_channel = (TextView) convertView.findViewById(R.id.tv_sum_channel);
			holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);

			holder.ll_background = (LinearLayout) convertView.findViewById(R.id.ll_background);
			holder.iv_class = (ImageView) convertView.findViewById(R.id.iv_class);

			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);
			holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);
			holder.tv_title5 = (TextView) convertView.findViewById(R.id.tv_title5);
			holder.iv_class1 = (ImageView) convertView.findViewById(R.id.iv_class1);
			holder.iv_class2 = (ImageView) convertView.findViewById(R.id.iv_class2);
			holder.iv_class3 = (ImageView) convertView.findViewById(R.id.iv_class3);
			holder.iv_class4 = (ImageView) convertView.findViewById(R.id.iv_class4);
			holder.iv_class5 = (ImageView) convertView.findViewById(R.id.iv_class5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChannelCategoryBean channelBean = mList.get(position);
		// 设置频道总数
		if (channelBean.getTitle().equals("直播")) {
			// The count gets a measure word chosen by title: "个" when the title equals "直播", "部"
			// otherwise, so a count of 12 reads "12个" or "12部".
			holder.tv_sum_channel.setText(new StringBuilder(String.valueOf(channelBean.getCount())).append("个").toString());
		} else {
			holder.tv_sum_channel.setText(new StringBuilder(String.valueOf(channelBean.getCount())).append("部").toString());
		}

		// 设置频道名称
		holder.tv_category.setText(channelBean.getTitle());

		// 设置频道背景颜色和图标
		switch (position) {
		// Colour and icon depend on the row position, not on the bean, so the order of mList
		// decides which icon each channel gets; positions above 5 fall to default and are left
		// unchanged here.
		case 0:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_1);
			holder.iv_class.setImageResource(R.drawable.teleplay);
			break;
		case 1:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_2);
			holder.iv_class.setImageResource(R.drawable.movies);
			break;
		case 2:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_3);
			holder.iv_class.setImageResource(R.drawable.variety);
			break;
		case 3:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_4);
			holder.iv_class.setImageResource(R.drawable.cartoon);
			break;
		case 4:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_5);
			holder.iv_class.setImageResource(R.drawable.micro);
			break;
		case 5:
			holder.ll_background.setBackgroundResource(R.color.channel_bg_6);
			holder.iv_class.setImageResource(R.drawable.live);
			break;
		default:
			break;
		}

		// 频道分类设置标题和5张图片
		final List<ChannelRecommCategorysBean> categoryList = channelBean.getmList();
		// Each of the five slots reads a fixed index, so a non-null sub-category list must hold at
		// least five entries; a null list leaves titles and pictures as they were.
		if (categoryList != null) {
			holder.tv_title1.setText(categoryList.get(0).getName());
			holder.tv_title2.setText(categoryList.get(1).getName());
			holder.tv_title3.setText(categoryList.get(2).getName());
			holder.tv_title4.setText(categoryList.get(3).getName());
			holder.tv_title5.setText(categoryList.get(4).getName());

			// displayImage loads asynchronously, showing the placeholder first and the picture
			// once it is decoded or read from cache.
			imageLoader.displayImage(categoryList.get(0).getPicture(), holder.iv_class1, options);
			imageLoader.displayImage(categoryList.get(1).getPicture(), holder.iv_class2, options);
			imageLoader.displayImage(categoryList.get(2).getPicture(), holder.iv_class3, options);
			imageLoader.displayImage(categoryList.get(3).getPicture(), holder.iv_class4, options);
			imageLoader.displayImage(categoryList.get(4).getPicture(), holder.iv_class5, options);
		}

		/********************** 点击事件 ***********************/
		// 点击频道栏
		holder.rl_channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "class" tells the detail screen the whole channel was chosen, identified by
				// its name and title. Each bind replaces this listener, which captures the current
				// row's bean, so a recycled row opens the channel it now shows.
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "class");
				mContext.startActivity(intent);
			}
		});

		// 点击第1张图片
		holder.iv_class1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "definite" adds the first sub-category's name, id and sort so the detail
				// screen opens on that single sub-category; the other four picture listeners
				// differ only in the index they read.
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "definite");
				intent.putExtra("name", categoryList.get(0).getName());
				intent.putExtra("id", categoryList.get(0).getId());
				intent.putExtra("sort", categoryList.get(0).getSort());
				mContext.startActivity(intent);
			}
		});

		// 点击第2张图片
		holder.iv_class2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "definite");
				intent.putExtra("name", categoryList.get(1).getName());
				intent.putExtra("id", categoryList.get(1).getId());
				intent.putExtra("sort", categoryList.get(1).getSort());
				mContext.startActivity(intent);
			}
		});

		// 点击第3张图片
		holder.iv_class3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "definite");
				intent.putExtra("name", categoryList.get(2).getName());
				intent.putExtra("id", categoryList.get(2).getId());
				intent.putExtra("sort", categoryList.get(2).getSort());
				mContext.startActivity(intent);
			}
		});

		// 点击第4张图片
		holder.iv_class4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "definite");
				intent.putExtra("name", categoryList.get(3).getName());
				intent.putExtra("id", categoryList.get(3).getId());
				intent.putExtra("sort", categoryList.get(3).getSort());
				mContext.startActivity(intent);
			}
		});
		
		// 点击第5张图片
		holder.iv_class5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChannelCategoryDetailActivity.class);
				intent.putExtra("channel", channelBean.getName());
				intent.putExtra("title", channelBean.getTitle());
				intent.putExtra("type", "definite");
				intent.putExtra("name", categoryList.get(4).getName());
				intent.putExtra("id", categoryList.get(4).getId());
				intent.putExtra("sort", categoryList.get(4).getSort());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so rebinding skips findViewById; one instance
	 * lives in each inflated row's tag.
	 */
	class ViewHolder {
		RelativeLayout rl_channel;
		TextView tv_sum_channel;
		TextView tv_category;

		LinearLayout ll_background;
		ImageView iv_class;
		
		TextView tv_title1;
		TextView tv_title2;
		TextView tv_title3;
		TextView tv_title4;
		TextView tv_title5;
		ImageView iv_class1;
		ImageView iv_class2;
		ImageView iv_class3;
		ImageView iv_class4;
		ImageView iv_class5;
	}
}
