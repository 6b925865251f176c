/*
 * Binds recommended videos to poster tiles, each showing a title and a poster fetched through
 * CommonVolley's ImageLoader. A tapped poster opens a different screen depending on the item's
 * channel. "live" items go to PlayerActivity. All others are wrapped in a HotVideoBean and opened
 * in VideoDetailActivity.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.PersonalRecommendBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.volley.CommonVolley;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;

/**
 * 个人中心-热门推荐适配器。
 */
public class PersonalRecommendAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private RelativeLayout item_single_poster;
    private ImageView iv_single_poster;
    private TextView tv_single_title1;
    private TextView tv_fav_text;
    private ImageLoader mImageloader;
    private Intent mIntent;
    private ArrayList<PersonalRecommendBean> mPersonalRecommendFavList;
    /**
     * Reused for each non-live click; holds the HotVideoBean built from the clicked item.
     */
    private HotVideoBean mPersonalRecommBean;

    public PersonalRecommendAdapter(Context context, ArrayList<PersonalRecommendBean> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mPersonalRecommendFavList = list;
        mImageloader = CommonVolley.getImageLoader();

    }

    @Override
    public int getCount() {
        // One tile per bean, with no extra tiles.
        return mPersonalRecommendFavList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersonalRecommendFavList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new tile is inflated on every call and convertView is ignored, so each fetched image
        // goes to a view that no other position uses.
        item_single_poster = (RelativeLayout) mInflater.inflate(
                R.layout.item_single_poster, null, false);
        iv_single_poster = (ImageView) item_single_poster.findViewById(R.id.iv_single_poster);
        tv_single_title1 = (TextView) item_single_poster.findViewById(R.id.tv_single_title1);

        tv_single_title1.setText(mPersonalRecommendFavList.get(position).getTitle());
        // default_img is shown both while the poster loads and if the request fails.
        mImageloader.get(mPersonalRecommendFavList.get(position).getPoster_url(),
                    ImageLoader.getImageListener(iv_single_poster, R.drawable.default_img,
                            R.drawable.default_img));
        Log.d(Constants.TAG,mPersonalRecommendFavList.toString());
        iv_single_poster.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Only the exact string "live" takes the player path; any other channel opens the
                // detail page.
                if(mPersonalRecommendFavList.get(position).getChannel().equals("live")){
                    mIntent=new Intent(mContext, PlayerActivity.class);
                    mIntent.putExtra("displayName", mPersonalRecommendFavList.get(position).getTitle());
                    // The id is converted to a String for the player extra, while the detail path
                    // keeps it in the bean.
                    mIntent.putExtra("videoId", mPersonalRecommendFavList.get(position).getId()+"");
                    mIntent.putExtra("channel", mPersonalRecommendFavList.get(position).getChannel());
                }else{
                    mIntent = new Intent(mContext,
                            VideoDetailActivity.class);
                    // Carries the id, channel and poster URL only; the title is not passed to the
                    // detail screen.
                    mPersonalRecommBean = new HotVideoBean(
                            mPersonalRecommendFavList.get(position).getId(),
                            mPersonalRecommendFavList.get(position).getChannel(),
                            mPersonalRecommendFavList.get(position).getPoster_url());
                    
                    mIntent.putExtra("hotvideo",
                            mPersonalRecommBean);
                    mIntent.putExtra("flag", "homepage");
                }
                mContext.startActivity(mIntent);
            }
        });
        return item_single_poster;
    }

}
