package com.nortator.v.model;

/**
 * An advert of the banner; jump_url is the page a tap opens.
 */
public class AdBean {
	private int id;
	private int app_id;
	private int type_id;
	private String name;//标题
	private int insert;
	private String img_url;//图片地址
	private String jump_url;//跳转地址

	/**
	 * Every field is fixed here; the class has no setters.
	 */
	public AdBean(int id, int app_id, int type_id, String name, int insert,
			String img_url) {
		super();
		this.id = id;
		this.app_id = app_id;
		this.type_id = type_id;
		this.name = name;
		this.insert = insert;
		this.img_url = img_url;
	}

	public int getId() {
		return id;
	}

	public int getApp_id() {
		return app_id;
	}

	public int getType_id() {
		return type_id;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getJump_url() {
		return jump_url;
	}
}
