/*
 * Contract for storing download tasks as DownloadInfo records. Most lookups and updates select a
 * record by its download URL, while the ...ByWebUrl methods select by a web URL instead. Each
 * write reports success as a boolean, except deleteAllDownload.
 */
package com.nortator.v.download;

import java.util.List;

public interface DownloadDao {
	boolean addDownload(DownloadInfo downloadinfo);
	boolean deleteDownload(List<DownloadInfo> downloadinfoExt);
	boolean updateDownload(DownloadInfo downloadinfo); 
	boolean updateDownload2(String url, int index, int total);
	void deleteAllDownload();
	boolean updateDownloadByWebUrl(DownloadInfo downloadinfo); 
	DownloadInfo getDownloadInfo(String downloadUrl);
	/**
	 * Unlike the favourite and history DAOs, this check takes only the download URL, without a channel.
	 */
	boolean isCheckExist(String downloadUrl);
	boolean isTableNotEmpty();
	List<DownloadInfo> findDownload();
	List<DownloadInfo> findCompletionDownload();
	boolean isFinish(String downloadUrl); //查看当前下载任务是否完成
	int getDownloadPosition(String downloadUrl); //获取下载列表中下载任务的位置
	boolean updateDownloadStatusFlag(String downloadUrl, int statusFlag);
	DownloadInfo getDownloadInfoByWebUrl(String webUrl);
	boolean updateDownloadStatusFlagByWebUrl(String webUrl, int statusFlag);
}
