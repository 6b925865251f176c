/*
 * Groups a resolved video's title, site, quality and format with its list of ResultUrlBean
 * segments; every field is set one by one after construction.
 */
package com.nortator.v.model;

import java.util.ArrayList;

/**
 * The resolved download address of a video: its format and its file segments.
 */
public class ResultAllDataBean {
	private String title;
	private String site;//来源网站
	private String quality;//清晰度
	private String format;//视频格式,如m3u8
	private ArrayList<ResultUrlBean> mResultUrlBeanList;//分段地址(files)

	public ResultAllDataBean() {
		super();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns the stored list itself, which is null until setmResultUrlBeanList runs.
	 */
	public ArrayList<ResultUrlBean> getmResultUrlBeanList() {
		return mResultUrlBeanList;
	}

	public void setmResultUrlBeanList(ArrayList<ResultUrlBean> mResultUrlBeanList) {
		this.mResultUrlBeanList = mResultUrlBeanList;
	}
}
