/*
 * Shows one paged list of search results for the movie channel, fed by MySearchAsyncTask. onCreate
 * builds the query URL from the "data" argument and the result callback. joinIn, which
 * SearchResultFragment calls the first time the movie tab is selected, and the list's load-more
 * listener both run the task with that URL and the current page number. The callback parses the
 * reply, appends the page to the adapter's backing list, advances the page and marks the list full
 * once no more can load. The callback touches views that onCreateView creates, so that must run
 * first.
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

public class SearchMovieResultFragment extends Fragment {
	private MySearchAsyncTask aTask;
	private String url;
	private PullToRefreshListView lv;
	private RelativeLayout relate;
	private ImageView textname;
	private String data;
	private MySearchTaskCallback cb;
	/**
	 * Only the most recently parsed page; replaced on every reply.
	 */
	private ArrayList<SearchResultData> list=new ArrayList<SearchResultData>();
	/**
	 * Every page loaded so far; it is shared with the adapter, so it is only appended to or
	 * cleared.
	 */
	private ArrayList<SearchResultData> lists=new ArrayList<SearchResultData>();
	private SearchResultAdapter adapter;
	private SearchResultData searchResultData;
	private HotVideoBean video;
	private String keyword;
	private LoadingDialog mLoadingDialog;
	/**
	 * Next page to request, starting at 1 and passed to the task as its second argument.
	 */
	private int pageNoMovie = 1;
	public static SearchMovieResultFragment getInstance(Bundle bundle){
		SearchMovieResultFragment searchMovieResultFragment = new SearchMovieResultFragment();
		searchMovieResultFragment.setArguments(bundle);
		return searchMovieResultFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(getActivity());
		keyword = getArguments().getString("data");
		// The keyword is joined in as given, so the "data" argument must be set. The channel is
		// fixed to "movie", and VISINUM after LIMIT is the page size.
		url=Constants.BASE_URL+Constants.SEARCH+Constants.QUERY+Constants.QUERY_STR+keyword+Constants.LIMIT+Constants.VISINUM+Constants.CHANNEL+"movie"+Constants.PAGE;
		cb = new MySearchTaskCallback() {
			@Override
			public void onResult(String result) {
				// Parsing sets both list and the movie total; on failure nothing else in the
				// callback runs.
				if (!parseCategoryJson(result)) {
					// A failed request or an unreadable reply is told as such; the page number
					// stays, so the next load asks for the same page again.
					lv.onLoadMoreComplete();
					Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Total movie hits across all pages as reported by the server.
				MaxDateNum = Integer.parseInt(movie);
				relate.setVisibility(View.GONE);
				// A page with rows is appended and the footer goes back to allowing more loads.
				if(list != null && list.size() != 0){
					lists.addAll(list);
					lv.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}else if (list==null || list.size()==0){
					System.out.println("microfilm-----");
					lv.onLoadMoreComplete_full();
					if (MaxDateNum == 0) {
						relate.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
					if(MaxDateNum!=0){
						Toast.makeText(getActivity(), "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				}
				// The page advances even when the reply held no rows, so the next request skips
				// past this page.
				pageNoMovie=pageNoMovie+1;
				// For example, with a total of 5 and a page size of at least 5, the first page
				// already holds everything and loading stops.
				if (MaxDateNum <= Constants.VISINUM) {
					lv.onLoadMoreComplete_full();
				}
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		};
	}
	private int lastVisibleIndex;
	/**
	 * Last parsed total, compared with 0 and with the page size above.
	 */
	private int MaxDateNum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_result, null);
		relate = (RelativeLayout)v.findViewById(R.id.relate);
		textname=(ImageView)v.findViewById(R.id.textname);
		lv = (PullToRefreshListView) v.findViewById(R.id.search_all_lv);
		// The adapter and the callback share lists, which is why the callback appends to it in
		// place.
		adapter=new SearchResultAdapter(getActivity(), lists);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onClick);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Uses the page number at the time of the pull; concurrent pulls would ask for the
				// same page.
				new MySearchAsyncTask(SearchMovieResultFragment.this,
						cb).execute(url, Integer.toString(pageNoMovie));
			}

		});

		return v;
	}
	public void joinIn() {
		new MySearchAsyncTask(SearchMovieResultFragment.this, cb).execute(
				url, Integer.toString(pageNoMovie));
	}
	/**
	 * Movie total as text, defaulting to "0".
	 */
	private String movie = "0";
	private boolean parseCategoryJson(String categoryJson) {
		// Reset so that a reply whose total lacks a "movie" key counts as 0 hits.
		movie = "0";
		try {
			list = new ArrayList<SearchResultData>();
			JSONObject jsonObj = new JSONObject(categoryJson);
			JSONObject dataObject = jsonObj.getJSONObject("data");
			JSONObject totalObject=dataObject.getJSONObject("total");
			Iterator<String> iterator1 = totalObject.keys();
			while (iterator1.hasNext()) {
				String key1 = iterator1.next();
				// Only the "movie" entry of total is read; the other channels' counts are ignored.
				if(key1.equals("movie")){
					movie = totalObject.getString("movie");
				}
			}
			JSONArray datalistObject = dataObject.getJSONArray("datalist");
			for (int j = 0; j < datalistObject.length(); j++) {
				searchResultData = new SearchResultData();
				// 0 stays as last unless the item carries a "last" key.
				searchResultData.setLast(0);
				JSONObject jsonObject2 = datalistObject.getJSONObject(j);
				Iterator<String> iterator = jsonObject2.keys();
				// Copies just the recognised keys that the item has.
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("id")) {
						searchResultData.setId(jsonObject2.getInt("id"));
					}
					if (key.equals("area")) {
						searchResultData.setArea(jsonObject2.getString("area"));
					}
					if (key.equals("title")) {
						searchResultData.setTitle(jsonObject2.getString("title"));
					}
					if (key.equals("type")) {
						searchResultData.setType(jsonObject2.getString("type"));
					}
					if (key.equals("showtimes")) {
						searchResultData.setShowtimes(jsonObject2.getString("showtimes"));
					}
					if (key.equals("director")) {
						searchResultData.setDirector(jsonObject2.getString("director"));
					}
					if (key.equals("last")) {
						searchResultData.setLast(jsonObject2.getInt("last"));
					}
					if (key.equals("starring")) {
						searchResultData.setStarring(jsonObject2.getString("starring"));
					}
					if (key.equals("poster_url")) {
						searchResultData.setPoster_url(jsonObject2.getString("poster_url"));
					}
					if (key.equals("channel")) {
						searchResultData.setChannel(jsonObject2.getString("channel"));
					}
				}
				list.add(searchResultData);
				System.out.println("list--->" + list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return false;
	}
	private AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			video = new HotVideoBean();
			// the list has a header row, so item positions start at 1
			searchResultData=lists.get(position - 1);
			video.setId(searchResultData.getId());
			video.setChannel(searchResultData.getChannel());
			video.setSmallPicture(searchResultData.getPoster_url());
			Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
			intent.putExtra("flag", "homepage");
			intent.putExtra("hotvideo", video);
			startActivity(intent);
		}
	};
	@Override
	public void onDestroy() {
		// Empties the shared row list when the fragment is destroyed.
		lists.clear();
		super.onDestroy();
	}
}
