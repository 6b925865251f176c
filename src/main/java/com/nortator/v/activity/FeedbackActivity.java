/*
 * Collects feedback text and an optional contact, encodes both into query parameters of a feedback
 * URL and POSTs it through the shared Volley request queue. A reply whose code is 200 shows a
 * thank-you toast and closes the screen; a network error shows the helper's message as a toast.
 * The soft keyboard is raised for the feedback field shortly after creation.
 */
package com.nortator.v.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.nortator.v.volley.CommonVolley;
import com.nortator.v.volley.CommonVolleyErrorHelper;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SwipeBackActivity {

	private TextView feedback_back;
	/**
	 * Kept for the Volley listeners, which run later and use it for toasts and error text.
	 */
	private FeedbackActivity mContext;
	private EditText et_feedback,et_message;
	private RelativeLayout rl_send_message;
	private String mSendFeedbackUrl;
	private RequestQueue mRequestQueue;
	/**
	 * Holds the last reply's code; parseFeedbackJson sets it and compares it with 200.
	 */
	private Integer code;

	@Override
	public void onResume() {
		super.onResume();
		// Each resume is paired with onPause below for the analytics agent's session tracking.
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
		setContentView(R.layout.activity_feedback);
		feedback_back = (TextView) findViewById(R.id.feedback_back);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_message = (EditText) findViewById(R.id.et_message);
		rl_send_message = (RelativeLayout) findViewById(R.id.rl_send_message);

		mContext = this;
		mRequestQueue = CommonVolley.getRequestQueue();
		feedback_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FeedbackActivity.this.finish();
			}
		});
		
		rl_send_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mFeedback = et_feedback.getText().toString();
				String mMessage = et_message.getText().toString();
				// Only an exactly empty feedback is refused; the contact field may be empty and is
				// still appended.
				if("".equals(mFeedback)){
					Utils.showToastMsg(FeedbackActivity.this, "请输入内容", Toast.LENGTH_SHORT);
				}else {
					 // Both fields are URL-encoded so that spaces, ampersands and non-ASCII text
					 // survive as query values; the request body itself is null.
					 mSendFeedbackUrl = new StringBuilder().append(Constants.BASE_URL).append(Constants.FEEDBACK)
							 .append(Constants.ADD).append(Constants.APP_TYPE).append(1)
							 .append(Constants.CONTENT).append(URLEncoder.encode(mFeedback))
							 .append(Constants.CONTACT_WAY).append(URLEncoder.encode(mMessage)).toString();
					Log.d(Constants.TAG, "mSendFeedbackUrl-->" + mSendFeedbackUrl);
					sendFeedback();
				}
			}
		});
		
		//显示虚拟键盘
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// showSoftInput runs on the timer's thread 200 ms after onCreate, not immediately.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {          
		         @Override    
		         public void run() 
		         {  
		        	 imm.showSoftInput(et_feedback, 0);  
		         }    
		         
		     }, 200);  
	}

	/**
	 * 发送反馈信息请求
	 */
	public void sendFeedback() {
		JsonObjectRequest sendFeedbackRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
				mSendFeedbackUrl, null, sendFeedbackSuccessListener(),responseErrorListener());
		mRequestQueue.add(sendFeedbackRequest);
	}
	
	/**
	 * 发送反馈信息返回结果解析
	 */
	private Response.Listener<JSONObject> sendFeedbackSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (Constants.LOG) {
					Log.d(Constants.TAG, "response=" + response);
				}
				try {
					parseFeedbackJson(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private void parseFeedbackJson(JSONObject response) throws JSONException {
		// A missing code key throws JSONException, which the listener catches and prints; any code
		// other than 200 leaves the screen open with no message.
		code = (Integer)response.get("code");
		if (code == 200){
			Utils.showToastMsg(mContext, "反馈成功，感谢您的宝贵意见！", Toast.LENGTH_SHORT);
			finish();
		}
	}

	private Response.ErrorListener responseErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The helper turns the Volley error into user-facing text using this activity's
				// context.
				String errorMsg = CommonVolleyErrorHelper.getExceptionInfo(error, mContext);
				Utils.showToastMsg(mContext, errorMsg, Toast.LENGTH_SHORT);
			}
		};
	}
}
