/*
 * Models one channel category as text fields plus rows of HotVideoBean and presents them as a flat
 * item sequence: position 0 is the title and every later position is one row. getItemCount and
 * getItem must be used together, since the count adds one slot for the title.
 */
package com.nortator.v.model;

import java.util.List;

public class ChannelTotalCategoryBean {
	private String name;//域名
	private String title;
	private String sum;//总集数
	private String pic;
	private List<List<HotVideoBean>> list;

	public ChannelTotalCategoryBean() {
		super();
	}

	public ChannelTotalCategoryBean(String name, String title, String sum, String pic, List<List<HotVideoBean>> list) {
		super();
		this.name = name;
		this.title = title;
		this.sum = sum;
		this.pic = pic;
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<List<HotVideoBean>> getList() {
		return list;
	}

	public void setList(List<List<HotVideoBean>> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ChannelTotalCategoryBean [name=" + name + ", title=" + title + ", sum=" + sum + ", pic=" + pic + "]";
	}

	/**
	 * Position 0 yields the title String and position n yields row n-1, e.g. position 3 returns
	 * list.get(2), so callers must check the returned type.
	 */
	public Object getItem(int position) {
		if(position == 0){
			return title;
		}else{
			return list.get(position - 1);
		}
	}

	public int getItemCount() {
		// A null list gives 0, so not even the title slot is counted.
		return list != null ? list.size()+1 : 0;
	}
}
