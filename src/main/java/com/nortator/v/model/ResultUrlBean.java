/*
 * A mutable record of one segment, filled through setters after construction.
 */
package com.nortator.v.model;

/**
 * One file segment of a resolved download address.
 */
public class ResultUrlBean {
	private String url;
	private String type;//清晰度
	/**
	 * bytes and seconds are longs and stay 0 until their setters run.
	 */
	private long bytes;//文件大小(字节)
	private long seconds;//时长(秒)
	private String time;
	private String size;

	public ResultUrlBean() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getBytes() {
		return bytes;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
