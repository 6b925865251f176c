/*
 * Describes one video for list screens; because it is Serializable, it can be passed in an Intent
 * extra. Its four constructors fill different sets of fields, and anything a constructor does not
 * take stays null, 0 or false.
 */
package com.nortator.v.model;

import java.io.Serializable;

/**
 * A video of the home page lists, carried to the detail screen as the "hotvideo" extra.
 */
public class HotVideoBean implements Serializable {
	private int id;
	private String title;
	private String channel;//频道
	private String remark;
	private String bigPicture;//大图
	private String smallPicture;//小图
	private String last;//更新到第几集
	private String update;//更新时间
	private boolean done;//是否完结

	public HotVideoBean() {
		super();
	}

	/**
	 * Sets only id, channel and smallPicture; title, remark, last and update stay null and done
	 * stays false.
	 */
	public HotVideoBean(int id, String channel, String smallPicture) {
		super();
		this.id = id;
		this.channel = channel;
		this.smallPicture = smallPicture;
	}

	/**
	 * Leaves last and update null and done false.
	 */
	public HotVideoBean(int id, String title, String channel, String remark,
			String bigPicture, String smallPicture) {
		super();
		this.id = id;
		this.title = title;
		this.channel = channel;
		this.remark = remark;
		this.bigPicture = bigPicture;
		this.smallPicture = smallPicture;
	}

	/**
	 * The full form: last and update follow the two pictures, and done comes last.
	 */
	public HotVideoBean(int id, String title, String channel, String remark,
			String bigPicture, String smallPicture, String last, String update,
			boolean done) {
		super();
		this.id = id;
		this.title = title;
		this.channel = channel;
		this.remark = remark;
		this.bigPicture = bigPicture;
		this.smallPicture = smallPicture;
		this.last = last;
		this.update = update;
		this.done = done;
	}

	/**
	 * The order differs from the nine-argument form: smallPicture, then done, then last, then
	 * update, with no remark or bigPicture. Example: (7, t, c, p, true, "12", u) sets last to "12"
	 * and done to true.
	 */
	public HotVideoBean(int id, String title, String channel,
			String smallPicture, boolean done, String last, String update) {
		super();
		this.id = id;
		this.title = title;
		this.channel = channel;
		this.smallPicture = smallPicture;
		this.done = done;
		this.last = last;
		this.update = update;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getRemark() {
		return remark;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getLast() {
		return last;
	}

	public String getUpdate() {
		return update;
	}

	public boolean isDone() {
		return done;
	}
}
