/*
 * Tests for the settings screen. Feedback opened from settings is refused when empty, then posted
 * to TestServer; the test checks the fields the server received. Turning off the Wi-Fi switch lets
 * the detail screen's play button start the player with no confirm dialog.
 */
package com.nortator.v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.player.VideoActivity;
import com.nortator.v.utils.NetworkUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/** Jobs 18 and 19: the Wi-Fi switch that the detail screen honours, and feedback sent from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {

	@Test
	public void feedbackIsRefusedEmptyAndSent() {
		// The list is the server's record of received feedback. The size is taken before sending,
		// so the check counts only this test's entry.
		List<Map<String, String>> received = TestServer.start().getFeedback();
		int before = received.size();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.rl_feedback).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

		// With no text the send is refused with a toast and the screen stays open.
		feedback.findViewById(R.id.rl_send_message).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("播放时偶尔卡顿 & 无声");
		((EditText) feedback.findViewById(R.id.et_message)).setText("qq 12345");
		feedback.findViewById(R.id.rl_send_message).performClick();
		// A successful send finishes the screen, so the wait ends when the server has answered.
		Waits.until("the thanks", feedback::isFinishing);
		assertEquals("反馈成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, received.size());
		Map<String, String> sent = received.get(before);
		// The "&" and the Chinese text must reach the server unchanged as the content field.
		assertEquals("播放时偶尔卡顿 & 无声", sent.get("content"));
		assertEquals("qq 12345", sent.get("contact_way"));
		// The app type goes with every feedback even though the user never enters it.
		assertEquals("1", sent.get("app_type"));
	}

	/** NATIVE: the detail screen blurs the poster, which needs real pixels */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wifiSwitchOffLetsTheDetailScreenPlayWithoutAsking() {
		TestServer.start();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox wifi = (CheckBox) settings.findViewById(R.id.cb_wifi);
		assertTrue("asks by default", wifi.isChecked());
		wifi.performClick();
		// The test device is not on Wi-Fi. With the switch still checked, the detail screen would
		// have asked first.
		assertFalse(NetworkUtil.isWifiNetwork(settings));

		Intent intent = new Intent().putExtra("flag", "homepage").putExtra("hotvideo", new HotVideoBean(201, "movie", ""));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.video_detail_name);
		// The title is set only after the detail has loaded.
		Waits.until("the detail", () -> "星际拾荒者".contentEquals(title.getText()));
		detail.findViewById(R.id.video_detail_play).performClick();
		assertNull("no confirm dialog", ShadowAlertDialog.getLatestAlertDialog());
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("online", play.getStringExtra("flag"));
	}
}
