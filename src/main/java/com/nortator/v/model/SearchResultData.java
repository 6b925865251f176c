/*
 * Holds one search result with id and last as int and the rest as String, set through the full
 * constructor or through setters after the no-arg constructor.
 */
package com.nortator.v.model;

public class SearchResultData {
	/**
	 * As a primitive int, id reads 0 rather than null when never set, so 0 cannot be told apart
	 * from a missing value.
	 */
	private int id;
	private String title;
	private String type;
	private String area;
	private String showtimes;
	private String director;
	/**
	 * Also int, unlike the String last of RelateRecommendContentBean.
	 */
	private int last;
	private String starring;
	private String poster_url;
	private String channel;
	
	public SearchResultData() {
	}
	
	/**
	 * Copies each argument into its field; the two int parameters sit first and seventh, and the
	 * eight String ones can be swapped without a compile error.
	 */
	public SearchResultData(int id, String title, String type, String area,
			String showtimes, String director, int last, String starring,
			String poster_url, String channel) {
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

	public int getLast() {
		return last;
	}

	public void setLast(int last) {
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
