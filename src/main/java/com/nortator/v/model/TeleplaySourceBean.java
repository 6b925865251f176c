/*
 * Pairs an int video number with a video URL string; being Serializable and lacking a no-arg
 * constructor, it can only be built with both values.
 */
package com.nortator.v.model;

import java.io.Serializable;

public class TeleplaySourceBean implements Serializable {
	private int videoNumber;
	private String videoUrl;
	
	public TeleplaySourceBean(int videoNumber, String videoUrl) {
		super();
		this.videoNumber = videoNumber;
		this.videoUrl = videoUrl;
	}
	public int getVideoNumber() {
		return videoNumber;
	}
	public void setVideoNumber(int videoNumber) {
		this.videoNumber = videoNumber;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
