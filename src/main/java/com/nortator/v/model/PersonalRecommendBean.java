/*
 * A mutable record of one recommended video, filled through setters after the no-argument
 * constructor.
 */
package com.nortator.v.model;

/**
 * A video recommended on the personal page.
 */
public class PersonalRecommendBean {
	private int id;
	private String title;
	private String channel;
	private String poster_url;

	/**
	 * id starts at 0 and the strings start as null.
	 */
	public PersonalRecommendBean() {
		super();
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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPoster_url() {
		return poster_url;
	}

	public void setPoster_url(String poster_url) {
		this.poster_url = poster_url;
	}

	/**
	 * Lists all four fields, as in PersonalRecommendBean [id=1, title=..., channel=...,
	 * poster_url=...].
	 */
	@Override
	public String toString() {
		return "PersonalRecommendBean [id=" + id + ", title=" + title
				+ ", channel=" + channel + ", poster_url=" + poster_url + "]";
	}
}
