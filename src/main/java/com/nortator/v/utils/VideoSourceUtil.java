/*
 * Maps a short source key to a SelectSourceBean that carries an icon resource, a display name and
 * the key, for showing which site a video comes from. The one static method compares the key
 * against a fixed chain of exact, case-sensitive strings and returns a new bean for the first
 * match, or null when nothing matches.
 */
package com.nortator.v.utils;

import com.nortator.v.activity.R;
import com.nortator.v.model.SelectSourceBean;

public class VideoSourceUtil {
	/**
	 * 根据视频源名称匹配相应的SelectSourceBean
	 * @param key:视频源名称:如 qq
	 * @return 匹配的SelectSourceBean，没有匹配时为null
	 */
	public static SelectSourceBean returnSource(String key){
		// Stays null unless a branch below matches; for example "QQ" or " qq" match nothing and
		// yield null.
		SelectSourceBean bean=null;
		// key must be non-null, because calling equals on a null key throws NullPointerException
		// before any branch runs.
		if (key.equals("youku")) {
			// In every branch the key is passed twice, as the third and the fourth constructor
			// argument.
			bean=new SelectSourceBean(R.drawable.youku_ico, "优酷", key, "youku");
		}else if (key.equals("iqiyi")) {
			bean=new SelectSourceBean(R.drawable.iqiyi_ico, "爱奇艺", key, "iqiyi");
		}else if (key.equals("qq")) {
			bean=new SelectSourceBean(R.drawable.qq_ico, "腾讯视频", key, "qq");
		}else if (key.equals("tudou")) {
			bean=new SelectSourceBean(R.drawable.tudou_ico, "土豆", key, "tudou");
		}else if (key.equals("kankan")) {
			bean=new SelectSourceBean(R.drawable.kankan_ico, "迅雷看看", key, "kankan");
		}else if (key.equals("sina")) {
			bean=new SelectSourceBean(R.drawable.sina_ico, "新浪", key, "sina");
		}else if (key.equals("sohu")) {
			bean=new SelectSourceBean(R.drawable.sohu_ico, "搜狐", key, "sohu");
		}else if (key.equals("ku6")) {
			bean=new SelectSourceBean(R.drawable.ku6_ico, "酷6网", key, "ku6");
		}else if (key.equals("letv")) {
			bean=new SelectSourceBean(R.drawable.letv_ico, "乐视网", key, "letv");
		}else if (key.equals("funshion")) {
			bean=new SelectSourceBean(R.drawable.funshion_ico, "风行网", key, "funshion");
		}else if (key.equals("pptv")) {
			bean=new SelectSourceBean(R.drawable.pptv_ico, "PPTV", key, "pptv");
		}else if (key.equals("pps")) {
			bean=new SelectSourceBean(R.drawable.pps_ico, "PPS", key, "pps");
		}else if (key.equals("56")) {
			bean=new SelectSourceBean(R.drawable.d56_ico, "56网", key, "56");
		}else if (key.equals("m1905")) {
			bean=new SelectSourceBean(R.drawable.m1905_ico, "电影网", key, "m1905");
		}else if (key.equals("cntv")) {
			bean=new SelectSourceBean(R.drawable.cntv_ico, "央视网", key, "cntv");
		}else if (key.equals("wasu")) {
			bean=new SelectSourceBean(R.drawable.wasu_ico, "华数TV", key, "wasu");
		}else if (key.equals("iptv")) {
			// The keys iptv, fun and hunantv reuse the funshion icon instead of having their own.
			bean=new SelectSourceBean(R.drawable.funshion_ico, "iptv", key, "iptv");
		}else if (key.equals("fun")) {
			bean=new SelectSourceBean(R.drawable.funshion_ico, "风行网", key, "fun");
		}else if (key.equals("hunantv")) {
			bean=new SelectSourceBean(R.drawable.funshion_ico, "芒果tv", key, "hunantv");
		}else if (key.equals("1905")) {
			bean=new SelectSourceBean(R.drawable.m1905_ico, "电影网", key, "1905");
		}
		return bean;
	}
}
