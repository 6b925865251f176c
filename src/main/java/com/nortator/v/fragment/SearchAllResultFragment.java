/*
 * Shows paged search results from every channel for the query passed in the fragment arguments
 * under "data". onCreate builds the request URL and the result callback, then starts the first
 * fetch through joinIn. Later pages are fetched from the list view's load-more listener, using the
 * same URL and the current pageNoALL. Each reply is parsed by parseCategoryJson into list and the
 * five per-channel totals, and the callback appends list onto lists, which backs the adapter.
 * Tapping a row opens VideoDetailActivity with a HotVideoBean built from that row's id, channel
 * and poster.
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
import com.nortator.v.utils.DBManager;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAllResultFragment extends Fragment {

	private LoadingDialog mLoadingDialog;
	private ImageView textname;
	private RelativeLayout relate;
	private String data;
	private String string;
	/**
	 * Holds only the rows parsed from the latest reply, and each parse replaces it with a new
	 * list; lists below gathers every page and is the adapter's backing list, so it grows only by
	 * addAll followed by notifyDataSetChanged.
	 */
	private ArrayList<SearchResultData> list = new ArrayList<SearchResultData>();
	private ArrayList<SearchResultData> lists = new ArrayList<SearchResultData>();
	private PullToRefreshListView lv;
	private SearchResultAdapter adapter;
	private String url;
	private MySearchAsyncTask aTask;
	private MySearchTaskCallback cb;
	private int lastVisibleIndex;
	private DBManager mDB;
	private HotVideoBean video;
	private HotVideoBean vedio;

	private SearchResultData searchResultData;
	/**
	 * Page number sent with the next request; it goes up by one after every parsed response,
	 * whether or not that response held rows.
	 */
	private int pageNoALL = 1;
	/**
	 * Per-channel result counts as strings, taken from the reply's total object; each parse first
	 * resets them to "0", so a channel missing from a reply counts as zero.
	 */
	private String teleplay = "0";
	private String movie = "0";
	private String variety = "0";
	private String cartoon = "0";
	private String microfilm = "0";
	/**
	 * Sum of the five channel totals from the latest reply; zero together with an empty page means
	 * the search found nothing at all.
	 */
	private int MaxDateNum;	
		
	private AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			video = new HotVideoBean();
			// the list view's first row is the pull-to-refresh header
			searchResultData = lists.get(position-1);
			video.setId(searchResultData.getId());
			video.setChannel(searchResultData.getChannel());
			video.setSmallPicture(searchResultData.getPoster_url());
			Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
			intent.putExtra("flag", "homepage");
			intent.putExtra("hotvideo", video);
			startActivity(intent);	
		}
	};
	
	/**
	 * Needs arguments holding the query under "data", as set by getInstance. The query is joined
	 * into the URL as given, and the page number goes to the task as a separate argument.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDB = new DBManager(getActivity());
		mLoadingDialog = new LoadingDialog(getActivity());
		string = getArguments().getString("data");
		url = Constants.BASE_URL + Constants.SEARCH + Constants.QUERY
				+ Constants.QUERY_STR + string + Constants.LIMIT
				+ Constants.VISINUM + Constants.PAGE;
		
		cb = new MySearchTaskCallback() {
			
			@Override
			public void onResult(String response) {

				if (!parseCategoryJson(response)) {
					// A failed request or an unreadable reply is told as such; the page number
					// stays, so the next load asks for the same page again.
					lv.onLoadMoreComplete();
					Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Integer.parseInt throws NumberFormatException if a total is not a plain integer
				// string. Example: teleplay "3", movie "5" and the rest "0" give MaxDateNum 8.
				MaxDateNum = Integer.parseInt(teleplay)+ Integer.parseInt(movie)+ Integer.parseInt(variety)+ Integer.parseInt(cartoon)+ Integer.parseInt(microfilm);
				relate.setVisibility(View.GONE);
				// A page with rows is appended and loading is reset for more. An empty page marks
				// loading as full, and if every channel total was zero the empty-state layout
				// replaces the list.
				if (list != null && list.size() != 0) {
					
					lists.addAll(list);
					lv.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
					
				} else {				
					System.out.println("microfilm-----");
					lv.onLoadMoreComplete_full();
					if(MaxDateNum ==0){
						relate.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}	
					if(MaxDateNum !=0){
						Toast.makeText(getActivity(), "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				}
				pageNoALL++;
				
				// Loading is marked full even after a non-empty page when the total fits in one
				// page. Example: with a page size of 10 and totals summing to 8, the first page
				// already holds every row.
				if(MaxDateNum<=Constants.VISINUM){
					lv.onLoadMoreComplete_full();
				}
				
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		};
		joinIn();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_result, null);
		relate = (RelativeLayout)v.findViewById(R.id.relate);
		textname = (ImageView) v.findViewById(R.id.textname);
		lv = (PullToRefreshListView) v.findViewById(R.id.search_all_lv);
		adapter = new SearchResultAdapter(getActivity(), lists);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onClick);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
	
			@Override
			public void onLoadMore() {
				// A new task is built for each load, because an AsyncTask instance can execute
				// only once.
				new MySearchAsyncTask(SearchAllResultFragment.this, cb).execute(url, Integer.toString(pageNoALL));
			}
		});
		return v;
	}

	public void joinIn() {
		new MySearchAsyncTask(SearchAllResultFragment.this, cb).execute(url, Integer.toString(pageNoALL));
	}

	public static SearchAllResultFragment getInstance(Bundle bundle) {
		SearchAllResultFragment searchResultFragment = new SearchAllResultFragment();
		searchResultFragment.setArguments(bundle);
		return searchResultFragment;
	}

	/**
	 * Resets the totals and replaces list, then fills both from the reply's data object:
	 * data.total holds per-channel counts and data.datalist holds the rows. Each row's keys are
	 * matched against known names; unknown keys are ignored, and a field missing from a row keeps
	 * SearchResultData's default. Any exception, such as a missing data, total or datalist, is
	 * caught and gives false, and list may then hold the rows parsed before the failure.
	 */
	private boolean parseCategoryJson(String jsonStr) {
		teleplay = "0";
		movie = "0";
		variety = "0";
		cartoon = "0";
		microfilm = "0";
		try {
			list = new ArrayList<SearchResultData>();
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONObject total = data.getJSONObject("total");

			Iterator<String> it = total.keys();
			String totalKey = "";
			while (it.hasNext()) {
				totalKey = it.next();
				if(totalKey.equals("teleplay")){
					teleplay = total.getString("teleplay");
				}
				if(totalKey.equals("movie")){
					movie = total.getString("movie");
				}
				if(totalKey.equals("variety")){
					variety = total.getString("variety");
				}
				if(totalKey.equals("cartoon")){
					cartoon = total.getString("cartoon");
				}
				if(totalKey.equals("microfilm")){
					microfilm = total.getString("microfilm");
				}
			}

			JSONArray dataA = data.getJSONArray("datalist");
			for (int i = 0; i < dataA.length(); i++) {
				searchResultData = new SearchResultData();
				JSONObject jsonObject2 = dataA.getJSONObject(i);
				Iterator<String> its = jsonObject2.keys();
				String key = "";
				while (its.hasNext()) {
					key = its.next();
					if(key.equals("id")){
						searchResultData.setId(jsonObject2.getInt("id"));
					}
					if(key.equals("area")){
						searchResultData.setArea(jsonObject2.getString("area"));
					}
					if(key.equals("title")){
						searchResultData.setTitle(jsonObject2.getString("title"));
					}
					if(key.equals("type")){
						searchResultData.setType(jsonObject2.getString("type"));
					}
					if(key.equals("showtimes")){
						searchResultData.setShowtimes(jsonObject2.getString("showtimes"));
					}
					if(key.equals("director")){
						searchResultData.setDirector(jsonObject2.getString("director"));
					}
					if(key.equals("last")){
						searchResultData.setLast(jsonObject2.getInt("last"));
					}
					if(key.equals("starring")){
						searchResultData.setStarring(jsonObject2.getString("starring"));
					}
					if(key.equals("poster_url")){
						searchResultData.setPoster_url(jsonObject2.getString("poster_url"));
					}
					if(key.equals("channel")){
						searchResultData.setChannel(jsonObject2.getString("channel"));
					}
				}
				list.add(searchResultData);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Drops the gathered rows and closes the DBManager created in onCreate.
		lists.clear();
		mDB.CloseDB();
		super.onDestroy();
	}
}
