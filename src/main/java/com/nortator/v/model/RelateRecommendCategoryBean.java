/*
 * Groups RelateRecommendContentBean rows under a title and exposes them as a flat sequence:
 * position 0 is the title, position n is row n-1, and the count is rows plus one, or 0 when the
 * list is null.
 */
package com.nortator.v.model;

import java.util.List;

public class RelateRecommendCategoryBean {
	private String title;
	private List<List<RelateRecommendContentBean>> list;

	public RelateRecommendCategoryBean() {
		super();
	}

	public RelateRecommendCategoryBean(String title, List<List<RelateRecommendContentBean>> list) {
		super();
		this.title = title;
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<List<RelateRecommendContentBean>> getList() {
		return list;
	}

	public void setList(List<List<RelateRecommendContentBean>> list) {
		this.list = list;
	}

	public Object getItem(int position) {
		return position == 0 ? title : list.get(position - 1);
	}

	public int getItemCount() {
		return list != null ? list.size() + 1 : 0;
	}
}
