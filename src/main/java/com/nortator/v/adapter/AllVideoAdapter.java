/*
 * Lays out a flat list of filtered videos as rows of three posters each. Row position p draws
 * items 3p, 3p+1 and 3p+2 from the list given at construction, and addMoreItem extends that list
 * in place before asking the host to redraw. Each filled slot shows a title, an episode label
 * whose format depends on the channel, and a poster loaded through the Universal Image Loader
 * singleton with one shared set of display options. Tapping a poster hands its item to
 * jumpActivity, which opens the live player or the detail screen depending on the adapter's
 * channel.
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
import com.nortator.v.model.FilteredVideoBean;
import com.nortator.v.model.HotVideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AllVideoAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The same list object the caller passed in, with no copy made; addMoreItem appends to it, so
	 * the caller sees the growth too.
	 */
	private List<FilteredVideoBean> mList;
	/**
	 * Fixed for the adapter's lifetime; it picks both the episode label format and the screen
	 * opened on a tap.
	 */
	private String mChannel;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/**
	 * Keeps references to its arguments and builds the image options once, so every poster in
	 * every row loads with the same settings; RGB_565 stores two bytes per pixel with no alpha,
	 * half of ARGB_8888.
	 */
	public AllVideoAdapter(Context context, List<FilteredVideoBean> list, String channel){
		mContext = context;
		mList = list;
		mChannel = channel;
	    // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
	    options = new DisplayImageOptions.Builder()
	            .showImageOnLoading(R.drawable.default_img) // 加载图片时的图片
	            .showImageForEmptyUri(R.drawable.default_img) // 没有图片资源时的图片
	            .showImageOnFail(R.drawable.default_img) // 加载失败时的图片
	            .bitmapConfig(Bitmap.Config.RGB_565)  
	            .imageScaleType(ImageScaleType.EXACTLY)
	            .cacheInMemory(true) // 启动内存缓存
	            .cacheOnDisk(true) // 启动外存缓存
	            .considerExifParams(true) // 启用EXIF和JPEG图像格式  
	            .displayer(new FadeInBitmapDisplayer(500)) // 图片加载好后渐入的动画时间
	            .build(); // 创建配置过得DisplayImageOption对象
	}
	
	/**
	 * Appends to the shared list, then calls notifyDataSetChanged so the host asks getCount again
	 * and rebinds rows; an empty list adds nothing but still triggers the refresh.
	 */
	public void addMoreItem(List<FilteredVideoBean> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows of three: 7 items give 7/3+1 = 3 rows, the last holding one
		// poster; 6 items give exactly 2; an empty list gives 0.
		return mList.size()%3!=0?mList.size()/3+1:mList.size()/3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means there is no row to recycle, so one is inflated and its nine child
		// views are looked up once and stored as the view's tag; recycled rows read them back from
		// the tag.
		if (view == null) {
			holder = new ViewHolder();			
			view = View.inflate(mContext, R.layout.item_filter_content, null);
			holder.tv_filter_title1 = (TextView) view.findViewById(R.id.tv_filter_title1);
			holder.tv_filter_episode1 = (TextView) view.findViewById(R.id.iv_filter_episode1);
			holder.iv_filter_poster1 = (ImageView) view.findViewById(R.id.iv_filter_poster1);			
			holder.tv_filter_title2 = (TextView) view.findViewById(R.id.tv_filter_title2);
			holder.tv_filter_episode2 = (TextView) view.findViewById(R.id.iv_filter_episode2);
			holder.iv_filter_poster2 = (ImageView) view.findViewById(R.id.iv_filter_poster2);			
			holder.tv_filter_title3 = (TextView) view.findViewById(R.id.tv_filter_title3);
			holder.tv_filter_episode3 = (TextView) view.findViewById(R.id.iv_filter_episode3);
			holder.iv_filter_poster3 = (ImageView) view.findViewById(R.id.iv_filter_poster3);			
		    view.setTag(holder);
		} else {			
			holder = (ViewHolder) view.getTag();
		}
		// Each slot is filled only when its item exists, so the last row may fill only one or two
		// slots; the unused slots of a recycled row are emptied as a new row's are.
		if(position * 3 < mList.size()){
			// Slot one always exists for a valid position, since getCount only counts rows that
			// start inside the list.
			final FilteredVideoBean filterBean=mList.get(position*3);
			holder.tv_filter_title1.setText(filterBean.getName());
			showEpisode(mChannel, holder.tv_filter_episode1, filterBean);
			imageLoader.displayImage(filterBean.getPoster_path(), holder.iv_filter_poster1, options);
			// A new listener replaces whatever the recycled row held and captures this bean, so a
			// tap opens the item shown now rather than one from an earlier bind.
			holder.iv_filter_poster1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {					
					jumpActivity(mChannel, filterBean);
				}
				
			});
		}
		// With 7 items, row 2 covers indices 6, 7 and 8; indices 7 and 8 fail these checks, so
		// only slot one is filled.
		if(position * 3 + 1 < mList.size()){
			final FilteredVideoBean filterBean=mList.get(position*3+1);
			holder.tv_filter_title2.setText(filterBean.getName());
			showEpisode(mChannel, holder.tv_filter_episode2, filterBean);
			imageLoader.displayImage(filterBean.getPoster_path(), holder.iv_filter_poster2, options);
			holder.iv_filter_poster2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {					
					jumpActivity(mChannel, filterBean);
				}
				
			});
		}else{
			holder.tv_filter_title2.setText("");
			holder.tv_filter_episode2.setVisibility(View.GONE);
			// Cancelling first stops a load still running from the row's earlier bind from drawing
			// its poster into this slot after it has been cleared.
			imageLoader.cancelDisplayTask(holder.iv_filter_poster2);
			holder.iv_filter_poster2.setImageDrawable(null);
			// Without this, an empty slot would still open the video it showed before the row was
			// recycled.
			holder.iv_filter_poster2.setOnClickListener(null);
		}
		if(position * 3 + 2 < mList.size()){
			final FilteredVideoBean filterBean=mList.get(position*3+2);
			holder.tv_filter_title3.setText(filterBean.getName());
			showEpisode(mChannel, holder.tv_filter_episode3, filterBean);
			imageLoader.displayImage(filterBean.getPoster_path(), holder.iv_filter_poster3, options);
			holder.iv_filter_poster3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {					
					jumpActivity(mChannel, filterBean);
				}
				
			});
		}else{
			holder.tv_filter_title3.setText("");
			holder.tv_filter_episode3.setVisibility(View.GONE);
			imageLoader.cancelDisplayTask(holder.iv_filter_poster3);
			holder.iv_filter_poster3.setImageDrawable(null);
			holder.iv_filter_poster3.setOnClickListener(null);
		}		
		return view;
	}
	
	/**
	 * Holds the title, episode label and poster for each slot, numbered 1 to 3 to match the
	 * offsets 0, 1 and 2 used in getView.
	 */
	private class ViewHolder {
		ImageView iv_filter_poster1;
		TextView   tv_filter_title1;
		TextView   tv_filter_episode1;
		ImageView iv_filter_poster2;
		TextView   tv_filter_title2;
		TextView   tv_filter_episode2;
		ImageView iv_filter_poster3;
		TextView   tv_filter_title3;
		TextView   tv_filter_episode3;
	}	
	
	/**
	 * The label is shown only when the channel text occurs within "teleplay,variety,cartoon";
	 * otherwise it is hidden. A finished series reads 全N集, so last 24 gives "全24集 ". An unfinished
	 * variety item shows getUptime as 更新至…期, and other unfinished items show getLast as 更新至第N集.
	 */
	private void showEpisode(String channel, TextView textView, FilteredVideoBean filterBean) {
		if("teleplay,variety,cartoon".contains(channel)){//仅剧集类频道显示剧集信息
			textView.setVisibility(View.VISIBLE);
			if(filterBean.isDone()){
				textView.setText("全"+filterBean.getLast()+"集 ");
			}else{
				if("variety".equals(channel)){
					textView.setText("更新至"+filterBean.getUptime()+"期 ");
				}else{
					textView.setText("更新至第"+filterBean.getLast()+"集 ");
				}
			}
		}else{
			textView.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * The "live" channel opens PlayerActivity with the id turned into a string, the channel and a
	 * display name. Every other channel opens VideoDetailActivity with flag "homepage" and the
	 * item rebuilt as a HotVideoBean extra, with last also passed as a string.
	 */
	private void jumpActivity(String channel, FilteredVideoBean filterBean) {
		Intent intent;
		if(mChannel.equals("live")){
			intent = new Intent(mContext,PlayerActivity.class);
			intent.putExtra("videoId", filterBean.getId()+"");
			intent.putExtra("channel", mChannel);
			intent.putExtra("displayName", filterBean.getName());
		}else{//视频跳转    到详情页
			intent = new Intent(mContext,VideoDetailActivity.class);
			intent.putExtra("flag", "homepage");
			HotVideoBean  mVideoBean = new HotVideoBean(filterBean.getId(),
					filterBean.getName(),mChannel, filterBean.getPoster_path(), filterBean.isDone(),filterBean.getLast()+"", filterBean.getUptime());
			intent.putExtra("hotvideo", mVideoBean);
		}
		mContext.startActivity(intent);		
	}

}
