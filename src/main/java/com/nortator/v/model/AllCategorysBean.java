package com.nortator.v.model;

/**
 * One choice of a filter group; id 0 is "全部".
 */
public class AllCategorysBean {
	private int id;
	private String name;

	/**
	 * Fixed at construction; there are no setters.
	 */
	public AllCategorysBean(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
