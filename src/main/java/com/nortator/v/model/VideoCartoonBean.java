/*
 * Holds the details of one cartoon entry as String fields plus two optional collections: a map of
 * string keys to VideoInfoDetailBean lists, and a list of VideoSourceBean. Each full constructor
 * fills exactly one of the two collections and leaves the other null, so readers must check which
 * one a given instance carries. Getters and setters hand over the stored references, so a list or
 * map taken from a getter and changed also changes the bean.
 */
package com.nortator.v.model;

import java.util.List;
import java.util.Map;

public class VideoCartoonBean extends VideoBean {

	/**
	 * id is a String here, unlike the int id of SearchResultData.
	 */
	private String id;
	/**
	 * Held as a String, whereas SearchResultData keeps last as an int.
	 */
	private String last;
	private String alias;
	private String intro;
	private String type;
	private String area;
	private String showtimes;
	private String diretor;
	private String starring;
	/**
	 * Keyed by String; stays null unless the map constructor or setMap was used.
	 */
	private Map<String, List<VideoInfoDetailBean>> map;
	private String info_url;
	private String poster_url;
	private String title;
	private String status;
	private String create_time;
	private String update_time;
	/**
	 * Stays null unless the sources constructor or setSources was used.
	 */
	private List<VideoSourceBean> sources;

	/**
	 * Leaves every field null, including both collections.
	 */
	public VideoCartoonBean() {
		super();
	}

	/**
	 * Fills the map and every String field but never touches sources, which stays null.
	 */
	public VideoCartoonBean(String id, String last, String alias,
			String intro, String type, String area, String showtimes,
			String diretor, String starring,
			Map<String, List<VideoInfoDetailBean>> map, String info_url,
			String poster_url, String title, String status,
			String create_time, String update_time) {
		super();
		this.id = id;
		this.last = last;
		this.alias = alias;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.diretor = diretor;
		this.starring = starring;
		this.map = map;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.title = title;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	/**
	 * Takes the same String fields in the same order as the map constructor, minus the map, and
	 * appends sources last; map stays null.
	 */
	public VideoCartoonBean(String id, String last, String alias,
			String intro, String type, String area, String showtimes,
			String diretor, String starring, String info_url,
			String poster_url, String title, String status,
			String create_time, String update_time,
			List<VideoSourceBean> sources) {
		super();
		this.id = id;
		this.last = last;
		this.alias = alias;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.diretor = diretor;
		this.starring = starring;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.title = title;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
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

	public String getDiretor() {
		return diretor;
	}

	public void setDiretor(String diretor) {
		this.diretor = diretor;
	}

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	/**
	 * Returns null for beans built with the sources constructor.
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	 * Returns null for beans built with the map constructor.
	 */
	public List<VideoSourceBean> getSources() {
		return sources;
	}

	public void setSources(List<VideoSourceBean> sources) {
		this.sources = sources;
	}
}
