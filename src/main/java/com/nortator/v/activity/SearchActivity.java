/*
 * Search screen. onCreate opens the history database, shows saved history and asks the server for
 * hot words. Each edit of the search box sends a tagged suggestion request, and a new one cancels
 * the old. Every way of choosing a word ends in search(), which saves the word to history, hides
 * the panel and puts a SearchResultFragment holding the URL-encoded word in the result container.
 * Back from the results removes that fragment and shows the panel again, and SlideListener
 * callbacks turn swipe-back on or off by result tab.
 */
package com.nortator.v.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.v.adapter.SearchTopAdapter;
import com.nortator.v.fragment.SearchResultFragment;
import com.nortator.v.model.SearchTopBean;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DBManager;
import com.nortator.v.utils.SortComparator;
import com.nortator.v.utils.Utils;
import com.nortator.v.volley.CommonVolley;
import com.nortator.v.volley.CommonVolleyErrorHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面：热门搜索、搜索历史、输入联想，搜索结果由SearchResultFragment显示
 */
public class SearchActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchResultFragment.SlideListener {

	/**
	 * Every suggestion request gets this tag, so cancelAll can drop any pending ones before the
	 * next keystroke or a search. Hot-word and click-report requests have no tag and are never
	 * cancelled by it.
	 */
	private static final String RELATED_TAG = "related";
	private TextView mBackTv, mSearchTv, mClearTv;
	private EditText mSearchEt;
	private LinearLayout mPanelLayout;
	private FrameLayout mResultLayout;
	private ListView mHotLv, mHistoryLv, mRelatedLv;
	private SearchTopAdapter mHotAdapter;
	private ArrayAdapter<String> mHistoryAdapter, mRelatedAdapter;
	/**
	 * Holds the hot words in the order mHotAdapter shows them, so onItemClick can look up the
	 * clicked bean by position.
	 */
	private ArrayList<SearchTopBean> mHotList = new ArrayList<SearchTopBean>();
	/**
	 * Set by search() in the same step that makes mResultLayout visible, and set to null when back
	 * hides it again.
	 */
	private SearchResultFragment mResultFragment;
	/**
	 * Opened in onCreate and closed in onDestroy; every history read and write goes through it in
	 * between.
	 */
	private DBManager mDB;
	private RequestQueue mRequestQueue;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics SDK can measure time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mDB = new DBManager(this);
		mRequestQueue = CommonVolley.getRequestQueue();
		// Must run before loadHistory(), which fills mHistoryAdapter, and that adapter is created
		// here.
		initViewControls();
		loadHistory();
		getHotWord();
		// 从个人中心的兴趣标签进入时直接搜索该标签
		if (getIntent().getBooleanExtra("isOutIn", false)) {
			// search() trims the name, puts it in the box, saves it and switches straight to the
			// results.
			search(getIntent().getStringExtra("name"));
		}
	}

	private void initViewControls() {
		mBackTv = (TextView) findViewById(R.id.search_back);
		mSearchTv = (TextView) findViewById(R.id.search_btn);
		mClearTv = (TextView) findViewById(R.id.search_history_clear);
		mSearchEt = (EditText) findViewById(R.id.search_et);
		mPanelLayout = (LinearLayout) findViewById(R.id.search_panel);
		mResultLayout = (FrameLayout) findViewById(R.id.search_result_container);
		mHotLv = (ListView) findViewById(R.id.search_hot_lv);
		mHistoryLv = (ListView) findViewById(R.id.search_history_lv);
		mRelatedLv = (ListView) findViewById(R.id.search_related_lv);
		mHotAdapter = new SearchTopAdapter(this);
		mHistoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mRelatedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mHotLv.setAdapter(mHotAdapter);
		mHistoryLv.setAdapter(mHistoryAdapter);
		mRelatedLv.setAdapter(mRelatedAdapter);
		mHotLv.setOnItemClickListener(this);
		mHistoryLv.setOnItemClickListener(this);
		mRelatedLv.setOnItemClickListener(this);
		mBackTv.setOnClickListener(this);
		mSearchTv.setOnClickListener(this);
		mClearTv.setOnClickListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 只显示最后一次输入的联想结果
				mRequestQueue.cancelAll(RELATED_TAG);
				// Trimmed, so input that is only spaces hides the suggestions and sends no
				// request.
				String word = s.toString().trim();
				if ("".equals(word)) {
					mRelatedLv.setVisibility(View.GONE);
				} else {
					getRelatedQuery(word);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_back:
			onBackPressed();
			break;
		case R.id.search_btn:
			// The raw box text; search() trims it and shows a toast instead of searching when
			// nothing is left.
			search(mSearchEt.getText().toString());
			break;
		case R.id.search_history_clear:
			// The history list is reloaded after clearing, so the visible list becomes empty too.
			mDB.ClearHistoryData();
			loadHistory();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.search_hot_lv:
			// Valid only because mHotAdapter was given this same sorted list.
			SearchTopBean bean = mHotList.get(position);
			// 上报热词点击，结果不处理
			mRequestQueue.add(new JsonObjectRequest(Request.Method.GET, Constants.HOTWORD_CLICK + bean.getId(),
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
						}
					}, null));
			// search() runs right away and does not wait for the click report.
			search(bean.getContent());
			break;
		case R.id.search_history_lv:
			// History rows are newest first because loadHistory reverses the stored order.
			search(mHistoryAdapter.getItem(position));
			break;
		case R.id.search_related_lv:
			search(mRelatedAdapter.getItem(position));
			break;
		}
	}

	/**
	 * 搜索关键字：保存搜索历史，用SearchResultFragment显示结果
	 */
	private void search(String word) {
		// Trimming here means " abc " is saved, shown and searched as "abc".
		word = word.trim();
		if ("".equals(word)) {
			Utils.showToastMsg(this, "请输入搜索内容", Toast.LENGTH_SHORT);
			return;
		}
		// setText fires the TextWatcher at once, and that queues a suggestion request for this
		// word.
		mSearchEt.setText(word);
		mSearchEt.setSelection(word.length());
		// Comes after setText on purpose. It cancels the request just queued, so its suggestion
		// list cannot appear over the results.
		mRequestQueue.cancelAll(RELATED_TAG);
		mRelatedLv.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so the result list gets the whole screen.
		imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);

		// 同一关键字只保留一条，并排到最前
		if (mDB.isHadHistoryData(word)) {
			mDB.DelHistoryData(word);
		}
		// Delete then insert, so searching "abc" again moves it from its old place to the top
		// after loadHistory reverses the list.
		mDB.insertHistoryData(word);
		loadHistory();

		// 结果页把关键字直接拼进URL，所以这里传编码后的关键字
		Bundle bundle = new Bundle();
		// URLEncoder uses UTF-8 and turns a space into "+", so "tom and jerry" is passed on as
		// "tom+and+jerry".
		bundle.putString("data", encode(word));
		mResultFragment = new SearchResultFragment();
		mResultFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes any earlier result fragment in the container, so a new search from the
		// result view still leaves only one.
		ft.replace(R.id.search_result_container, mResultFragment);
		ft.commit();
		mPanelLayout.setVisibility(View.GONE);
		mResultLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// 显示搜索结果时返回到热门搜索和搜索历史
		if (mResultLayout.getVisibility() == View.VISIBLE) {
			// mResultFragment is not null here, because the result layout only becomes visible in
			// search() right after it is set.
			getSupportFragmentManager().beginTransaction().remove(mResultFragment).commit();
			mResultFragment = null;
			mResultLayout.setVisibility(View.GONE);
			mRelatedLv.setVisibility(View.GONE);
			mPanelLayout.setVisibility(View.VISIBLE);
			// Needed because currentPosition may have turned swipe-back off while a later result
			// tab was showing.
			setSwipeBackEnable(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 结果页左右切换分类时，只在第一个分类允许滑动返回，以免和ViewPager的滑动冲突
	 */
	@Override
	public void currentPosition(int position) {
		// For example, tab 0 turns swipe-back on and tab 2 turns it off.
		setSwipeBackEnable(position == 0);
	}

	private void loadHistory() {
		ArrayList<String> list = mDB.getHistoryList();
		// 最近的搜索在前
		Collections.reverse(list);
		// ArrayAdapter notifies its list on clear and addAll by default, so no separate
		// notifyDataSetChanged call is needed.
		mHistoryAdapter.clear();
		mHistoryAdapter.addAll(list);
	}

	private String encode(String word) {
		try {
			// Every Java platform must support UTF-8, so the catch branch, which returns the word
			// unencoded, is not expected to run.
			return URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return word;
		}
	}

	/**
	 * 请求热门搜索
	 */
	private void getHotWord() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				Constants.BASE_URL + Constants.SEARCH + Constants.GET_HOT_WORD, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A JSONException is only logged, and the hot list keeps what it
							// showed before.
							parseHotWordJson(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, responseErrorListener());
		mRequestQueue.add(request);
	}

	private void parseHotWordJson(JSONObject response) throws JSONException {
		// Only code 200 replaces the list; any other code leaves the earlier hot words showing.
		if (response.getInt("code") == 200) {
			JSONArray data = response.getJSONArray("data");
			mHotList.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				mHotList.add(new SearchTopBean(item.getInt("id"), item.getString("content")));
			}
			// Sorted before it reaches the adapter, so mHotList positions still match the rows.
			Collections.sort(mHotList, new SortComparator());
			mHotAdapter.setData(mHotList);
		}
	}

	/**
	 * 请求输入联想
	 */
	private void getRelatedQuery(String word) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				Constants.BASE_URL + Constants.SEARCH + Constants.GET_RELATED_QUERY + encode(word), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							parseRelatedJson(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		request.setTag(RELATED_TAG);
		mRequestQueue.add(request);
	}

	private void parseRelatedJson(JSONObject response) throws JSONException {
		if (response.getInt("code") == 200) {
			JSONArray data = response.getJSONArray("data");
			mRelatedAdapter.clear();
			for (int i = 0; i < data.length(); i++) {
				mRelatedAdapter.add(data.getString(i));
			}
			// An empty "data" array hides the list instead of showing an empty panel.
			mRelatedLv.setVisibility(mRelatedAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private Response.ErrorListener responseErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorMsg = CommonVolleyErrorHelper.getExceptionInfo(error, SearchActivity.this);
				Utils.showToastMsg(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy; nothing after this point uses the database.
		mDB.CloseDB();
		super.onDestroy();
	}
}
