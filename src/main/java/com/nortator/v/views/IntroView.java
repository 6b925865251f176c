/*
 * Fills the text fields of a video's detail panel from strings passed in.
 */
package com.nortator.v.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nortator.v.activity.R;

/**
 * 介绍界面
 *
 */
public class IntroView {

	private Context mContext;
	private View mView;
	// 详情界面所有控件
	private TextView mDirectorTv;
	private TextView mTypeTv;
	private TextView mAreaTv;
	private TextView mLanguageTv;
	private TextView mShowTv;
	private TextView mDurationTv;
	private TextView mAliasTv;
	private TextView mIntroTv;
	
	
	/**
	 * Looks up all the detail TextViews once, at construction; updateTextMsg only writes to them
	 * afterwards.
	 */
	public IntroView(Context context, View view) {
		this.mContext = context;
		this.mView = view;
		initViewControllers(mView);
	}
	
	
	public View getView() {
		return mView;
	}


	/**
	 * The area value goes into the view with the video_intro_state id, and it is formatted later
	 * with the video_intro_state resource.
	 */
	private void initViewControllers(View view) {
		mDirectorTv = (TextView) view.findViewById(R.id.video_intro_director_tv);
		mTypeTv = (TextView) view.findViewById(R.id.video_intro_type_tv);
		mAreaTv = (TextView) view.findViewById(R.id.video_intro_state_tv);
		mLanguageTv = (TextView) view.findViewById(R.id.video_intro_language_tv);
		mShowTv = (TextView) view.findViewById(R.id.video_intro_show_tv);
		mDurationTv = (TextView) view.findViewById(R.id.video_intro_duration_tv);
		mAliasTv = (TextView) view.findViewById(R.id.video_intro_alias_tv);
		mIntroTv = (TextView) view.findViewById(R.id.video_intro_detail_intro);
	}
	
	/**
	 * 对详情界面的一系列相应数据重新赋值
	 * @param director
	 * @param type
	 * @param area
	 * @param language
	 * @param showtime
	 * @param duration
	 * @param alias
	 * @param intro
	 */
	public void updateTextMsg(String director, String type, String area,
			String language, String showtime, String duration, String alias,
			String intro) {
		// Each value is handled the same way: a non-empty value is put into its labelled format
		// string, while a null or empty one hides its view. No branch sets a view back to VISIBLE,
		// so a field hidden once stays hidden on later calls even if a value then arrives.
		if(director != null && !director.isEmpty()) {
			mDirectorTv.setText(mContext.getString(R.string.video_intro_director, director));
		} else {
			mDirectorTv.setVisibility(View.GONE);
		}
		if(type != null && !type.isEmpty()) {
			mTypeTv.setText(mContext.getString(R.string.video_intro_type, type));
		} else {
			mTypeTv.setVisibility(View.GONE);
		}
		if(area != null && !area.isEmpty()) {
			mAreaTv.setText(mContext.getString(R.string.video_intro_state, area));
		} else {
			mAreaTv.setVisibility(View.GONE);
		}
		if(language != null && !language.isEmpty()) {
			mLanguageTv.setText(mContext.getString(R.string.video_intro_language, language));
		} else {
			mLanguageTv.setVisibility(View.GONE);
		}
		if(showtime != null && !showtime.isEmpty()) {
			mShowTv.setText(mContext.getString(R.string.video_intro_showtime, showtime));
		} else {
			mShowTv.setVisibility(View.GONE);
		}
		if(duration != null && !duration.isEmpty()) {
			mDurationTv.setText(mContext.getString(R.string.video_intro_duration, duration));
		} else {
			mDurationTv.setVisibility(View.GONE);
		}
		if(alias != null && !alias.isEmpty()) {
			mAliasTv.setText(mContext.getString(R.string.video_intro_alias, alias));
		} else {
			mAliasTv.setVisibility(View.GONE);
		}
		if(intro != null && !intro.isEmpty()) {
			// Unlike the other fields, the intro text is shown as given, without a format
			// resource.
			mIntroTv.setText(intro);
		} else {
			mIntroTv.setVisibility(View.GONE);
		}
	}
	
	

}
