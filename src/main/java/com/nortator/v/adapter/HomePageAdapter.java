/*
 * Turns a list of channel categories into one flat list of two row kinds: a header row showing a
 * category name, and content rows that each show up to six videos in fixed slots. Each category
 * takes up getItemCount() positions, and getCount, getItem and getItemViewType all walk the
 * categories in order to map a flat position to a category and an index inside it, with index 0
 * being the header. getView uses the row type to inflate or recycle the matching layout, then
 * binds text, images through the shared ImageLoader, and click handlers. Clicking a header opens a
 * channel listing; clicking a video slot goes through jumpActivity to a player or a detail screen.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.ChannelCategoryDetailActivity;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.model.ChannelTotalCategoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视频类别adapter
 */
public class HomePageAdapter extends BaseAdapter {

	/**
	 * Used both to inflate row layouts and to start the target activities from the click handlers.
	 */
	private Context mContext;
	/**
	 * The adapter's own list of categories. The constructor and notifyData refill it with addAll,
	 * so adding to or removing from the caller's list is not seen until notifyData is called
	 * again.
	 */
	private List<ChannelTotalCategoryBean> mListData = new ArrayList<ChannelTotalCategoryBean>();
	/**
	 * Process-wide loader singleton; every image in every row goes through it with the same
	 * options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor and reused for every displayImage call.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Row type values returned by getItemViewType. They must stay within 0..getViewTypeCount()-1
	 * because ListView uses them to pick recycled views.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	
	public HomePageAdapter(Context context,List<ChannelTotalCategoryBean> list){
		mContext = context;
		mListData.clear();
		mListData.addAll(list);
		// The same default drawable covers loading, empty-URI and failed loads, so a slot never
		// shows a stale picture while a new one arrives. RGB_565 and in-sample scaling keep the
		// bitmaps small, and results are cached in memory and on disk, then faded in over 500 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_img) // resource or drawable
                .showImageOnFail(R.drawable.default_img) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();

	}
	/**
	 * Replaces the whole category list and then tells the list view to re-query count, types and
	 * views.
	 */
	public void notifyData(List<ChannelTotalCategoryBean> tempList) {
		mListData.clear();
		mListData.addAll(tempList);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Sum of each category's item count, header included. For example, two categories with
		// counts 3 and 2 give 5 positions.
		int count = 0;
		if(mListData != null){
			for (ChannelTotalCategoryBean channelTotalCategoryBean : mListData) {
				count += channelTotalCategoryBean.getItemCount();
			}
		}
		return count;
	}

//把(chapter+content)重组成连续index
	@Override
	public Object getItem(int position) {
		// Walks the categories, keeping the flat index of each one's first position. With counts 3
		// and 2, position 4 gives categoryIndex 4 in the first category (not below 3), so the
		// start moves to 3. In the second category categoryIndex is 1, so that category's item 1
		// is returned. A position past every category returns null.
		Object object = null;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (ChannelTotalCategoryBean channelTotalCategoryBean : mListData) {
				int size = channelTotalCategoryBean.getItemCount();
				// Offset of the requested position from the start of the current category; it goes
				// negative once the walk has passed the category holding the position.
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					object = channelTotalCategoryBean.getItem(categoryIndex);
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across notifyData.
		return position;
	}
	//如果是chapter是栏目index 为0,如果是contentr是电影index为1
	@Override
	public int getItemViewType(int position) {
		// Content is the default. Header is chosen only when the position lands exactly on a
		// category's first index. With counts 3 and 2, positions 0 and 3 are headers and 1, 2 and
		// 4 are content.
		int type = TYPE_ITEM;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (ChannelTotalCategoryBean category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex == 0) {
					type = TYPE_CATEGORY_ITEM;
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants so that a recycled convertView always comes from the
		// same layout and its tag casts to the expected holder.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides both which layout is inflated and how the item from getItem is cast
		// below.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			// Holder views are looked up once at inflate time and stored in the tag, so later
			// binds skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.home_page_chapter, null);
				holder = new ViewHolder();
				holder.chapterTv = (TextView) convertView
						.findViewById(R.id.tv_rec_title);
				holder.chapterMoreTv = (TextView) convertView
						.findViewById(R.id.tv_rec_more);
				holder.chapterColorView = convertView.findViewById(R.id.tv_rec_color_view);
						
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header's item (index 0 of its category) is cast to String, so each category is
			// expected to put its display name there.
			final String name = (String) getItem(position);
			if (holder.chapterTv != null) {
				holder.chapterTv.setText(name);
				// The today's-hot section has no "more" link and uses the first color; every other
				// header shows the link again, which matters because recycled views keep the
				// previous visibility.
				if(name.equals("今日热播")){
					holder.chapterMoreTv.setVisibility(View.GONE);
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_1);
				}else{
					holder.chapterMoreTv.setVisibility(View.VISIBLE);
				}
				if(name.equals("电视剧")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_2);
				}else if(name.equals("电影")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_3);
				}else if(name.equals("综艺")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_4);
				}else if(name.equals("动漫")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_5);
				}else if(name.equals("微电影")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_6);
				}else if(name.equals("直播")){
					holder.chapterColorView.setBackgroundResource(R.color.channel_bg_1);
				}
			}
			// A new listener is set on each bind and replaces the one from any earlier row this
			// view showed, so the captured name always matches the text shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Names are mapped to the channel keys passed to
					// ChannelCategoryDetailActivity, along with the same name as title.
					if(!name.equals("今日热播")){
						String channel = null;
						String title = null;
						if(name.equals("电视剧")){
							channel = "teleplay";
							title = "电视剧";
						}else if(name.equals("电影")){
							channel = "movie";
							title = "电影";
						}else if(name.equals("综艺")){
							channel = "variety";
							title = "综艺";
						}else if(name.equals("动漫")){
							channel = "cartoon";
							title = "动漫";
						}else if(name.equals("微电影")){
							channel = "microfilm";
							title = "微电影";
						}else if(name.equals("直播")){
							channel = "live";
							title = "直播";
						}
						// An unrecognised name leaves channel null, so the click does nothing.
						if(channel != null){
							Intent intent = new Intent(mContext,ChannelCategoryDetailActivity.class);
						    intent.putExtra("channel", channel);
						    intent.putExtra("title", title);
						    mContext.startActivity(intent);
						}
					}
		           
				}
			});
			break;

		// The content layout has six fixed slots, each with an image, title, remark, episode label
		// and a clickable container.
		case TYPE_ITEM:
			ContentViewHolder itemHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.home_page_content, null);
				itemHolder = new ContentViewHolder();
				itemHolder.videoImg1 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend1);
				itemHolder.videoImg2 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend2);
				itemHolder.videoImg3 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend3);
				itemHolder.videoImg4 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend4);
				itemHolder.videoImg5 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend5);
				itemHolder.videoImg6 = (ImageView) convertView
						.findViewById(R.id.item_iv_recommend6);

				itemHolder.videoTitleTv1 = (TextView) convertView
						.findViewById(R.id.item_tv_title1);
				itemHolder.videoTitleTv2 = (TextView) convertView
						.findViewById(R.id.item_tv_title2);
				itemHolder.videoTitleTv3 = (TextView) convertView
						.findViewById(R.id.item_tv_title3);
				itemHolder.videoTitleTv4 = (TextView) convertView
						.findViewById(R.id.item_tv_title4);
				itemHolder.videoTitleTv5 = (TextView) convertView
						.findViewById(R.id.item_tv_title5);
				itemHolder.videoTitleTv6 = (TextView) convertView
						.findViewById(R.id.item_tv_title6);

				itemHolder.videoRemarkTv1 = (TextView) convertView
						.findViewById(R.id.item_tv_remark1);
				itemHolder.videoRemarkTv2 = (TextView) convertView
						.findViewById(R.id.item_tv_remark2);
				itemHolder.videoRemarkTv3 = (TextView) convertView
						.findViewById(R.id.item_tv_remark3);
				itemHolder.videoRemarkTv4 = (TextView) convertView
						.findViewById(R.id.item_tv_remark4);
				itemHolder.videoRemarkTv5 = (TextView) convertView
						.findViewById(R.id.item_tv_remark5);
				itemHolder.videoRemarkTv6 = (TextView) convertView
						.findViewById(R.id.item_tv_remark6);
				//集数
				itemHolder.videoEpisodeTv1 = (TextView) convertView
						.findViewById(R.id.item_tv_episode1);
				itemHolder.videoEpisodeTv2 = (TextView) convertView
						.findViewById(R.id.item_tv_episode2);
				itemHolder.videoEpisodeTv3 = (TextView) convertView
						.findViewById(R.id.item_tv_episode3);
				itemHolder.videoEpisodeTv4 = (TextView) convertView
						.findViewById(R.id.item_tv_episode4);
				itemHolder.videoEpisodeTv5 = (TextView) convertView
						.findViewById(R.id.item_tv_episode5);
				itemHolder.videoEpisodeTv6 = (TextView) convertView
						.findViewById(R.id.item_tv_episode6);
				itemHolder.layout1 = convertView
						.findViewById(R.id.item_layout1);
				itemHolder.layout2 = convertView
						.findViewById(R.id.item_layout2);
				itemHolder.layout3 = convertView
						.findViewById(R.id.item_layout3);
				itemHolder.layout4 = convertView
						.findViewById(R.id.item_layout4);
				itemHolder.layout5 = convertView
						.findViewById(R.id.item_layout5);
				itemHolder.layout6 = convertView
						.findViewById(R.id.item_layout6);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ContentViewHolder) convertView.getTag();
			}

 // The content item is cast to a list of videos; only its first six entries map to slots.
 final List<HotVideoBean> list = (List<HotVideoBean>) getItem(position);
			// Full row: every slot is bound from its video.
			if (list.size() == 6) {
				for (int i = 0; i < list.size(); i++) {
					HotVideoBean video = list.get(i);
					switch (i) {
					case 0:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg1, options);
						itemHolder.videoTitleTv1.setText(video.getTitle());
						itemHolder.videoRemarkTv1.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv1,video);
						break;
					case 1:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg2, options);
						itemHolder.videoTitleTv2.setText(video.getTitle());
						itemHolder.videoRemarkTv2.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv2,video);
						break;
					case 2:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg3, options);
						itemHolder.videoTitleTv3.setText(video.getTitle());
						itemHolder.videoRemarkTv3.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv3,video);
						break;
					case 3:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg4, options);
						itemHolder.videoTitleTv4.setText(video.getTitle());
						itemHolder.videoRemarkTv4.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv4,video);
						break;
					case 4:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg5, options);
						itemHolder.videoTitleTv5.setText(video.getTitle());
						itemHolder.videoRemarkTv5.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv5,video);
						break;
					case 5:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg6, options);
						itemHolder.videoTitleTv6.setText(video.getTitle());
						itemHolder.videoRemarkTv6.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv6,video);
						break;

					}
				}
			} else {
				// Short row: the first list.size() slots are filled here and the rest are cleared
				// by the next loop.
				for (int i = 0; i < list.size(); i++) {
					HotVideoBean video = list.get(i);
					switch (i) {
					case 0:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg1, options);
						itemHolder.videoTitleTv1.setText(video.getTitle());
						itemHolder.videoRemarkTv1.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv1,video);
						break;
					case 1:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg2, options);
						itemHolder.videoTitleTv2.setText(video.getTitle());
						itemHolder.videoRemarkTv2.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv2,video);
						break;
					case 2:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg3, options);
						itemHolder.videoTitleTv3.setText(video.getTitle());
						itemHolder.videoRemarkTv3.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv3,video);
						break;
					case 3:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg4, options);
						itemHolder.videoTitleTv4.setText(video.getTitle());
						itemHolder.videoRemarkTv4.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv4,video);
						break;
					case 4:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg5, options);
						itemHolder.videoTitleTv5.setText(video.getTitle());
						itemHolder.videoRemarkTv5.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv5,video);
						break;
					case 5:
						imageLoader.displayImage(video.getSmallPicture(),
								itemHolder.videoImg6, options);
						itemHolder.videoTitleTv6.setText(video.getTitle());
						itemHolder.videoRemarkTv6.setText(video.getRemark());
						showEpisode(video.getChannel(),itemHolder.videoEpisodeTv6,video);
						break;
					}
				}
				// Clears the unused slots from the last one down to list.size(). These slots can
				// still hold data from a row the recycled view showed before. With 4 videos, slots
				// 5 and 4 are cleared and the loop stops at i == 4 - 1.
				for (int i = 5; i >= list.size(); i--) {
					switch (i) {
					case 0:
						// A null URI makes the loader show the empty-URI image set in options,
						// which cancels any pending load for that view.
						imageLoader.displayImage(null,
								itemHolder.videoImg1, options);
						itemHolder.videoTitleTv1.setText("");
						itemHolder.videoRemarkTv1.setText("");
						itemHolder.videoEpisodeTv1.setVisibility(View.GONE);
						break;
					case 1:
						imageLoader.displayImage(null,
								itemHolder.videoImg2, options);
						itemHolder.videoTitleTv2.setText("");
						itemHolder.videoRemarkTv2.setText("");
						itemHolder.videoEpisodeTv2.setVisibility(View.GONE);
						break;
					case 2:
						imageLoader.displayImage(null,
								itemHolder.videoImg3, options);
						itemHolder.videoTitleTv3.setText("");
						itemHolder.videoRemarkTv3.setText("");
						itemHolder.videoEpisodeTv3.setVisibility(View.GONE);
						break;
					case 3:
						imageLoader.displayImage(null,
								itemHolder.videoImg4, options);
						itemHolder.videoTitleTv4.setText("");
						itemHolder.videoRemarkTv4.setText("");
						itemHolder.videoEpisodeTv4.setVisibility(View.GONE);
						break;
					case 4:
						imageLoader.displayImage(null,
								itemHolder.videoImg5, options);
						itemHolder.videoTitleTv5.setText("");
						itemHolder.videoRemarkTv5.setText("");
						itemHolder.videoEpisodeTv5.setVisibility(View.GONE);
						break;
					case 5:
						imageLoader.displayImage(null,
								itemHolder.videoImg6, options);
						itemHolder.videoTitleTv6.setText("");
						itemHolder.videoRemarkTv6.setText("");
						itemHolder.videoEpisodeTv6.setVisibility(View.GONE);
						break;
					}
				}
			}
			// One listener shared by all six slots; it tells them apart by view id and reads from
			// the list of this bind.
			ClickListener listener = new ClickListener(list);
			itemHolder.layout1.setOnClickListener(listener);
			itemHolder.layout2.setOnClickListener(listener);
			itemHolder.layout3.setOnClickListener(listener);
			itemHolder.layout4.setOnClickListener(listener);
			itemHolder.layout5.setOnClickListener(listener);
			itemHolder.layout6.setOnClickListener(listener);
			break;

		}
		return convertView;
	}
	 /**
	  * Holds the video list of the row it was created for and launches the video behind the tapped
	  * slot.
	  */
	 private class ClickListener implements View.OnClickListener {
		 private List<HotVideoBean> list;
          public ClickListener(List<HotVideoBean> list){
			  this.list = list;
		  }
          @Override
          public void onClick(View v) {
             // Each container id maps to a fixed list index, from item_layout1 to index 0 up to
             // item_layout6 to index 5.
             switch (v.getId()) {
				case R.id.item_layout1:
					// The size checks make taps on cleared slots of a short row do nothing instead
					// of reading past the list.
					if(list.size() >= 1){
						jumpActivity(list.get(0));
					}
					break;
				case R.id.item_layout2:
					if(list.size() >= 2){
						jumpActivity(list.get(1));
					}
					break;
				case R.id.item_layout3:
					if(list.size() >= 3){
						jumpActivity(list.get(2));
					}
					break;
				case R.id.item_layout4:
					if(list.size() >= 4){
						jumpActivity(list.get(3));
					}
					break;
				case R.id.item_layout5:
					if(list.size() >= 5){
						jumpActivity(list.get(4));
					}
					break;
				case R.id.item_layout6:
					if(list.size() >= 6){
						jumpActivity(list.get(5));
					}
					break;

			}
          }
      }
	 /**
	  * Shows an episode label only for series-style channels and hides it for all others, which
	  * resets the label on recycled slots.
	  */
	 private void showEpisode(String channel,TextView tv,HotVideoBean video){
			// The test asks whether the channel string appears inside the comma-joined text, not
			// whether it equals one of the names.
			if("teleplay,variety,cartoon".contains(channel)){
				tv.setVisibility(View.VISIBLE);
				if(video.isDone()){
					// A finished series shows the total count. For example, getLast() of 24 gives
					// " 全24集". An unfinished one shows progress: a variety show uses getUpdate()
					// as an issue, other channels use getLast() as an episode number.
					tv.setText(" 全" + video.getLast() + "集");
				}else {
					if("variety".equals(channel)){
						tv.setText(" 更新至" + video.getUpdate() + "期");
					}else{
						tv.setText(" 更新至第" + video.getLast() + "集");
					}
				}
			}else{
				tv.setVisibility(View.GONE);
			}
		}
	/**
	 * Live videos go to the player with their title, id and channel. All other videos go to the
	 * detail screen, which gets the whole bean and a source flag.
	 */
	private void jumpActivity(HotVideoBean video) {
		if(video.getChannel().equals("live")){
			Intent intent = new Intent(mContext, PlayerActivity.class);
			intent.putExtra("displayName", video.getTitle());
			// Appending "" turns the id into a String extra, so the player has to read it as a
			// string.
			intent.putExtra("videoId", video.getId()+"");
			intent.putExtra("channel", video.getChannel());
			mContext.startActivity(intent);
		}else{
			Intent intent = new Intent(mContext,
					VideoDetailActivity.class);
			intent.putExtra("flag", "homepage");
			// Passing the bean itself as an extra means HotVideoBean is Serializable or
			// Parcelable, as these putExtra overloads require.
			intent.putExtra("hotvideo", video);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Views of a header row, cached in the row's tag.
	 */
	private class ViewHolder{
		TextView chapterTv;
		TextView chapterMoreTv;
		View chapterColorView;
	}
	/**
	 * Views of a content row. Each numbered group is one slot, and the numbers follow the layout
	 * ids item_*1 to item_*6 and the list indices 0 to 5.
	 */
	private class ContentViewHolder {
		ImageView videoImg1;
		TextView videoTitleTv1;
		TextView videoRemarkTv1;
		TextView videoEpisodeTv1;
		View layout1;

		ImageView videoImg2;
		TextView videoTitleTv2;
		TextView videoRemarkTv2;
		TextView videoEpisodeTv2;
		View layout2;

		ImageView videoImg3;
		TextView videoTitleTv3;
		TextView videoRemarkTv3;
		TextView videoEpisodeTv3;
		View layout3;

		ImageView videoImg4;
		TextView videoTitleTv4;
		TextView videoRemarkTv4;
		TextView videoEpisodeTv4;
		View layout4;

		ImageView videoImg5;
		TextView videoTitleTv5;
		TextView videoRemarkTv5;
		TextView videoEpisodeTv5;
		View layout5;
		
		ImageView videoImg6;
		TextView videoTitleTv6;
		TextView videoRemarkTv6;
		TextView videoEpisodeTv6;
		View layout6;
		
	}
}
