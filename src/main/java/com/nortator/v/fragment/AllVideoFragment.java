/*
 * Shows a channel's videos filtered by type, area and year, loaded page by page. Category names
 * are fetched first; their success callback builds matching radio-button groups twice, once in a
 * list header and once in a popup window, then requests content for the current filter ids. The
 * network callbacks post their work through mHandler. The list's tag string acts as a small state
 * machine (idle, loading, all loaded) that decides whether scrolling the footer into view loads
 * another page. Changing a filter in either copy mirrors the check into the other and reloads page
 * 1 through the switch request, which replaces the list and resets the page counter.
 */
package com.nortator.v.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.AllVideoAdapter;
import com.nortator.v.model.AllCategorysBean;
import com.nortator.v.model.FilteredVideoBean;
import com.nortator.v.net.FilterCategoryContentNet;
import com.nortator.v.net.FilterCategoryNameNet;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DensityUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PopupViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllVideoFragment extends BaseFragment implements
		FilterCategoryNameNet.OnCategoryNameListener,
		FilterCategoryContentNet.OnCategoryContentListener, View.OnClickListener {
	/**
	 * Arguments from the bundle; mName, mId and mSort are read only when mType is "definite".
	 */
	private String mChannel;
	private String mType;
	private String mName;
	private String mId;
	private String mSort;

	/**
	 * Per-group tooltip fragments: a button name followed by the "\b+\b" separator, or empty when
	 * the group's "全部" button or nothing is chosen.
	 */
	private String mTypeTitle = "";
	private String mAreaTitle = "";
	private String mYearTitle = "";

	private LoadingDialog mDialog;
	/**
	 * Filter ids sent with every content request; "0" is the value changeToolTipText treats as no
	 * filter, and initRadioButton parses these as ints to find the button to check.
	 */
	private String paramType = "0";
	private String paramArea = "0";
	private String paramYear = "0";
	/**
	 * Page of the last content request; incremented before a paging request, decremented when that
	 * request fails, and reset to 1 after a successful switch.
	 */
	private int paramPage = 1;
	/**
	 * Order matters: requestCategoryNameDataSuccess maps its loop index to these keys, so index 0
	 * builds the type groups, 1 area and 2 year.
	 */
	private String[] mCategoryTitleKeys = new String[] { "type", "area", "year" };
	/**
	 * Filled by the category callback; an empty map is what makes loadData fetch categories.
	 */
	private Map<String, List<AllCategorysBean>> mCategoryMap = new HashMap<String, List<AllCategorysBean>>();
	private AllVideoAdapter mAdapter;
	private FilterCategoryNameNet mCategoryNet;
	private FilterCategoryContentNet mContentNet;
	private List<FilteredVideoBean> mList = new ArrayList<FilteredVideoBean>();
	private Context mContext;
	private View mContainerView;
	private View mReloadView;
	private ListView mListView;
	private View mHeaderView;
	private View mFooterView;
	private RadioGroup mRgAreaId;
	private RadioGroup mRgTypeId;
	private RadioGroup mRgYearId;
	private TextView mFooterTipText;
	private ProgressBar mFooterProgress;
	private RadioGroup.OnCheckedChangeListener mTypeIdListener;
	private RadioGroup.OnCheckedChangeListener mAreaIdListener;
	private RadioGroup.OnCheckedChangeListener mYearIdListener;
	/**
	 * Set once the header and footer are added, so later first pages do not add them again.
	 */
	private boolean isHeader;
	private boolean isScrollEnd;
	/**
	 * Stored as the list view's tag: 10 lets the footer trigger the next page, 20 blocks it while
	 * a page loads, 30 stops paging after the last page.
	 */
	private static final String LISTVIEW_ORIGINAL_STATE = "10";
	private static final String LISTVIEW_LOADING_STATE = "20";
	private static final String LISTVIEW_ALL_LOADED_STATE = "30";
	/**
	 * Page size: any page with fewer items than this is taken as the last one.
	 */
	private final int VIDEO_NUMBER = 12;

	private PopupViewHelper mPopupViewHelper; // 帮助类
	private ImageView mTipImg; // 没有相关视频时出现的图标
	private View mPopupView; // header
	private PopupWindow mPw; // 弹出框
	private RadioGroup mPopupRgTypeId;
	private RadioGroup mPopupRgAreaId;
	private RadioGroup mPopupRgYearId;
	private RadioGroup.OnCheckedChangeListener mPopupTypeIdListener;
	private RadioGroup.OnCheckedChangeListener mPopupAreaIdListener;
	private RadioGroup.OnCheckedChangeListener mPopupYearIdListener;
	private TextView mToolTipView;

	/**
	 * True while a switch request is in flight; further filter changes still update the params and
	 * colours but start no new request until a switch callback clears it.
	 */
	private boolean isSwitchData;

	/**
	 * Has no message handling; it only runs the Runnables posted by the network callbacks and by
	 * backToTop, on the thread whose looper it was created with.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.fragment_all_video,
				container, false);
		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must exist before the listeners attach to their groups, and the adapter and
		// network objects from initData must exist before loadData uses them.
		initViewControls();
		setRadioButtonListener();
		initData();
		// Only the "definite" case loads at once; otherwise nothing is fetched until the public
		// loadData is called from outside.
		if ("definite".equals(mType)) {
			loadData();
		}
	}

	private void initViewControls() {
		mContext = getActivity();
		mDialog = new LoadingDialog(mContext);

		mTipImg = (ImageView) mContainerView
				.findViewById(R.id.all_video_no_search);

		// 重新加载视图
		mReloadView = mContainerView
				.findViewById(R.id.all_video_loading_fail_layout);
		// Tapping the reload view is handled in onClick, which restarts the whole load.
		mReloadView.setOnClickListener(this);

		// listview
		mListView = (ListView) mContainerView.findViewById(R.id.lv_all_video);
		// Starts idle so the first scroll to the footer may request page 2.
		mListView.setTag(LISTVIEW_ORIGINAL_STATE);

		// The header holds the inline filter groups; it and the footer are only added to the list
		// once a non-empty first page arrives.
		mHeaderView = View.inflate(mContext, R.layout.filter_listview_header,
				null);
		mRgTypeId = (RadioGroup) mHeaderView.findViewById(R.id.filter_rg_type);
		mRgAreaId = (RadioGroup) mHeaderView.findViewById(R.id.filter_rg_area);
		mRgYearId = (RadioGroup) mHeaderView.findViewById(R.id.filter_rg_year);

		mFooterView = View.inflate(mContext, R.layout.filter_listview_footer,
				null);
		mFooterTipText = (TextView) mFooterView
				.findViewById(R.id.footer_textview);
		mFooterProgress = (ProgressBar) mFooterView
				.findViewById(R.id.footer_progressbar);
		
		/*--------------弹出框---begin-----------------*/
		initPopupView();
		/*--------------弹出框---end-----------------*/
	}

	private void initData() {
		Bundle bundle = getArguments();
		mChannel = bundle.getString("channel");
		mType = bundle.getString("type");
		if ("definite".equals(mType)) {// 传递过来的数据有5个,channel、type、name、id、sort
			mName = bundle.getString("name");
			mId = bundle.getString("id");
			mSort = bundle.getString("sort");
			if (Constants.LOG)
				System.out.println(AllVideoFragment.class.getSimpleName() + "参数传递channel="
						+ mChannel + ",type=" + mType + ",name=" + mName + ",id="
						+ mId+",sort="+mSort);
			// The sort argument picks which filter gets the passed id. For example sort "area"
			// with id "5" sets paramArea to "5" and leaves the others at "0", so the first request
			// filters by area 5 and the area button with id 5 is built checked.
			if (mSort.equals("type")) {
				paramType = mId + "";
			} else if (mSort.equals("area")) {
				paramArea = mId + "";
			} else if (mSort.equals("year")) {
				paramYear = mId + "";
			}
		} else {// 传递过来的数据有2个,channel、type
			if (Constants.LOG)
				System.out.println(AllVideoFragment.class.getSimpleName() + "参数传递channel="
						+ mChannel + ",type=" + mType);
		}
		mAdapter = new AllVideoAdapter(mContext, mList, mChannel);
		// Both network objects report back to this fragment through the listener interfaces it
		// implements.
		mCategoryNet = new FilterCategoryNameNet();// 设置监听器
		mCategoryNet.setmListener(this);
		mContentNet = new FilterCategoryContentNet();
		mContentNet.setmListener(this);
	}

	/**
	 * Rebuilds a group from the category list. Each button's view id is the category id, so a
	 * checked id in a listener is directly a filter id. The button matching checkId is checked
	 * before it is added; adding a checked button makes the group record it and call its listener,
	 * which is the first call each listener skips.
	 */
	private void initRadioButton(List<AllCategorysBean> list,
			RadioGroup rgContainer, String key, String checkId) {
		rgContainer.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			AllCategorysBean allCategorysBean = list.get(i);
			RadioButton rbtn = new RadioButton(mContext);
			rbtn.setId(allCategorysBean.getId());
			rbtn.setText(allCategorysBean.getName());
			rbtn.setGravity(Gravity.CENTER);
			rbtn.setTextSize(14);
			rbtn.setButtonDrawable(R.drawable.no_content);// 去掉RadioBotton原有圆圈
			rbtn.setBackgroundResource(R.drawable.radiobutton_bg_selector); // 设置单选按钮的背景
			rbtn.setPadding(DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 10), 0);
			int height = DensityUtil.dip2px(getActivity(), 24);
			rbtn.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, height));
			// All three keys take the same path; a key outside the three leaves the button
			// unchecked and in its default colour.
			int id = Integer.parseInt(checkId);
			if (key.equals(mCategoryTitleKeys[0])) {
				initRadioButtonState(id, allCategorysBean.getId(), rbtn);
			} else if (key.equals(mCategoryTitleKeys[1])) {
				initRadioButtonState(id, allCategorysBean.getId(), rbtn);
			} else if (key.equals(mCategoryTitleKeys[2])) {
				initRadioButtonState(id, allCategorysBean.getId(), rbtn);
			}
			rgContainer.addView(rbtn);
		}
	}

	/**
	 * White text marks the checked button, grey the rest; changeRbtnTextColor and changeRbtnState
	 * use the same two colours.
	 */
	private void initRadioButtonState(int checkId, int rbtnId, RadioButton rbtn) {
		if (checkId == rbtnId) {
			rbtn.setChecked(true);
			rbtn.setTextColor(Color.parseColor("#ffffff"));
		} else {
			rbtn.setTextColor(Color.parseColor("#767676"));
		}
	}
	
	private void initPopupView(){
		// The popup reuses the header layout, giving a second, separate set of the three groups
		// that has to be kept in step with the inline ones.
		mPopupView = View.inflate(mContext, R.layout.filter_listview_header, null);
		mPopupRgTypeId = (RadioGroup) mPopupView.findViewById(R.id.filter_rg_type);
		mPopupRgAreaId = (RadioGroup) mPopupView.findViewById(R.id.filter_rg_area);
		mPopupRgYearId = (RadioGroup) mPopupView.findViewById(R.id.filter_rg_year);
		
		mPw = new PopupWindow(mPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent but non-null background together with focus lets the window close on an
		// outside touch or the back key.
		ColorDrawable drawable = new ColorDrawable(0x00000000);
		mPw.setBackgroundDrawable(drawable);
		mPw.setFocusable(true);
		
		mPopupViewHelper = new PopupViewHelper(getActivity());
		// The returned view is the tooltip that shows the current filter summary; the scroll
		// listener handed to the helper drives paging.
		mToolTipView = (TextView) mPopupViewHelper.createPopupViewOnListView(R.id.lv_all_video, R.layout.filter_listview_popupview, new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no items there is nothing to page, so scroll changes are ignored.
				if (!mList.isEmpty()) {
					isScrollEnd = false;
					// The footer being the last visible position means the user reached the
					// bottom; the catch treats any lookup failure as not at the end.
					try {
						// footer is the last visible item
						if (view.getPositionForView(mFooterView) == view
								.getLastVisiblePosition()) {
							isScrollEnd = true;
						}
					} catch (Exception e) {
						isScrollEnd = false;
					}

					String listViewTagState = (String) mListView.getTag();
					// load the next page only when no page is being loaded
					if (isScrollEnd
							&& listViewTagState
									.equals(LISTVIEW_ORIGINAL_STATE)) {
						// The tag is set to loading before the request so further scroll events
						// cannot start a second request for the same page.
						mListView.setTag(LISTVIEW_LOADING_STATE);
						paramPage++;
						mContentNet.asyncLoadData(mChannel, paramType,
								paramArea, paramYear, paramPage);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		mToolTipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				mToolTipView.getLocationOnScreen(location);

				Rect anchorRect = new Rect(location[0], location[1],
						location[0] + mToolTipView.getWidth(), location[1]
								+ mToolTipView.getHeight());
				// The popup is placed with its top at the tooltip's top on screen, so it opens
				// over the tooltip itself.
				int y = anchorRect.top;
				mPw.showAtLocation(mToolTipView, Gravity.TOP, 0,
						y);
			}
		});
	}

	/**
	 * Each listener has its own flag and ignores its first call, the one expected from the checked
	 * button added while the group is built; onClick creates a fresh set for the same reason. The
	 * inline listeners update the filter and start a switch; the popup ones only mirror the choice
	 * into the inline group, whose listener then does the load.
	 */
	private void setRadioButtonListener() {
		mTypeIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					System.out.println("类型id=" + checkedId);
					paramType = checkedId + "";
					changeRbtnTextColor(group, checkedId);
					// Checking the popup button fires the popup listener, which closes the popup
					// and scrolls back; its own call back into this group finds the button already
					// checked, so the two listeners do not loop.
					changeRbtnState(mPopupRgTypeId, checkedId);
					// The title is stored before the tooltip is rebuilt, since changeToolTipText
					// reads all three titles.
					mTypeTitle = returnToolTipText(group, checkedId+"");
					changeToolTipText();// 弹出框的布局
					switchListViewData();
				}
				flag = true;
			}
		};
		
		mAreaIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					System.out.println("地区id=" + checkedId);
					paramArea = checkedId + "";
					changeRbtnTextColor(group, checkedId);
					changeRbtnState(mPopupRgAreaId, checkedId);
					mAreaTitle = returnToolTipText(group, checkedId+"");
					changeToolTipText();// 弹出框的布局
					switchListViewData();
				}
				flag = true;
			}
		};
		mYearIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					System.out.println("年份id=" + checkedId);
					paramYear = checkedId + "";
					changeRbtnTextColor(group, checkedId);
					changeRbtnState(mPopupRgYearId, checkedId);
					mYearTitle = returnToolTipText(group, checkedId+"");
					changeToolTipText();// 弹出框的布局
					switchListViewData();
				}
				flag = true;
			}
		};
		mRgTypeId.setOnCheckedChangeListener(mTypeIdListener);
		mRgAreaId.setOnCheckedChangeListener(mAreaIdListener);
		mRgYearId.setOnCheckedChangeListener(mYearIdListener);
		
		mPopupTypeIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					changeRbtnTextColor(group, checkedId);
					// Checking the inline button fires the inline listener, which sets paramType
					// and requests the switched data.
					changeRbtnState(mRgTypeId, checkedId);
					mPopupViewHelper.dismissView();
					backToTop();
				}
				flag = true;
			}
		};
		mPopupAreaIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					changeRbtnTextColor(group, checkedId);
					changeRbtnState(mRgAreaId, checkedId);
					mPopupViewHelper.dismissView();
					backToTop();
				}
				flag = true;
			}
		};
		
		mPopupYearIdListener = new RadioGroup.OnCheckedChangeListener() {

			boolean flag = false;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (flag) {
					changeRbtnTextColor(group, checkedId);
					changeRbtnState(mRgYearId, checkedId);
					mPopupViewHelper.dismissView();
					backToTop();
				}
				flag = true;
			}
		};
		mPopupRgTypeId.setOnCheckedChangeListener(mPopupTypeIdListener);
		mPopupRgAreaId.setOnCheckedChangeListener(mPopupAreaIdListener);
		mPopupRgYearId.setOnCheckedChangeListener(mPopupYearIdListener);
		
	}

	/**
	 * Only recolours; the group already holds the new check.
	 */
	private void changeRbtnTextColor(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rbtn = (RadioButton) group.getChildAt(i);
			if (checkedId == rbtn.getId()) {
				rbtn.setTextColor(Color.parseColor("#ffffff"));
			} else {
				rbtn.setTextColor(Color.parseColor("#767676"));
			}
		}
	}
	
	/**
	 * Like changeRbtnTextColor but also checks the matching button, used to copy a choice into the
	 * other group; an id with no matching button just greys every button.
	 */
	private void changeRbtnState(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rbtn = (RadioButton) group.getChildAt(i);
			if (checkedId == rbtn.getId()) {
				rbtn.setTextColor(Color.parseColor("#ffffff"));
				rbtn.setChecked(true);
			} else {
				rbtn.setTextColor(Color.parseColor("#767676"));
			}
		}
	}

	private void changeToolTipText() {
		if (paramArea.equals("0") && paramType.equals("0")
				&& paramYear.equals("0")) {
			// With every filter at "0" the tooltip shows the all label instead of joining titles.
			mToolTipView.setText("全部");
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(mTypeTitle);
			sb.append(mAreaTitle);
			sb.append(mYearTitle);
			// Each non-empty title ends with the separator, so cutting at the last one drops the
			// trailing separator. Example: titles "Action\b+\b", "" and "2010\b+\b" join to
			// "Action\b+\b2010\b+\b" and show as "Action\b+\b2010".
			String title = sb.substring(0, sb.lastIndexOf("\b+\b"));
			mToolTipView.setText(title);
		}
	}

	/**
	 * Called after a group is rebuilt, to take the title for a filter preset from the arguments; a
	 * group whose param is "0" keeps its old title.
	 */
	private void changeToolTipText(String key) {
		if (!paramType.equals("0") && key.equals(mCategoryTitleKeys[0])) {
			mTypeTitle = returnToolTipText(mRgTypeId, paramType);
		}
		if (!paramArea.equals("0") && key.equals(mCategoryTitleKeys[1])) {
			mAreaTitle = returnToolTipText(mRgAreaId, paramArea);
		}
		if (!paramYear.equals("0") && key.equals(mCategoryTitleKeys[2])) {
			mYearTitle = returnToolTipText(mRgYearId, paramYear);
		}
	}

	/**
	 * Finds the button whose id matches and returns its text plus the separator, or empty for the
	 * "全部" button or when no button has that id.
	 */
	private String returnToolTipText(RadioGroup group, String id) {
		int checkId = Integer.parseInt(id);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rbtn = (RadioButton) group.getChildAt(i);
			if (rbtn.getId() == checkId) {
				String rbtName = rbtn.getText().toString();
				if (rbtName.equals("全部")) {
					rbtName = "";
				} else {
					rbtName += "\b+\b";
				}
				return rbtName;
			}
		}
		return "";
	}
	
	private void backToTop() {
		// Runs after 100 ms: toggling stack-from-bottom on and back off makes the list lay out
		// again from its top, then the popup window is closed if it is open.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!mListView.isStackFromBottom()) {
					mListView.setStackFromBottom(true);
				}
				mListView.setStackFromBottom(false);
				if (null!=mPw&&mPw.isShowing()) {
					mPw.dismiss();
				}
			}
		}, 100);
	}

	/**
	 * Fetches categories only when none are held, so repeated calls after a success do nothing;
	 * the dialog stays up until a content callback or a failure callback dismisses it.
	 */
	public void loadData() {
		if (mCategoryMap.isEmpty()) {
			mDialog.show();
			mCategoryNet.asyncLoadData(mChannel);
		}
	}

	/**
	 * Always requests page 1 with the current filters; the success callback replaces the list
	 * rather than appending to it.
	 */
	private void switchListViewData() {
		if (!isSwitchData) {
			mDialog.show();
			isSwitchData = true;
			mContentNet.asyncSwitchLoadData(mChannel, paramType, paramArea,
					paramYear, 1);
		}
	}

	/**
	 * Sets the paging state tag together with the footer's progress visibility and text, so the
	 * two stay matched.
	 */
	private void changeFooterState(String flag, int state, String text) {
		mListView.setTag(flag);
		mFooterProgress.setVisibility(state);
		mFooterTipText.setText(text);
	}

	@Override
	public void requestCategoryNameDataSuccess(
			final Map<String, List<AllCategorysBean>> map) {
		if (Constants.LOG)
			System.out.println("请求筛选分类成功");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The map is replaced as a whole. The loop then walks keys by index in the order
				// type, area, year for as many entries as the map holds, building both the inline
				// and the popup copy of each group from the same list.
				mCategoryMap.clear();
				mCategoryMap.putAll(map);
				for (int i = 0; i < mCategoryMap.size(); i++) {
					String key = mCategoryTitleKeys[i];
					if (key.equals(mCategoryTitleKeys[0])) {
						initRadioButton(mCategoryMap.get(key), mRgTypeId, key,
								paramType);
						initRadioButton(mCategoryMap.get(key), mPopupRgTypeId, key,
								paramType);
					} else if (key.equals(mCategoryTitleKeys[1])) {
						initRadioButton(mCategoryMap.get(key), mRgAreaId, key,
								paramArea);
						initRadioButton(mCategoryMap.get(key), mPopupRgAreaId, key,
								paramArea);
					} else if (key.equals(mCategoryTitleKeys[2])) {
						initRadioButton(mCategoryMap.get(key), mRgYearId, key,
								paramYear);
						initRadioButton(mCategoryMap.get(key), mPopupRgYearId, key,
								paramYear);
					}
					changeToolTipText(key);
				}
				changeToolTipText(); //提示
				// Content is requested only after the groups and tooltip are ready, using the
				// current paramPage.
				mContentNet.asyncLoadData(mChannel, paramType, paramArea,
						paramYear, paramPage);
			}
		});

	}

	@Override
	public void requestCategoryNameDataFailure() {
		if (Constants.LOG)
			System.out.println("请求筛选分类失败");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mReloadView.setVisibility(View.VISIBLE);
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void requestCategoryContentDataSuccess(
			final List<FilteredVideoBean> list, final int page) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (Constants.LOG)
					System.out.println("请求分类内容成功");
				mDialog.dismiss();
				// Page 1 appends to mList, which the reload path has already cleared; an empty
				// first page shows the no-result image and adds no header or footer.
				if (page == 1) {
					if (list.isEmpty()) { // 目录下没有视频
						System.out.println("没有相关的视频");
						mTipImg.setVisibility(View.VISIBLE);
					} else {
						if (!isHeader) {
							// Header and footer go in before setAdapter, which older ListView
							// versions require.
							mListView.addHeaderView(mHeaderView);
							mListView.addFooterView(mFooterView);
							isHeader = true;
						}
						mList.addAll(list);
						// A full first page leaves the tag at its idle value, so reaching the
						// footer requests page 2.
						mListView.setAdapter(mAdapter);
						// never full data to add footer tips
						if (list.size() < VIDEO_NUMBER) {
							changeFooterState(LISTVIEW_ALL_LOADED_STATE,
									View.GONE, "已加载完全部数据");
						}
					}
				} else if (page > 1 && page == paramPage) {
					// a later page of the list before a filter switch is dropped
					// An empty later page means the previous one was exactly full and nothing
					// remains.
					if (list.isEmpty()) {
						System.out.println("已加载完所有视频");
						changeFooterState(LISTVIEW_ALL_LOADED_STATE,
								View.GONE, "已加载完全部数据");
					} else {
						System.out.println("分页加载成功page=" + page);
						// Later pages are appended through the adapter.
						mAdapter.addMoreItem(list);
						if (list.size() < VIDEO_NUMBER) {
							/* all loaded data */
							changeFooterState(LISTVIEW_ALL_LOADED_STATE,
									View.GONE, "已加载完全部数据");
						} else {
							// A full page returns the tag to idle so the next footer scroll
							// requests the following page.
							changeFooterState(LISTVIEW_ORIGINAL_STATE,
									View.VISIBLE, "加载中…");
						}
					}
				}
			}
		});

	}

	@Override
	public void requestCategoryContentDataFailure() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (Constants.LOG)
					System.out.println("请求分类内容失败");
				// A failure on the first page shows the reload view. A failure on a later page
				// keeps the loaded items and only reports it in the footer; after a filter switch
				// paramPage is 1 again and the switched list stays.
				if (paramPage == 1) {
					if (mList.isEmpty()) {
						mReloadView.setVisibility(View.VISIBLE);
					}
							
				} else {
					// Stepping the page back means the next footer scroll asks for the same page
					// again, and the idle tag allows it.
					paramPage--;
					changeFooterState(LISTVIEW_ORIGINAL_STATE, View.GONE, "加载数据失败");
				}

				mDialog.dismiss();
			}
		});
	}

	@Override
	public void switchCategoryContentDataSuccess(
			final List<FilteredVideoBean> list) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (Constants.LOG)
					System.out.println("切换listview数据成功,List大小=" + list.size());
				// Cleared first so a new filter change can start another switch.
				isSwitchData = false;
				mList.clear();
				mList.addAll(list);
				mListView.setAdapter(mAdapter);
				if (mTipImg.getVisibility()==View.VISIBLE) {
					mTipImg.setVisibility(View.GONE);
				}
				// Resetting the page makes any older paging reply fail the page == paramPage test
				// in the content callback.
				paramPage = 1;
				// if have data
				if (!list.isEmpty()) {
					// Example: 7 items is under 12, so paging stops; exactly 12 leaves paging
					// open, and the next page may come back empty.
					if (list.size() >= 1 && list.size() < VIDEO_NUMBER) {
						changeFooterState(LISTVIEW_ALL_LOADED_STATE,
								View.GONE, "已加载完全部数据");
					} else {
						changeFooterState(LISTVIEW_ORIGINAL_STATE,
								View.VISIBLE, "加载中…");
					}
				} else {
					changeFooterState(LISTVIEW_ALL_LOADED_STATE, View.GONE,
							"暂无相关数据");
				}

				mDialog.dismiss();
			}
		});

	}

	@Override
	public void switchCategoryContentDataFailure() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (Constants.LOG)
					System.out.println("切换listview数据失败");
				// The list stays as it was, but the params already hold the new filter ids set by
				// the listener.
				Utils.showToastMsg(getActivity(), "更新数据失败",
						Toast.LENGTH_SHORT);
				isSwitchData = false;
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_video_loading_fail_layout:
			mReloadView.setVisibility(View.GONE);
			// Clearing the map makes loadData fetch the categories again. Clearing mList drops
			// items from the failed load. Fresh listeners skip the checks of the rebuilt buttons,
			// as on the first build, so the rebuild starts no filter switch.
			mCategoryMap.clear();
			mList.clear();
			setRadioButtonListener();
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any loading dialog still up is closed when the fragment pauses; the pending request is
		// not cancelled.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

}
