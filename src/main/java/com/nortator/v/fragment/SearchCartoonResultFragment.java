/*
 * Shows paged search results limited to the cartoon channel for the query given in the fragment
 * arguments under "data". The URL adds a channel filter, and only the cartoon total drives the
 * empty and full states. onCreate builds the URL and callback but starts no request, so the first
 * page is fetched only when joinIn is called or the list fires a load-more. Both of these pass the
 * current pageNoCartoon. Rows parsed from each reply go into list and are appended to lists, which
 * backs the adapter.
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

public class SearchCartoonResultFragment extends Fragment {

	private LoadingDialog mLoadingDialog;
	private ImageView textname;
	private RelativeLayout relate;
	private String data;
	private String string;
	/**
	 * Replaced on every parse and holds only the latest reply's rows; lists gathers every page and
	 * is what the adapter shows.
	 */
	private ArrayList<SearchResultData> list = new ArrayList<SearchResultData>();
	private ArrayList<SearchResultData> lists = new ArrayList<SearchResultData>();
	private PullToRefreshListView lv;
	private SearchResultAdapter adapter;
	private String url;
	private MySearchAsyncTask aTask;
	private MySearchTaskCallback cb;
	private int lastVisibleIndex;
	private HotVideoBean video;

	private SearchResultData searchResultData;
	/**
	 * Page number for the next cartoon request; it is incremented after every parsed response.
	 */
	private int pageNoCartoon = 1;
	/**
	 * Cartoon result count from the latest reply's total object, kept as a string and reset to "0"
	 * before every parse.
	 */
	private String cartoon = "0";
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
	}};
	
	public void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);

		mLoadingDialog = new LoadingDialog(getActivity());
		string = getArguments().getString("data");
		// Same search URL as the unfiltered query plus a channel filter for "cartoon"; the page
		// number is passed to the task as a separate argument.
		url = Constants.BASE_URL + Constants.SEARCH + Constants.QUERY
				+ Constants.QUERY_STR + string + Constants.LIMIT
				+ Constants.VISINUM + Constants.CHANNEL + "cartoon" + Constants.PAGE;
		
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
				// A total that is not a plain integer makes parseInt throw here, outside the
				// parser's catch.
				MaxDateNum = Integer.parseInt(cartoon);
				relate.setVisibility(View.GONE);
				// Rows are appended and loading continues. An empty page marks loading full, and a
				// zero cartoon total swaps the list for the empty-state layout instead of showing
				// the no-more-data toast.
				if (list != null && list.size() != 0) {
					
					lists.addAll(list);
					lv.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
					
				} else {				
					System.out.println("cartoon-----");
					lv.onLoadMoreComplete_full();
					if(MaxDateNum ==0){
						relate.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}	
					if(MaxDateNum !=0){
						Toast.makeText(getActivity(), "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				}
				// Advanced only after a reply that parsed; a failed reply returns early, so the
				// same page is asked for again.
				pageNoCartoon++;
				
				// Example: with a page size of 10 and a cartoon total of 7, loading is marked full
				// right after the first page.
				if(MaxDateNum<=Constants.VISINUM){
					lv.onLoadMoreComplete_full();
				}
				
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		};
		aTask = new MySearchAsyncTask(SearchCartoonResultFragment.this, cb);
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
				new MySearchAsyncTask(SearchCartoonResultFragment.this, cb).execute(url, Integer.toString(pageNoCartoon));
			}
		});
		return v;
	}

	public void joinIn() {
		// Fetches the page given by pageNoCartoon; because onCreate sends no request, this or a
		// load-more event is what loads the first page.
		new MySearchAsyncTask(SearchCartoonResultFragment.this, cb).execute(url, Integer.toString(pageNoCartoon));
	}

	public static SearchCartoonResultFragment getInstance(Bundle bundle) {
		SearchCartoonResultFragment searchResultFragment = new SearchCartoonResultFragment();
		searchResultFragment.setArguments(bundle);
		return searchResultFragment;
	}

	/**
	 * Reads data.total for the cartoon count, then turns each datalist entry into a
	 * SearchResultData by matching its keys against known names. Any parse error, such as a
	 * missing data, total or datalist, is caught and gives false.
	 */
	private boolean parseCategoryJson(String jsonStr) {
		cartoon = "0";
		try {
			list = new ArrayList<SearchResultData>();
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONObject total = data.getJSONObject("total");

			Iterator<String> it = total.keys();
			while (it.hasNext()) {
				String totalKey = it.next();
				if(totalKey.equals("cartoon")){
					cartoon = total.getString("cartoon");
				}
			}

			JSONArray dataA = data.getJSONArray("datalist");
			for (int i = 0; i < dataA.length(); i++) {
				searchResultData = new SearchResultData();
				JSONObject jsonObject2 = dataA.getJSONObject(i);
				Iterator<String> its = jsonObject2.keys();
				while (its.hasNext()) {
					String key = its.next();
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
					}else if (!jsonObject2.has("last")) {
						searchResultData.setLast(0);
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
				System.out.println("list--->"+list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		lists.clear();
		// Paging state is reset along with the rows; the counter goes to 0 here, whereas a new
		// instance starts at 1.
		pageNoCartoon = 0;
		super.onDestroy();
	}
}
