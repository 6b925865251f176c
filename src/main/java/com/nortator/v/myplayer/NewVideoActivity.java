package com.nortator.v.myplayer;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.v.player.VideoActivity;

/**
 * 新详情页的播放器：即VideoActivity在线播放，只是换成详情页的参数(url、list中的第pos集、
 * lastPosition)，离开时不自己存观看记录，而是返回currentPlayPos(毫秒)和index(从1起的集数)，
 * 由详情页保存。
 */
public class NewVideoActivity extends VideoActivity {
	private String index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		index = String.valueOf(intent.getIntExtra("pos", 0) + 1);
		intent.putExtra("flag", "online");
		intent.putExtra("weburl", intent.getStringExtra("url"));
		if (intent.hasExtra("list"))
			intent.putExtra("displayName", "第" + index + "集");
		String lastPosition = intent.getStringExtra("lastPosition");
		if (lastPosition != null)
			intent.putExtra("time", Long.parseLong(lastPosition));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLeave(long position, boolean finished) {
		Intent data = new Intent();
		data.putExtra("currentPlayPos", position);
		data.putExtra("index", index);
		setResult(RESULT_OK, data);
	}
}
