/*
 * Flattens a list of chapters into one list-view sequence, where each chapter gives a header row
 * followed by rows of up to six video tiles. getCount, getItem and getItemViewType all walk the
 * chapters in order and sum each one's getItemCount to map a flat position to a chapter and an
 * offset within it. getView builds a header or a tile row from that mapping. A tile click turns
 * its content bean into a HotVideoBean, and jumpActivity opens the live player or the detail
 * screen depending on the channel.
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

import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.SelectionVideoChapterBean;
import com.nortator.v.model.SelectionVideoContentBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Iterator;
import java.util.List;

public class SelectionVideoAdapter extends BaseAdapter {
	/**
	 * This is the same list object the caller passed in, not a copy; notifyData clears and refills
	 * it in place, so the caller's list changes too.
	 */
	private List<SelectionVideoChapterBean> mListData;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus one.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;

	public SelectionVideoAdapter(Context context,
			List<SelectionVideoChapterBean> mListData) {
		super();
		// The one options object built below is reused for every picture, so all tiles share the
		// same placeholder, cache and fade settings.
		imageLoader = ImageLoader.getInstance();
		this.mContext = context;
		this.mListData = mListData;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_img)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_img)
				// 设置图片加载/解码过程中错误时候显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 设置淡入显示
				.build();// 创建配置过得DisplayImageOption对象
		
	}

	/**
	 * 更新数据集
	 * 
	 * @param tempList
	 */
	public void notifyData(List<SelectionVideoChapterBean> tempList) {
		// Clearing before addAll replaces the contents instead of appending, and the notify makes
		// the list view ask again for the count and the rows.
		mListData.clear();
		mListData.addAll(tempList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The total row count is the sum of each chapter's getItemCount, e.g. chapters reporting 3
		// and 2 give 5; a null list gives 0.
		if (mListData != null) {
			int totalCount = 0;
			Iterator<SelectionVideoChapterBean> iterator = mListData
					.iterator();
			while (iterator.hasNext()) {
				totalCount += iterator.next().getItemCount();
			}
			return totalCount;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mListData != null) {
			if (position < 0 || position > getCount()) {
				return null;
			}

			// Flat index of the current chapter's first row. Example with counts 3 and 2: position
			// 4 gives offset 4 in the first chapter, which is not below 3, so the start moves to 3
			// and the second chapter gets offset 1 and returns its getItem(1).
			int categroyFirstIndex = 0;
			Iterator<SelectionVideoChapterBean> iterator = mListData.iterator();
			while (iterator.hasNext()) {
				SelectionVideoChapterBean chapterBean = iterator.next();
				int size = chapterBean.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return chapterBean.getItem(categoryIndex);
				}

				categroyFirstIndex += size;
			}
		}

		// Reached when the position lies past every chapter or the list is null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据position，获取相应条目的View类型
	 */
	public int getItemViewType(int position) {
		if (mListData != null) {
			if (position < 0 || position > getCount()) {
				return TYPE_ITEM;
			}

			int categroyFirstIndex = 0;
			Iterator<SelectionVideoChapterBean> iterator = mListData.iterator();
			while (iterator.hasNext()) {
				SelectionVideoChapterBean category = iterator.next();
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				// A position counts as a header only when it falls exactly on a chapter's first
				// flat index, so with counts 3 and 2 positions 0 and 3 are headers and the rest
				// are tile rows.
				if (categoryIndex == 0) {
					return TYPE_CATEGORY_ITEM;
				}

				categroyFirstIndex += size;
			}
		}

		// A position that matches no chapter start is treated as a tile row.
		return TYPE_ITEM;
	}

	/**
	 * 返回条目View类型的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Two types make the list view recycle headers only as headers and tile rows only as tile
		// rows, so the tag casts to ViewHolder and ViewHolder2 always match.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM: {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.selection_video_chapter, null);
				holder = new ViewHolder();
				holder.chapterTv = (TextView) convertView
						.findViewById(R.id.selection_chapter_title);
				holder.chapterColorView = convertView
						.findViewById(R.id.selection_chapter_color_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The item at a chapter's first offset is cast to SelectionVideoChapterBean, so for a
			// header position getItem must return a chapter bean or the cast fails.
			SelectionVideoChapterBean chapterBean = (SelectionVideoChapterBean) getItem(position);
			holder.chapterTv.setText(chapterBean.getCategory_name());
			holder.chapterColorView.setBackgroundResource(chapterBean
					.getColorId());
			break;
		}
		case TYPE_ITEM:
			ViewHolder2 holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.selection_video_content, null);
				holder = new ViewHolder2();
				holder.contentIv1 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend1);
				holder.contentIv2 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend2);
				holder.contentIv3 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend3);
				holder.contentIv4 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend4);
				holder.contentIv5 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend5);
				holder.contentIv6 = (ImageView) convertView
						.findViewById(R.id.selection_item_iv_recommend6);
				holder.contentTitleTv1 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title1);
				holder.contentTitleTv2 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title2);
				holder.contentTitleTv3 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title3);
				holder.contentTitleTv4 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title4);
				holder.contentTitleTv5 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title5);
				holder.contentTitleTv6 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_title6);
				holder.contentEpisodeTv1 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode1);
				holder.contentEpisodeTv2 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode2);
				holder.contentEpisodeTv3 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode3);
				holder.contentEpisodeTv4 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode4);
				holder.contentEpisodeTv5 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode5);
				holder.contentEpisodeTv6 = (TextView) convertView
						.findViewById(R.id.selection_item_tv_episode6);
				holder.layout1 = convertView
						.findViewById(R.id.selection_item_layout1);
				holder.layout2 = convertView
						.findViewById(R.id.selection_item_layout2);
				holder.layout3 = convertView
						.findViewById(R.id.selection_item_layout3);
				holder.layout4 = convertView
						.findViewById(R.id.selection_item_layout4);
				holder.layout5 = convertView
						.findViewById(R.id.selection_item_layout5);
				holder.layout6 = convertView
						.findViewById(R.id.selection_item_layout6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			// Every non-header item is cast to a list of content beans. Only its first six entries
			// have slots, and the switch ignores any later ones.
			List<SelectionVideoContentBean> list = (List<SelectionVideoContentBean>) getItem(position);
			// Slots past the list size are hidden below, so a recycled row shows nothing of its
			// previous row there.
			for (int i = 0; i < list.size(); i++) {
				SelectionVideoContentBean contentBean = list.get(i);
				switch (i) {
				case 0:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv1, options);
					holder.contentTitleTv1.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv1,contentBean);
					break;
				case 1:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv2, options);
					holder.contentTitleTv2.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv2,contentBean);
					break;
				case 2:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv3, options);
					holder.contentTitleTv3.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv3,contentBean);
					break;
				case 3:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv4, options);
					holder.contentTitleTv4.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv4,contentBean);
					break;
				case 4:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv5, options);
					holder.contentTitleTv5.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv5,contentBean);
					break;
				case 5:
					imageLoader.displayImage(contentBean.getPicture(),holder.contentIv6, options);
					holder.contentTitleTv6.setText(contentBean.getTitle());
					showEpisode(holder.contentEpisodeTv6,contentBean);
					break;
				}

			}
			// INVISIBLE rather than GONE keeps the space of an empty slot, so a short row places
			// its tiles in the same spots as a full row.
			holder.layout1.setVisibility(list.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
			holder.layout2.setVisibility(list.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
			holder.layout3.setVisibility(list.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
			holder.layout4.setVisibility(list.size() >= 4 ? View.VISIBLE : View.INVISIBLE);
			holder.layout5.setVisibility(list.size() >= 5 ? View.VISIBLE : View.INVISIBLE);
			holder.layout6.setVisibility(list.size() >= 6 ? View.VISIBLE : View.INVISIBLE);

			// A new listener on each bind captures this row's list, so a recycled view opens the
			// videos it now shows and not those of its earlier row.
			ClickListener mClickListener = new ClickListener(list);
			holder.layout1.setOnClickListener(mClickListener);
			holder.layout2.setOnClickListener(mClickListener);
			holder.layout3.setOnClickListener(mClickListener);
			holder.layout4.setOnClickListener(mClickListener);
			holder.layout5.setOnClickListener(mClickListener);
			holder.layout6.setOnClickListener(mClickListener);
			break;
		}

		return convertView;
	}

	/**
	 * 内容显示逻辑：按频道和完结状态显示集数信息
	 * 
	 * @param tv--显示内容的TextView
	 * @param content--内容实体
	 */
	private void showEpisode(TextView tv, SelectionVideoContentBean content) {
		// The channel is checked as a substring of the comma-joined string. A match shows the
		// label, and any other channel hides it with GONE so it takes no space.
		if ("teleplay,variety,cartoon".contains(content.getChannel())) {
			tv.setVisibility(View.VISIBLE);
			if (content.isDone()) {// 已完结显示全集
				// A finished show reports its total from getLast, e.g. last 20 gives "全20集 ".
				tv.setText("全" + content.getLast() + "集 ");
			} else {// 未完结
				// An unfinished show uses the uptime count for variety and the last episode number
				// for the other channels.
				if ("variety".equals(content.getChannel())) {// 更新至某期
					tv.setText("更新至" + content.getUptime() + "期 ");
				} else {// 更新至某集
					tv.setText("更新至第" + content.getLast() + "集 ");
				}
			}
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Holder for header rows, with the chapter title and the strip colored from the chapter's
	 * colorId.
	 */
	private class ViewHolder {
		TextView chapterTv;
		View chapterColorView;
	}

	/**
	 * Holder for tile rows; suffixes 1 to 6 match layout ids 1 to 6 and list indexes 0 to 5.
	 */
	private class ViewHolder2 {
		ImageView contentIv1, contentIv2, contentIv3, contentIv4, contentIv5,
				contentIv6;
		TextView contentTitleTv1, contentTitleTv2, contentTitleTv3,
				contentTitleTv4, contentTitleTv5, contentTitleTv6;
		TextView contentEpisodeTv1, contentEpisodeTv2, contentEpisodeTv3,
				contentEpisodeTv4, contentEpisodeTv5, contentEpisodeTv6;
		View layout1, layout2, layout3, layout4, layout5, layout6;
	}

	private class ClickListener implements View.OnClickListener {
		/**
		 * The row's content list as it was when getView bound the row.
		 */
		private List<SelectionVideoContentBean> list;

		public ClickListener(List<SelectionVideoContentBean> list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			SelectionVideoContentBean contentBean = null;
			switch (v.getId()) {
			case R.id.selection_item_layout1:
				// Each layout id maps to a fixed index; a slot past the list size opens nothing.
				if (list.size() >= 1) contentBean = list.get(0);
				break;
			case R.id.selection_item_layout2:
				if (list.size() >= 2) contentBean = list.get(1);
				break;
			case R.id.selection_item_layout3:
				if (list.size() >= 3) contentBean = list.get(2);
				break;
			case R.id.selection_item_layout4:
				if (list.size() >= 4) contentBean = list.get(3);
				break;
			case R.id.selection_item_layout5:
				if (list.size() >= 5) contentBean = list.get(4);
				break;
			case R.id.selection_item_layout6:
				if (list.size() >= 6) contentBean = list.get(5);
				break;
			}
			// Stays null when the clicked view's id is none of the six layouts or its slot is
			// empty, and then nothing opens.
			if (contentBean != null) {
				// Copies the id, title, channel, picture, done flag, last and uptime into a
				// HotVideoBean, the one type jumpActivity accepts.
				jumpActivity(new HotVideoBean(contentBean.getId(), contentBean
						.getTitle(), contentBean.getChannel(), contentBean
						.getPicture(), contentBean.isDone(), contentBean
						.getLast(), contentBean.getUptime()));
			}
		}
	}

	private void jumpActivity(HotVideoBean mHotVideoBean) {
		// Only a channel equal to "live" goes to PlayerActivity, which gets the id as a string
		// under "videoId" along with the title and the channel.
		if (mHotVideoBean.getChannel().equals("live")) {// 直播跳转分支
			Intent it = new Intent(mContext, PlayerActivity.class);
			it.putExtra("displayName", mHotVideoBean.getTitle());
			it.putExtra("videoId", new StringBuilder(String
					.valueOf(mHotVideoBean.getId())).toString());
			it.putExtra("channel", mHotVideoBean.getChannel());
			mContext.startActivity(it);
		} else {// 非直播的频道均使用视频详情
			Intent intent = new Intent(mContext,
					VideoDetailActivity.class);
			// Any other channel opens VideoDetailActivity with the whole bean under "hotvideo" and
			// the "homepage" flag.
			intent.putExtra("flag", "homepage");
			intent.putExtra("hotvideo", mHotVideoBean);
			mContext.startActivity(intent);
		}
	}
}
