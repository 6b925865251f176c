/*
 * Describes one selectable source by an int picture id, a display name, a key and an optional
 * spelled name, with two constructors that differ only in whether the spelled name is set.
 */
package com.nortator.v.model;

public class SelectSourceBean {

	private int pictureId;//背景图id
	private String sourceName;//源中文名称
	private String sourceKey;//源key
	private String sourceSpellName;//源中文名称首字母拼音
	
	public SelectSourceBean() {
		super();
	}
	/**
	 * Leaves sourceSpellName null, so code reading it must handle null when this constructor was
	 * used.
	 */
	public SelectSourceBean(int pictureId, String sourceName, String sourceKey) {
		super();
		this.pictureId = pictureId;
		this.sourceName = sourceName;
		this.sourceKey = sourceKey;
	}
	
	/**
	 * Same as the three-argument form plus sourceSpellName.
	 */
	public SelectSourceBean(int pictureId, String sourceName, String sourceKey, String sourceSpellName) {
		super();
		this.pictureId = pictureId;
		this.sourceName = sourceName;
		this.sourceKey = sourceKey;
		this.sourceSpellName = sourceSpellName;
	}
	public int getPictureId() {
		return pictureId;
	}
	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getSourceKey() {
		return sourceKey;
	}
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}
	public String getSourceSpellName() {
		return sourceSpellName;
	}
	public void setSourceSpellName(String sourceSpellName) {
		this.sourceSpellName = sourceSpellName;
	}
}
