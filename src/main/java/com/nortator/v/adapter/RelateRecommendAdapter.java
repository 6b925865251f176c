/*
 * Shows related-video recommendations as a sectioned list: each category contributes a title row
 * followed by content rows of up to three videos. getCount, getItem and getItemViewType all map a
 * flat list position onto a category and an index inside it. Index 0 of a category is its title, a
 * String, and later indexes are lists of content beans. getView picks the matching layout and
 * ViewHolder for the row type and loads posters with Universal Image Loader. It attaches one
 * ClickListener per content row, which opens VideoDetailActivity for the tapped slot.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.model.RelateRecommendContentBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * @ClassName: RelateRecommendAdapter 
 * @Description: 相关推荐适配器
 */
public class RelateRecommendAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * Each category's getItemCount already includes its title row, so summing these counts gives
     * the total number of rows.
     */
    private List<RelateRecommendCategoryBean> mListData;
    // 条目类型
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Shared Universal Image Loader singleton; displayImage binds each poster into its ImageView
     * using the options below.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 图片加载配置
    private DisplayImageOptions options;

    public RelateRecommendAdapter(Context mContext,List<RelateRecommendCategoryBean> rBeans) {
        super();
        this.mContext = mContext;
        mListData=rBeans;
        
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_img) // 设置图片加载或解码过程中发生错误显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 考虑图片的EXIF参数
                .displayer(new FadeInBitmapDisplayer(500)) // 图片显示时控制
                .build();
        
    }
    /**
     * 清空当前列表并替换为新的一组数据
     * @param list
     */
    public void addList(List<RelateRecommendCategoryBean> list){
        // Empties the list object held so far before switching to the new one, and does not call
        // notifyDataSetChanged.
        mListData.clear();
        mListData=list;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(mListData != null){
            for(RelateRecommendCategoryBean list : mListData){
                count += list.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (mListData != null && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;

            for (RelateRecommendCategoryBean category : mListData) {
                int size = category.getItemCount();
                // 在当前分类中的索引值
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    obj = category.getItem(categoryIndex);
                    break;
                }
                // 索引增加
                categroyFirstIndex += size;
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Defaults to a content row and turns into a title row only when some category starts
        // exactly at this position.
        int type = TYPE_ITEM;
        if (mListData != null && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;

            for (RelateRecommendCategoryBean category : mListData) {
                int size = category.getItemCount();
                // 在当前分类中的索引值
                int categoryIndex = position - categroyFirstIndex;
                // With categories of 3 and 2 rows, position 3 gives 3 and then 0, so it is the
                // second category's title. Position 1 gives 1 and then -2, so it stays a content
                // row.
                if (categoryIndex == 0) {//当前项为标题项
                   
                    type = TYPE_CATEGORY_ITEM;
                    break;
                }
                // 索引增加
                categroyFirstIndex += size;
            }
        }
        return type;
    }
    
    // 条目类型数量
    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle title and content views separately, so a convertView
        // reaching each case has the matching holder in its tag.
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null ;
        switch (type) {
        case TYPE_CATEGORY_ITEM://如果是标题类型
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.video_recommend_chapter, null);//加载标题布局文件
                holder = new ViewHolder();
                holder.chapterTv = (TextView) convertView
                        .findViewById(R.id.relate_recommend_tv_chapter);//标题显示控件
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The item at a title position is cast to String, so each category's index 0 must hold
            // its title text.
            String title = (String) getItem(position);//当前条目的数据
            holder.chapterTv.setText(title);//赋值
            view = convertView ;
            break;
        case TYPE_ITEM://如果是内容类型
            ViewHolder2 holder2;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.video_recommend_content, null);//加载内容布局文件
                holder2 = new ViewHolder2();
                holder2.videoImg1=(ImageView) convertView.findViewById(R.id.item_relate_recommend_img1);
                holder2.videoImg2=(ImageView) convertView.findViewById(R.id.item_relate_recommend_img2);
                holder2.videoImg3=(ImageView) convertView.findViewById(R.id.item_relate_recommend_img3);
                holder2.videoTitle1=(TextView) convertView.findViewById(R.id.item_relate_recommend_tv_title1);
                holder2.videoTitle2=(TextView) convertView.findViewById(R.id.item_relate_recommend_tv_title2);
                holder2.videoTitle3=(TextView) convertView.findViewById(R.id.item_relate_recommend_tv_title3);
                holder2.layout1= convertView.findViewById(R.id.item_recommend_layout1);
                holder2.layout2= convertView.findViewById(R.id.item_recommend_layout2);
                holder2.layout3= convertView.findViewById(R.id.item_recommend_layout3);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            // For a content row, the item is expected to be a list of up to three entries; entries
            // past the third are ignored. Slots left unfilled are hidden, so a recycled view shows
            // none of its former entries there.
            List<RelateRecommendContentBean> list = (List<RelateRecommendContentBean>) getItem(position);
            holder2.layout1.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder2.layout2.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            holder2.layout3.setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            for (int i = 0; i < list.size(); i++) {
                RelateRecommendContentBean item = list.get(i);
                switch (i) {
                case 0:
                    imageLoader.displayImage(item.getPoster_url(),holder2.videoImg1,options);
                    holder2.videoTitle1.setText(item.getTitle());
                    break;
                case 1:
                    imageLoader.displayImage(item.getPoster_url(),holder2.videoImg2,options);
                    holder2.videoTitle2.setText(item.getTitle());
                    break;
                case 2:
                    imageLoader.displayImage(item.getPoster_url(),holder2.videoImg3,options);
                    holder2.videoTitle3.setText(item.getTitle());
                    break;

                default:
                    break;
                }
            }
            // One listener per bind, holding this row's list, so a recycled row's slots always
            // open the videos it currently shows.
            OnClickListener click = new ClickListener(list);
            holder2.layout1.setOnClickListener(click);
            holder2.layout2.setOnClickListener(click);
            holder2.layout3.setOnClickListener(click);
            view = convertView ;
            break;

        default:
            break;
        }
      
        return view;
    }
    /**
     * 
     * @ClassName: ViewHolder 
     * @Description: 分类标题的ViewHolder
     *
     */
    private class ViewHolder {
        TextView chapterTv;//分类标题
    }
    /**
     * 
     * @ClassName: ViewHolder2 
     * @Description: 分类内容的ViewHolder
     *
     */
    private class ViewHolder2 {
        ImageView videoImg1;
        ImageView videoImg2;
        ImageView videoImg3;
        TextView videoTitle1;
        TextView videoTitle2;
        TextView videoTitle3;
        View layout1;
        View layout2;
        View layout3;
        
    }
    
    /**
     * 
     * @ClassName: ClickListener 
     * @Description: 相关推荐点击事件
     *
     */
    private class ClickListener implements OnClickListener {
        private  List<RelateRecommendContentBean> list;
        public  ClickListener(List<RelateRecommendContentBean> list) {
            this.list=list;
        }
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
            case R.id.item_recommend_layout1:
                if (list.size()>=1) {
                    jumpActivity(list.get(0));
                }
                break;
            case R.id.item_recommend_layout2:
                if (list.size()>=2) {
                    jumpActivity(list.get(1));
                }
                break;
            case R.id.item_recommend_layout3:
                if (list.size()>=3) {
                    jumpActivity(list.get(2));
                }
                break;

            default:
                break;
            }
        }
        
    }
    /**
     * 
     * @Description:跳转到推荐项相应的视频详情页面
     * @param content   推荐内容对象
     * @return void
     */
    private void jumpActivity(final RelateRecommendContentBean content){

        // The id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException
        // before any navigation happens.
        HotVideoBean videoBean=new HotVideoBean(Integer.parseInt(content.getId()), content.getChannel(), content.getPoster_url());
        Intent mIntent=new Intent(mContext, VideoDetailActivity.class);
        // Uses the same "flag" value and HotVideoBean extra as the detail launch in
        // PersonalRecommendAdapter.
        mIntent.putExtra("flag", "homepage");
        mIntent.putExtra("hotvideo", videoBean);
        mContext.startActivity(mIntent);
    }

}
