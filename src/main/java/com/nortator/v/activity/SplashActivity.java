package com.nortator.v.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.v.model.HotVideoBean;

/**
 * The launcher. A desktop shortcut made by VideoDetailActivity.addShortCut comes back here with the
 * video's extras and opens that video's detail; any other start opens MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Intent next;
		if (intent.getBooleanExtra("from_shortcut", false)) {
			// shortcut_id must be a decimal integer string; a missing or non-numeric value makes
			// parseInt throw NumberFormatException.
			HotVideoBean hotVideo = new HotVideoBean(Integer.parseInt(intent.getStringExtra("shortcut_id")), null,
					intent.getStringExtra("shortcut_channel"), intent.getStringExtra("shortcut_picture"),
					intent.getBooleanExtra("shortcut_done", false), intent.getStringExtra("shortcut_last"), null);
			next = new Intent(this, VideoDetailActivity.class);
			next.putExtra("flag", "homepage");
			next.putExtra("hotvideo", hotVideo);
		} else {
			next = new Intent(this, MainActivity.class);
		}
		startActivity(next);
		// Finished right away, so going back from the next screen skips this activity.
		finish();
	}
}
