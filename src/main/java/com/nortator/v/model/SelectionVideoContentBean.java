/*
 * An unchanging record of one video on a selection page: its fields are set only by its two
 * constructors and read through getters.
 */
package com.nortator.v.model;

/**
 * A video of a channel's selection page.
 */
public class SelectionVideoContentBean {
	private int id;
	private String title;
	private String channel;//频道
	private String remark;
	private String picture;//图片地址
	private String last;//更新到第几集
	private String uptime;//更新时间
	private boolean done;//是否完结

	/**
	 * Leaves last and uptime null and done false, so getLast and getUptime return null and isDone
	 * returns false.
	 */
	public SelectionVideoContentBean(int id, String title, String channel,
			String remark, String picture) {
		super();
		this.id = id;
		this.title = title;
		this.channel = channel;
		this.remark = remark;
		this.picture = picture;
	}

	/**
	 * Adds last, uptime and done, in that order, after picture.
	 */
	public SelectionVideoContentBean(int id, String title, String channel,
			String remark, String picture, String last, String uptime,
			boolean done) {
		super();
		this.id = id;
		this.title = title;
		this.channel = channel;
		this.remark = remark;
		this.picture = picture;
		this.last = last;
		this.uptime = uptime;
		this.done = done;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getChannel() {
		return channel;
	}

	public String getPicture() {
		return picture;
	}

	public String getLast() {
		return last;
	}

	public String getUptime() {
		return uptime;
	}

	public boolean isDone() {
		return done;
	}
}
