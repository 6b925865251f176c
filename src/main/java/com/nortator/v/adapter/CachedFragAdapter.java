/*
 * Binds finished downloads into list rows that show a title, poster, type, playback state and
 * status icon. The row count and most row data come from the static
 * CachedFragment.mDownloadCompletedInfoList. Edit mode and check marks come from
 * CachedFragment.editOrNot and checkOrNotList, so the fragment must update those before it
 * refreshes the adapter. Posters load through the shared Volley ImageLoader from CommonVolley.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nortator.v.activity.R;
import com.nortator.v.download.DownloadInfo;
import com.nortator.v.fragment.CachedFragment;
import com.nortator.v.player.StringUtils;
import com.nortator.v.utils.Constants;
import com.nortator.v.volley.CommonVolley;

import java.util.ArrayList;

public class CachedFragAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageloader;
	/**
	 * Kept from the constructor; getView reads it only for the pause time text.
	 */
	private ArrayList<DownloadInfo>mDownloadInfoList;
	/**
	 * Reassigned at the start of every getView call, so it always refers to the holder of the row
	 * being bound.
	 */
	private viewHolder mViewholder;
	private Context mContext;
	private Intent mIntent;

	public CachedFragAdapter(Context context, ArrayList<DownloadInfo> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDownloadInfoList = list;		
		mImageloader = CommonVolley.getImageLoader();
		// Debug logging runs only when Constants.LOG is set.
		if(Constants.LOG){
			Log.d(Constants.TAG,"CachedFragAdapter");
		}
		
	}

	@Override
	public int getCount() {
		// Sized by the fragment's static completed list rather than the constructor list, so
		// changes made there appear after notifyDataSetChanged.
		return CachedFragment.mDownloadCompletedInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return CachedFragment.mDownloadCompletedInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row already carries its holder as its tag; a new row is inflated and its five
		// child views are looked up once.
		if(convertView != null){
			view = convertView;
			mViewholder = (viewHolder) convertView.getTag();
		}else{
			view = mInflater.inflate(R.layout.item_cached, null, false);
			mViewholder = new viewHolder();
			mViewholder.tv_filter_title = (TextView) view
					.findViewById(R.id.tv_down_title);
			mViewholder.tv_caching_ytpe = (TextView) view
					.findViewById(R.id.tv_caching_ytpe);
			mViewholder.tv_video_history_time = (TextView) view
					.findViewById(R.id.tv_video_history_time);
			mViewholder.iv_filter_poster = (ImageView) view
					.findViewById(R.id.iv_caching_poster);
			mViewholder.iv_status = (ImageView) view
					.findViewById(R.id.iv_status);
			view.setTag(mViewholder);
		}	
		// A null entry skips the title, poster, type and playback text, but the status icon below
		// is still set.
		if(CachedFragment.mDownloadCompletedInfoList.get(position) !=null){
			mViewholder.tv_filter_title.setText(CachedFragment.mDownloadCompletedInfoList.get(position).getFileName());
			// getImageListener shows default_img while the request runs and again if it fails.
			mImageloader.get(CachedFragment.mDownloadCompletedInfoList.get(position).getPicUrl(), 
					ImageLoader.getImageListener(mViewholder.iv_filter_poster, R.drawable.default_img,R.drawable.default_img));			
			mViewholder.tv_caching_ytpe.setText(CachedFragment.mDownloadCompletedInfoList.get(position).getType());
			// An isFinish value of PLAY_FINISH marks a fully watched item, which is checked before any
			// saved pause position.
			if(Constants.PLAY_FINISH==CachedFragment.mDownloadCompletedInfoList.get(position).getIsFinish()){
				mViewholder.tv_video_history_time.setText("播放完毕");
			}else if(0 != CachedFragment.mDownloadCompletedInfoList.get(position).getPlayPauseTime()){
				mViewholder.tv_video_history_time.setText("播放至：" + StringUtils.generateTime2(mDownloadInfoList.get(position).getPlayPauseTime()));
			}else{
				mViewholder.tv_video_history_time.setText("未播放");
			}
		}		
		// Outside edit mode every row shows the play icon; in edit mode checkOrNotList must hold
		// an entry for each position, and true shows the checked drawable.
		if(!CachedFragment.editOrNot ){
			mViewholder.iv_status.setBackgroundResource(R.drawable.gr_play_ico);	
		}else{
			if(CachedFragment.checkOrNotList.get(position)){
				mViewholder.iv_status.setBackgroundResource(R.drawable.item_checked);
			}else{
				mViewholder.iv_status.setBackgroundResource(R.drawable.item_unchecked);
			}
		}		
		return view;
	}
	
	/**
	 * Caches the row's five child views so a recycled row skips findViewById.
	 */
	class viewHolder {
		ImageView iv_filter_poster;
		TextView tv_filter_title;
		TextView tv_caching_ytpe;
		TextView tv_video_history_time;
		ImageView iv_status;
	}	
	
}
