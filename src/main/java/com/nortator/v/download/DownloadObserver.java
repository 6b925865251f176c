/*
 * Callback receiving a DownloadTask and a message when a download changes.
 */
package com.nortator.v.download;

public interface DownloadObserver {
	public void downloadChange(DownloadTask downLoad, String message);
}
