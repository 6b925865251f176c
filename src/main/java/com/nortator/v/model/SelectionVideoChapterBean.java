/*
 * Holds a category id, name and int color id with rows of SelectionVideoContentBean, exposed as a
 * flat sequence where position 0 stands for the category itself and each later position is one
 * row.
 */
package com.nortator.v.model;

import java.util.List;

public class SelectionVideoChapterBean {
	private int category_id;
	private String category_name;
	
	private List<List<SelectionVideoContentBean>> mList;

	private int colorId;

	public SelectionVideoChapterBean() {
		super();
	}

	/**
	 * Parameter order puts colorId before mList, which differs from the field order.
	 */
	public SelectionVideoChapterBean(int category_id, String category_name, int colorId, List<List<SelectionVideoContentBean>> mList) {
		super();
		this.category_id = category_id;
		this.category_name = category_name;
		this.mList = mList;
		this.colorId = colorId;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public List<List<SelectionVideoContentBean>> getmList() {
		return mList;
	}

	public void setmList(List<List<SelectionVideoContentBean>> mList) {
		this.mList = mList;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	/**
	 * Unlike the other category beans, position 0 returns this bean rather than a String, so
	 * callers read the header fields from it.
	 */
	public Object getItem(int position) {
		if(position == 0){
			return this;
        }else{
            return mList.get(position - 1);
        }
    }

    public int getItemCount() {
        return mList != null ? mList.size()+1 : 0;
    }
}
