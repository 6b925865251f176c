package com.nortator.v.model;

/**
 * A hot search word; id orders the list.
 */
public class SearchTopBean {
	private int id;
	private String content;//热词

	/**
	 * The no-argument form leaves id 0 and content null.
	 */
	public SearchTopBean() {
		super();
	}

	public SearchTopBean(int id, String content) {
		super();
		this.id = id;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
