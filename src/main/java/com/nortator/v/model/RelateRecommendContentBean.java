/*
 * Holds one related-recommendation entry as plain String fields, filled either by the full
 * constructor or by the no-arg constructor followed by setters; getters return the stored
 * references unchanged.
 */
package com.nortator.v.model;

public class RelateRecommendContentBean {
	/**
	 * Kept as a String here, while SearchResultData holds its id and last as int, so values moved
	 * between the two need converting.
	 */
	private String id;
	private String title;
	private String type;
	private String area;
	private String showtimes;
	private String director;
	private String last;
	private String starring;
	private String poster_url;
	private String channel;
	
	/**
	 * Leaves every field null until setters run.
	 */
	public RelateRecommendContentBean() {
	}
	
	/**
	 * Assigns each argument to the field of the same name; since all ten are String, swapping two
	 * arguments compiles without error and silently stores values in the wrong fields.
	 */
	public RelateRecommendContentBean(String id, String title, String type, String area, String showtimes, String director, String last,
			String starring, String poster_url, String channel) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.director = director;
		this.last = last;
		this.starring = starring;
		this.poster_url = poster_url;
		this.channel = channel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getShowtimes() {
		return showtimes;
	}

	public void setShowtimes(String showtimes) {
		this.showtimes = showtimes;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getPoster_url() {
		return poster_url;
	}

	public void setPoster_url(String poster_url) {
		this.poster_url = poster_url;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
