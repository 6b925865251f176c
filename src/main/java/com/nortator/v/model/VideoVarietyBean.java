/*
 * Holds the details of one variety entry as String fields, including a tvstation field that the
 * cartoon bean lacks, plus two optional collections: a map of string keys to VideoInfoDetailBean
 * lists and a list of VideoSourceBean. Each full constructor fills one collection and leaves the
 * other null. Getters and setters pass the stored references through without copying, so sharing a
 * list or map shares its changes.
 */
package com.nortator.v.model;

import java.util.List;
import java.util.Map;

public class VideoVarietyBean extends VideoBean {
	private String id;
	/**
	 * Held as a String, so any numeric use needs parsing and a check for null or non-numeric text.
	 */
	private String last;
	private String title;
	private String intro;
	private String type;
	private String area;
	private String showtimes;
	private String starring;
	private String tvstation;
	/**
	 * Stays null unless built with the map constructor or given one through setMap.
	 */
	private Map<String, List<VideoInfoDetailBean>> map;
	private String info_url;
	private String poster_url;
	private String status;
	private String create_time;
	private String update_time;
	/**
	 * Stays null unless built with the sources constructor or given one through setSources.
	 */
	private List<VideoSourceBean> sources;

	/**
	 * Leaves every field null.
	 */
	public VideoVarietyBean() {
		super();
	}

	/**
	 * Parameter order differs from VideoCartoonBean: title comes third here and tvstation sits
	 * just before the map, so arguments cannot be copied across from a cartoon call. Sources stays
	 * null.
	 */
	public VideoVarietyBean(String id, String last, String title,
			String intro, String type, String area, String showtimes,
			String starring, String tvstation,
			Map<String, List<VideoInfoDetailBean>> map, String info_url,
			String poster_url, String status, String create_time,
			String update_time) {
		super();
		this.id = id;
		this.last = last;
		this.title = title;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.starring = starring;
		this.tvstation = tvstation;
		this.map = map;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	/**
	 * Same String parameters in the same order as the map constructor, without the map and with
	 * sources last; map stays null.
	 */
	public VideoVarietyBean(String id, String last, String title,
			String intro, String type, String area, String showtimes,
			String starring, String tvstation, String info_url,
			String poster_url, String status, String create_time,
			String update_time, List<VideoSourceBean> sources) {
		super();
		this.id = id;
		this.last = last;
		this.title = title;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.starring = starring;
		this.tvstation = tvstation;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.sources = sources;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getTvstation() {
		return tvstation;
	}

	public void setTvstation(String tvstation) {
		this.tvstation = tvstation;
	}

	/**
	 * Null for beans built with the sources constructor.
	 */
	public Map<String, List<VideoInfoDetailBean>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<VideoInfoDetailBean>> map) {
		this.map = map;
	}

	public String getInfo_url() {
		return info_url;
	}

	public void setInfo_url(String info_url) {
		this.info_url = info_url;
	}

	public String getPoster_url() {
		return poster_url;
	}

	public void setPoster_url(String poster_url) {
		this.poster_url = poster_url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * Null for beans built with the map constructor.
	 */
	public List<VideoSourceBean> getSources() {
		return sources;
	}

	public void setSources(List<VideoSourceBean> sources) {
		this.sources = sources;
	}
}
