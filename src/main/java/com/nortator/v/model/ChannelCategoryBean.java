/*
 * Holds a channel's name, title, video count and picture, plus the list of recommended categories,
 * which is attached later.
 */
package com.nortator.v.model;

import java.util.List;

/**
 * A channel with its recommended categories.
 */
public class ChannelCategoryBean {
	private String name;//频道名
	private String title;
	private String count;//视频总数
	private String picture;
	/**
	 * The constructor does not set it, so it stays null until setmList is called.
	 */
	private List<ChannelRecommCategorysBean> mList;//推荐分类

	public ChannelCategoryBean(String name, String title, String count,
			String picture) {
		super();
		this.name = name;
		this.title = title;
		this.count = count;
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public List<ChannelRecommCategorysBean> getmList() {
		return mList;
	}

	public void setmList(List<ChannelRecommCategorysBean> mList) {
		this.mList = mList;
	}
}
