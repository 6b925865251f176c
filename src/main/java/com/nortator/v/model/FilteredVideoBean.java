/*
 * A mutable record of one video in a filtered list, filled through setters after the no-argument
 * constructor.
 */
package com.nortator.v.model;

/**
 * A video of a filtered channel list.
 */
public class FilteredVideoBean {
	private int id;
	private String name;//标题
	private String poster_path;//海报地址
	/**
	 * An int, so it reads 0 until setLast runs.
	 */
	private int last;//更新到第几集
	private boolean done;//是否完结
	private String uptime;//更新时间(综艺)

	/**
	 * Leaves id and last at 0, done false and the strings null.
	 */
	public FilteredVideoBean() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoster_path() {
		return poster_path;
	}

	public void setPoster_path(String poster_path) {
		this.poster_path = poster_path;
	}

	public int getLast() {
		return last;
	}

	public void setLast(int last) {
		this.last = last;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
