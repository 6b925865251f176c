/*
 * Serializable value object carrying one download task, with fields mirroring most columns of the
 * Download table that DBHelper creates. The 19-argument constructor builds a record with no _id
 * yet, and the 20-argument one also takes the _id. The no-argument one leaves everything at
 * default values for filling through setters. toString prints every field.
 */
package com.nortator.v.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	/**
	 * Row id; it stays 0 in records built by the constructors without _id, since SQLite
	 * autoincrement ids start at 1.
	 */
	private int _id;
	private String downloadUrl;
	private String picUrl;
	private String fileName;
	private String downloadedSize;
	/**
	 * isFinish is an int, not a boolean, like the isfinish int column.
	 */
	private int isFinish;
	private int downloadPercent;
	private int downloadPos;
	private String folderName;
	private String localUrl;
	private String sourcename;
	private String channel;
	private String type;
	private int statusFlag;
	private int downloadSpeed;
	private int downloadStatus;
	private String videoType;

	/**
	 * The Download table keeps playPauseTime in a string column, while here it is a long.
	 */
	private long playPauseTime; // 暂停状态的视频播放的播放时间即断点处的播放时间
	private double currentLength;// 下载的大小
	private long urlTotal;
	
	/**
	 * All numbers start at 0 and all strings at null.
	 */
	public DownloadInfo(){
		
	}
	
	/**
	 * Leaves _id at 0. The arguments follow a fixed order with several ints side by side, such as
	 * downloadPercent, downloadPos and isFinish, and later statusFlag, downloadSpeed and
	 * downloadStatus. Swapping two of them still compiles but stores the values in the wrong
	 * fields.
	 */
	public DownloadInfo(String downloadUrl, String picUrl, String fileName,
			String type, String downloadedSize, int downloadPercent,
			int downloadPos, int isFinish, String folderName, String localUrl,
			String sourcename, String channel, String videoType, long playPauseTime, 
			int statusFlag,int downloadSpeed,int downloadStatus,long urlTotal,double currentLength) {
		this.downloadUrl = downloadUrl;
		this.picUrl = picUrl;
		this.fileName = fileName;
		this.downloadedSize = downloadedSize;
		this.downloadPercent = downloadPercent;
		this.downloadPos = downloadPos;
		this.isFinish = isFinish;
		this.folderName = folderName;
		this.localUrl = localUrl;
		this.sourcename = sourcename;
		this.channel = channel;
		this.type = type;
		this.statusFlag = statusFlag;
		this.downloadSpeed=downloadSpeed;
		this.downloadStatus=downloadStatus;
		this.playPauseTime = playPauseTime;
		this.videoType = videoType;
		this.urlTotal = urlTotal;
		this.currentLength = currentLength;
	}
	
	/**
	 * Same argument order as the constructor above, with _id added in front, for records that
	 * already have a row id.
	 */
	public DownloadInfo(int _id, String downloadUrl, String picUrl, String fileName,
			String type, String downloadedSize, int downloadPercent,
			int downloadPos, int isFinish, String folderName, String localUrl,
			String sourcename, String channel, String videoType, long playPauseTime, 
			int statusFlag,int downloadSpeed,int downloadStatus,long urlTotal,double currentLength) {
		this._id = _id;
		this.downloadUrl = downloadUrl;
		this.picUrl = picUrl;
		this.fileName = fileName;
		this.downloadedSize = downloadedSize;
		this.downloadPercent = downloadPercent;
		this.downloadPos = downloadPos;
		this.isFinish = isFinish;
		this.folderName = folderName;
		this.localUrl = localUrl;
		this.sourcename = sourcename;
		this.channel = channel;
		this.type = type;
		this.statusFlag = statusFlag;
		this.downloadSpeed=downloadSpeed;
		this.downloadStatus=downloadStatus;
		this.urlTotal = urlTotal;
		this.videoType = videoType;
		this.playPauseTime = playPauseTime;
		this.currentLength = currentLength;
	}
	
	
	public String getType() {
		return type;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public long getPlayPauseTime() {
		return playPauseTime;
	}

	public void setPlayPauseTime(long playPauseTime) {
		this.playPauseTime = playPauseTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	public void setDownloadPercent(int downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public int getDownloadPos() {
		return downloadPos;
	}

	public void setDownloadPos(int downloadPos) {
		this.downloadPos = downloadPos;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(String downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * statusFlag is a separate int from downloadStatus; the DAO can update it alone, by download
	 * URL or by web URL.
	 */
	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * urlTotal and currentLength are kept independently of downloadPercent; nothing in this class
	 * derives one from the others.
	 */
	public long getUrlTotal() {
		return urlTotal;
	}

	public void setUrlTotal(long urlTotal) {
		this.urlTotal = urlTotal;
	}

	public double getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(double currentLength) {
		this.currentLength = currentLength;
	}

	/**
	 * Lists all twenty fields in an order different from their declarations, with null strings
	 * printed as "null".
	 */
	@Override
	public String toString() {
		return "DownloadInfo [_id=" + _id + ", downloadUrl=" + downloadUrl
				+ ", picUrl=" + picUrl + ", fileName=" + fileName + ", type="
				+ type + ", downloadedSize=" + downloadedSize + ", folderName="
				+ folderName + ", localUrl=" + localUrl + ", sourcename="
				+ sourcename + ", channel=" + channel + ", playPauseTime="
				+ playPauseTime + ", currentLength=" + currentLength
				+ ", downloadPercent=" + downloadPercent + ", downloadPos="
				+ downloadPos + ", urlTotal=" + urlTotal + ", downloadSpeed="
				+ downloadSpeed + ", downloadStatus=" + downloadStatus
				+ ", isFinish=" + isFinish + ", statusFlag=" + statusFlag
				+ ", videoType=" + videoType + "]";
	}
	
}
