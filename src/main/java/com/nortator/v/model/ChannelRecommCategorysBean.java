/*
 * A mutable record of one recommended category, filled through setters after construction.
 */
package com.nortator.v.model;

/**
 * A recommended category of a channel.
 */
public class ChannelRecommCategorysBean {
	private int id;
	private String name;
	private String remark;
	private String picture;
	private String sort;//排序方式

	/**
	 * Leaves id at 0 and every string null until the setters run.
	 */
	public ChannelRecommCategorysBean() {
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
