package com.nortator.v.model;

import java.util.List;
import java.util.Map;

/**
 * Detail of a microfilm.
 */
public class VideoMicrofilmBean extends VideoBean {

	private String id;
	private String title;
	private String subtitle;//副标题
	private String intro;//简介
	private String type;
	private String area;
	private String showtimes;//上映时间
	private String director;
	private String starring;
	private Map<String, List<VideoInfoDetailBean>> map;
	private String info_url;
	private String poster_url;
	private String duration;//片长
	private String status;
	private String create_time;
	private String update_time;
	private List<VideoSourceBean> sources;//视频源

	/**
	 * This form fills map but leaves sources null.
	 */
	public VideoMicrofilmBean(String id, String title, String subtitle,
			String intro, String type, String area, String showtimes,
			String director, String starring,
			Map<String, List<VideoInfoDetailBean>> map, String info_url,
			String poster_url, String duration, String status,
			String create_time, String update_time) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.director = director;
		this.starring = starring;
		this.map = map;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.duration = duration;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	/**
	 * This form fills sources but leaves map null.
	 */
	public VideoMicrofilmBean(String id, String title, String subtitle,
			String intro, String type, String area, String showtimes,
			String director, String starring, String info_url,
			String poster_url, String duration, String status,
			String create_time, String update_time,
			List<VideoSourceBean> sources) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.intro = intro;
		this.type = type;
		this.area = area;
		this.showtimes = showtimes;
		this.director = director;
		this.starring = starring;
		this.info_url = info_url;
		this.poster_url = poster_url;
		this.duration = duration;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.sources = sources;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getIntro() {
		return intro;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getShowtimes() {
		return showtimes;
	}

	public String getDirector() {
		return director;
	}

	public String getStarring() {
		return starring;
	}

	public String getPoster_url() {
		return poster_url;
	}

	public String getDuration() {
		return duration;
	}

	public List<VideoSourceBean> getSources() {
		return sources;
	}
}
