/*
 * Lists search results for the "variety" channel and extends the list page by page. The query URL
 * is built once in onCreate from the "data" argument, together with one callback shared by all
 * requests. joinIn and the load-more listener each run a MySearchAsyncTask with that URL and
 * pageNoVariety. The callback parses each reply into list, appends it to lists, which the adapter
 * displays, and moves to the next page. A row tap copies the entry into a HotVideoBean and starts
 * VideoDetailActivity.
 */
package com.nortator.v.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.adapter.SearchResultAdapter;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.MySearchTaskCallback;
import com.nortator.v.model.SearchResultData;
import com.nortator.v.net.MySearchAsyncTask;
import com.nortator.v.utils.Constants;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVarietyResultFragment extends Fragment {
	private PullToRefreshListView lv;
	private LoadingDialog mLoadingDialog;
	private MySearchTaskCallback cb;
	private ImageView textname;
	private String string;
	private SearchResultAdapter adapter;
	/**
	 * Replaced by parseCategoryJson on every call, so it only ever holds the latest page.
	 */
	private ArrayList<SearchResultData> list = new ArrayList<SearchResultData>();
	/**
	 * Accumulates all pages in the order they arrive. It is the adapter's data, so appended rows
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<SearchResultData> lists = new ArrayList<SearchResultData>();
	private String data;
	private int lastVisibleIndex;
	/**
	 * Starts at 1 and is sent with every request. The callback raises it only after a reply
	 * parses.
	 */
	private int pageNoVariety = 1;
	private String url;
	private int MaxDateNum;
	private MySearchAsyncTask aTask;
	private RelativeLayout relate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(getActivity());
		string = getArguments().getString("data");
		// No page number is in this string; it ends at Constants.PAGE, and the page goes to the
		// task separately as the second execute argument. VISINUM after LIMIT makes it the page
		// size in the query.
		url = Constants.BASE_URL + Constants.SEARCH + Constants.QUERY
				+ Constants.QUERY_STR + string + Constants.LIMIT
				+ Constants.VISINUM + Constants.CHANNEL + "variety"+ Constants.PAGE;
		cb = new MySearchTaskCallback() {
			@Override
			public void onResult(String result) {
				if (!parseCategoryJson(result)) {
					// A failed request or an unreadable reply is told as such; the page number
					// stays, so the next load asks for the same page again.
					lv.onLoadMoreComplete();
					Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The "variety" total from the response, or "0" when the total object lacks that
				// key; this decides the empty-result view below.
				MaxDateNum = Integer.parseInt(variety);
				relate.setVisibility(View.GONE);
				// The page came back empty. A total of zero swaps the list for the empty-result
				// layout relate. Any other total means the end was reached, so a no-more-data
				// toast is shown.
				if (list == null || list.size() == 0) {
					System.out.println("microfilm-----");
					lv.onLoadMoreComplete_full();
					if (MaxDateNum == 0) {
						relate.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
					if (MaxDateNum != 0)
						Toast.makeText(getActivity(), "没有更多数据了....",
								Toast.LENGTH_SHORT).show();
				} else {
					lists.addAll(list);
					lv.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}
				// The page number advances even when the page was empty.
				pageNoVariety++;
				// When the whole total fits within one page size, loading more is ended as well.
				// For example, with VISINUM 10 and a total of 3, no second page is needed.
				if (MaxDateNum <= Constants.VISINUM) {
					lv.onLoadMoreComplete_full();
				}
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_result, null);
		relate = (RelativeLayout) v.findViewById(R.id.relate);
		textname = (ImageView) v.findViewById(R.id.textname);
		lv = (PullToRefreshListView) v.findViewById(R.id.search_all_lv);
		adapter = new SearchResultAdapter(getActivity(), lists);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onClick);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The page number is read when the user reaches the end of the list, not when the listener
		// is set.
		lv.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new MySearchAsyncTask(SearchVarietyResultFragment.this, cb)
						.execute(url,Integer.toString(pageNoVariety));
			}
		});
		return v;
	}
	
	/**
	 * Nothing in the class calls this, so the first page depends on an outside caller or on the
	 * list's load-more listener. onCreateView must have run first, since the callback touches lv,
	 * relate and adapter.
	 */
	public void joinIn(){
		new MySearchAsyncTask(SearchVarietyResultFragment.this, cb)
				.execute(url,Integer.toString(pageNoVariety));
	}
	
	/**
	 * Overwritten by both the parser and the click listener; neither reads what the other stored.
	 */
	private SearchResultData searchResultData;
	private String variety = "0";
	/**
	 * Any exception becomes false: the reply is not JSON, data.total or data.datalist is missing,
	 * or a field has the wrong type, such as a non-numeric "last". On success, list holds the
	 * datalist items in array order. Only the keys tested below are copied, and a missing key
	 * keeps the field's default.
	 */
	private boolean parseCategoryJson(String param) {
		variety = "0";
		try {
			list = new ArrayList<SearchResultData>();
			JSONObject jsonObject = new JSONObject(param);
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			JSONObject total = jsonObject1.getJSONObject("total");
			Iterator its = total.keys();
			while (its.hasNext()) {
				String key1 = (String) its.next();
				if (key1.equals("variety")) {
					variety = total.getString("variety");
				}
			}
			JSONArray jayy = jsonObject1.getJSONArray("datalist");
			for (int i = 0; i < jayy.length(); i++) {
				searchResultData = new SearchResultData();
				// default when the item has no "last" field
				searchResultData.setLast(0);
				JSONObject jsonObject2 = jayy.getJSONObject(i);
				Iterator it = jsonObject2.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					if (key.equals("id"))
						searchResultData.setId(jsonObject2.getInt("id"));
					if (key.equals("area"))
						searchResultData.setArea(jsonObject2.getString("area"));
					if (key.equals("title"))
						searchResultData.setTitle(jsonObject2
								.getString("title"));
					if (key.equals("type"))
						searchResultData.setType(jsonObject2.getString("type"));
					if (key.equals("showtimes"))
						searchResultData.setShowtimes(jsonObject2
								.getString("showtimes"));
					if (key.equals("director"))
						searchResultData.setDirector(jsonObject2
								.getString("director"));
					if (key.equals("last"))
						searchResultData.setLast(jsonObject2.getInt("last"));
					if (key.equals("starring"))
						searchResultData.setStarring(jsonObject2
								.getString("starring"));
					if (key.equals("poster_url"))
						searchResultData.setPoster_url(jsonObject2
								.getString("poster_url"));
					if (key.equals("channel"))
						searchResultData.setChannel(jsonObject2
								.getString("channel"));

				}
				list.add(searchResultData);
				System.out.println("list--->" + list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * The caller's bundle must hold the search text under "data" for onCreate to read.
	 */
	public static SearchVarietyResultFragment getInstance(Bundle bundle) {
		SearchVarietyResultFragment searchVarietyResultFragment = new SearchVarietyResultFragment();
		searchVarietyResultFragment.setArguments(bundle);
		return searchVarietyResultFragment;
	}
	private HotVideoBean video;
	private AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			video = new HotVideoBean();
			// Positions are shifted by one against lists: position 1 maps to lists.get(0), and
			// position 0 has no entry.
			searchResultData = lists.get(position - 1);
			video.setId(searchResultData.getId());
			video.setChannel(searchResultData.getChannel());
			video.setSmallPicture(searchResultData.getPoster_url());
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			// The detail screen receives only id, channel and the poster URL, which is set as the
			// small picture.
			intent.putExtra("flag", "homepage");
			intent.putExtra("hotvideo", video);
			startActivity(intent);
		}
	};
	@Override
	public void onDestroy() {
		// Clears the shown results when the fragment is destroyed; the page counter is not reset.
		lists.clear();
		super.onDestroy();
	}
}
