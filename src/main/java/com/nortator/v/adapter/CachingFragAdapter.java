/*
 * Renders in-progress downloads as list rows with a title, poster, type, speed, downloaded size,
 * progress bar and status icon. Every value is read by position from the static
 * CachingFragment.mDownloadInfoList. Edit mode and check state come from CachingFragment.editOrNot
 * and checkOrNotList, so the fragment changes those and then refreshes the adapter. getView builds
 * a fresh row on each call and binds it straight from the current DownloadInfo.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nortator.v.activity.R;
import com.nortator.v.download.DownloadInfo;
import com.nortator.v.fragment.CachingFragment;
import com.nortator.v.utils.Constants;
import com.nortator.v.volley.CommonVolley;

import java.util.ArrayList;

/**
 * 缓存页面适配器
 */
public class CachingFragAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageloader;
	/**
	 * Points at the fragment's static list, not the constructor's list argument; getCount and
	 * getView read the static list directly.
	 */
	private ArrayList<DownloadInfo>mDownloadInfoList;

    /**
     * These refer to the children of the row most recently built by getView and are overwritten on
     * every call.
     */
    private TextView tv_down_title;
    private TextView tv_percent;
    private TextView tv_caching_ytpe;
    private ImageView iv_caching_poster;
    private ImageView iv_status;
    private ProgressBar pb_download;
    private TextView tv_progress;
    private TextView tv_update;    

	/**
	 * The context is used only to obtain the inflater; posters load through the shared loader from
	 * CommonVolley.
	 */
	public CachingFragAdapter(Context context, ArrayList<DownloadInfo> list,boolean flag) {
		mInflater = LayoutInflater.from(context);
		mDownloadInfoList = CachingFragment.mDownloadInfoList;
		mImageloader = CommonVolley.getImageLoader();
	}

	@Override
	public int getCount() {
		return CachingFragment.mDownloadInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return CachingFragment.mDownloadInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated on every call and convertView is not used, so each row starts from the
		// layout's defaults and nothing carries over from another position.
		View view = mInflater.inflate(R.layout.item_caching, null,false);
		tv_down_title = (TextView) view.findViewById(R.id.tv_down_title);
		tv_percent = (TextView) view.findViewById(R.id.tv_percent);
		tv_caching_ytpe = (TextView) view
				.findViewById(R.id.tv_caching_ytpe);
		iv_caching_poster = (ImageView) view
				.findViewById(R.id.iv_caching_poster);
		iv_status = (ImageView) view.findViewById(R.id.iv_status);
		pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		tv_update = (TextView) view.findViewById(R.id.tv_update);	
		tv_down_title.setText(CachingFragment.mDownloadInfoList.get(position)
				.getFileName());
		final int mDownloadPercent = CachingFragment.mDownloadInfoList.get(position).getDownloadPercent();
		int mDownloadSpeed = CachingFragment.mDownloadInfoList.get(position).getDownloadSpeed();
		final String mDownloadedSize = CachingFragment.mDownloadInfoList.get(position).getDownloadedSize()+"";
		
		// tv_update stays visible only when isFinish equals 11; any other value hides it.
		if(11!=CachingFragment.mDownloadInfoList.get(position).getIsFinish()){
			tv_update.setVisibility(View.GONE);
		}		
		mImageloader.get(CachingFragment.mDownloadInfoList.get(position).getPicUrl(), 
				ImageLoader.getImageListener(iv_caching_poster, R.drawable.default_img,R.drawable.default_img));
		// A speed of 256 shows as 下载速度:256kb/s; a speed of zero makes the text INVISIBLE, which
		// unlike GONE keeps its space in the layout.
		if(mDownloadSpeed !=0){
			tv_percent.setText("下载速度:"+ mDownloadSpeed+"kb/s");
		}else{
			tv_percent.setVisibility(View.INVISIBLE);
		}
		// The size becomes text through string concatenation, so a size of 0 matches "0" and
		// leaves the field blank.
		if(mDownloadedSize.equals("0")){
			tv_progress.setText("");
		}else{
			tv_progress.setText(mDownloadedSize);
		}
		tv_caching_ytpe.setText(CachingFragment.mDownloadInfoList.get(position).getType());
		// With a maximum of 100 the percent maps directly onto the bar, so 42 fills 42% of it.
		pb_download.setMax(100);
		pb_download.setProgress(mDownloadPercent);
		// Outside edit mode the icon follows the status flag, and a flag that matches none of the
		// four constants leaves the layout's own icon. In edit mode checkOrNotList needs an entry
		// for each position, and true shows gr_selected.
		if(!CachingFragment.editOrNot ){
			// 按下载状态标志选择状态图标
			if(CachingFragment.mDownloadInfoList.get(position).getStatusFlag() == Constants.PAUSE ){
				iv_status.setImageResource(R.drawable.gr_stop_ico);	
			}else if(CachingFragment.mDownloadInfoList.get(position).getStatusFlag() == Constants.WAIT){
				iv_status.setImageResource(R.drawable.gr_wait_ico);
			}else if((CachingFragment.mDownloadInfoList.get(position).getStatusFlag() == Constants.DOWNLOADING)){
				iv_status.setImageResource(R.drawable.gr_download_ico);
			}else if((CachingFragment.mDownloadInfoList.get(position).getStatusFlag() == Constants.COMPLETE)){
				iv_status.setImageResource(R.drawable.gr_play_ico);
			}
		}else{
			if(CachingFragment.checkOrNotList.get(position)){
				iv_status.setImageResource(R.drawable.gr_selected);
			}else{
				iv_status.setImageResource(R.drawable.gr_unchecked);
			}
		}
		
		return view;
	}
	
	class viewHolder {
		TextView tv_down_title;
	    TextView tv_percent;
	    TextView tv_caching_ytpe;
	    ImageView iv_caching_poster;
	    ImageView iv_status;
	    ProgressBar pb_download;
	    TextView tv_progress;
	    TextView tv_update;
	}	

}
