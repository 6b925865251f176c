/*
 * Finds a video's descriptive text views and gives them to the host activity to fill. The host
 * must implement VideoIntroListener. In onActivityCreated the nine TextViews are found, packed
 * into mTextViews in a fixed order, and that array is passed to refershIntroStatus.
 */
package com.nortator.v.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.utils.Constants;

public class VideoIntroFragment extends BaseFragment {
	private final String TAG = VideoIntroFragment.class.getSimpleName();
	private VideoIntroListener mListener;

	private TextView mVideoDirector;
	private TextView mVideoType;
	private TextView mVideoState;
	private TextView mVideoLanguage;
	private TextView mVideoShowTime;
	private TextView mVideoDuration;
	private TextView mVideoAlias;
	private TextView mVideoIntroName;
	private TextView mVideoIntroTv;
	/**
	 * The index order is the contract with refershIntroStatus: 0 director, 1 type, 2 state, 3
	 * language, 4 show time, 5 duration, 6 alias, 7 name, 8 detail intro.
	 */
	private TextView[] mTextViews;

	public interface VideoIntroListener {
		public void refershIntroStatus(TextView[] textViews);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast rethrows ClassCastException with the activity's description, so a host
			// without the interface is rejected when the fragment is attached.
			mListener = (VideoIntroListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "不能实例化VideoIntroListener");
		}
		if (Constants.LOG)
			System.out.println(TAG + ",onAttach...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Constants.LOG)
			System.out.println(TAG + ",onCreateView...");
		return inflater
				.inflate(R.layout.fragment_plot_intro, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Constants.LOG)
			System.out.println(TAG + ",onActivityCreated...");
		// Must run before the listener call so the array it receives is already built.
		initViewControls();
		mListener.refershIntroStatus(mTextViews);
	}

	private void initViewControls() {
		// Found in the activity's view tree, which requires this fragment's layout to be attached
		// there by onActivityCreated.
		mVideoDirector = (TextView) getActivity().findViewById(
				R.id.video_intro_director_tv);
		mVideoType = (TextView) getActivity().findViewById(
				R.id.video_intro_type_tv);
		mVideoState = (TextView) getActivity().findViewById(
				R.id.video_intro_state_tv);
		mVideoLanguage = (TextView) getActivity().findViewById(
				R.id.video_intro_language_tv);
		mVideoShowTime = (TextView) getActivity().findViewById(
				R.id.video_intro_show_tv);
		mVideoDuration = (TextView) getActivity().findViewById(
				R.id.video_intro_duration_tv);
		mVideoAlias = (TextView) getActivity().findViewById(
				R.id.video_intro_alias_tv);
		mVideoIntroName = (TextView) getActivity().findViewById(
				R.id.video_intro_name);
		mVideoIntroTv = (TextView) getActivity().findViewById(
				R.id.video_intro_detail_intro);
		// The size of 9 matches the nine assignments below; adding a field means growing this
		// array and the indexes the host reads.
		mTextViews = new TextView[9];
		mTextViews[0] = mVideoDirector;
		mTextViews[1] = mVideoType;
		mTextViews[2] = mVideoState;
		mTextViews[3] = mVideoLanguage;
		mTextViews[4] = mVideoShowTime;
		mTextViews[5] = mVideoDuration;
		mTextViews[6] = mVideoAlias;
		mTextViews[7] = mVideoIntroName;
		mTextViews[8] = mVideoIntroTv;
	}

}
