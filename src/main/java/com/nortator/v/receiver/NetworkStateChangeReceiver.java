/*
 * Turns connectivity broadcasts into Handler messages. On every broadcast it looks up mobile and
 * Wi-Fi NetworkInfo from ConnectivityManager and posts Constants.NONETWORK when neither is
 * connected, otherwise Constants.NETWORK. The Handler passed to the constructor gets a message for
 * every broadcast, even when the state has not changed, so it must tolerate repeats.
 */
package com.nortator.v.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.nortator.v.utils.Constants;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

	private Handler mHandler;
	
	public NetworkStateChangeReceiver(Handler handler) {
		this.mHandler = handler;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprsNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取GPRS状态信息
		NetworkInfo wifiNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 获取WIFI状态信息
		// 设备没有对应网络类型时返回null，视为未连接
		if ((gprsNetInfo == null || !gprsNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			mHandler.sendEmptyMessage(Constants.NONETWORK);
		} else {
			// Reached when at least one of the two types is connected; mobile and Wi-Fi connected
			// together also give NETWORK.
			mHandler.sendEmptyMessage(Constants.NETWORK);
		}
	}

}
