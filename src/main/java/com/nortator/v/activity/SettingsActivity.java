/*
 * Settings screen. It reads one boolean preference into a checkbox and writes each change back
 * straight away; the back text closes the screen and the feedback row opens FeedbackActivity.
 */
package com.nortator.v.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.v.swipe.SwipeBackActivity;

/**
 * 设置：the "isWifiOn" switch of the "settings" preferences, which the detail screen and the episode
 * tab read before playing on a mobile network, and the way into 意见反馈.
 */
public class SettingsActivity extends SwipeBackActivity {

	private TextView settings_back;
	private CheckBox cb_wifi;
	private RelativeLayout rl_feedback;
	private SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		settings_back = (TextView) findViewById(R.id.settings_back);
		cb_wifi = (CheckBox) findViewById(R.id.cb_wifi);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);

		mSp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// If the key was never written it counts as true, so on a fresh install the box starts
		// checked.
		cb_wifi.setChecked(mSp.getBoolean("isWifiOn", true));
		// The listener is attached after setChecked, so showing the stored value does not write it
		// back again.
		cb_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes to storage before it returns; its boolean result is not used.
				mSp.edit().putBoolean("isWifiOn", isChecked).commit();
			}
		});
		settings_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
			}
		});
	}
}
