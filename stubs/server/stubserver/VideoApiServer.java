/*
 * Stand-in for the app's video API backend (the server behind Constants.BASE_URL, AD_BASE_URL,
 * BASE_URL_JS and HOTWORD_CLICK), which cannot be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to a free loopback port, answering every path the app calls from
 * the catalogue file (stubs/catalogue.json) and the request: lists ranked by play count, filters
 * and pages, search, video details, real sources resolved into media on this server (mp4 parts,
 * or an m3u8 playlist and its .ts segments), the web pages and the script that picks their video,
 * ads, hot words, feedback (kept in memory), the app version, and one placeholder PNG for every
 * image. Every URL it returns points at its own address.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoApiServer implements HttpHandler {
	private static final int PAGE_SIZE = 12;
	private static final String[] SEARCHED = { "teleplay", "movie", "variety", "cartoon", "microfilm" };
	private static final Pattern EPISODE = Pattern.compile("/page/(\\d+)/([^/?#&]+)/(\\d+)");
	private static final Pattern MEDIA = Pattern.compile("/media(/\\d+/[^/]+/\\d+/)(index\\.m3u8|(\\d+)\\.(mp4|ts))");
	/** one plain grey 16x9 PNG */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mPYsOMASYhhVMOg0AAAeZ42kIaSAHcAAAAASUVORK5CYII=");

	private final JSONObject catalogue;
	private final List<JSONObject> channels = new ArrayList<>();
	private final List<JSONObject> videos = new ArrayList<>();
	private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
	private final Map<Integer, Integer> hotwordClicks = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;

	private record Episode(JSONObject video, String source, int n) {
	}

	/** Loads the catalogue and binds 127.0.0.1 on a free port; start() serves. */
	public VideoApiServer(String cataloguePath) throws IOException, JSONException {
		catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8));
		for (JSONObject c : each(catalogue.getJSONArray("channels"))) {
			channels.add(c);
			for (JSONObject v : each(c.getJSONArray("videos"))) {
				videos.add(v.put("channel", c.getString("name")));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-video-api");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static VideoApiServer start(String cataloguePath) throws IOException, JSONException {
		VideoApiServer s = new VideoApiServer(cataloguePath);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** e.g. http://127.0.0.1:40123, without a trailing slash */
	public String getBaseUrl() {
		return base;
	}

	/** the feedback received, each with app_type, content and contact_way */
	public List<Map<String, String>> getFeedback() {
		return feedback;
	}

	/** clicks reported per hot word id */
	public Map<Integer, Integer> getHotwordClicks() {
		return hotwordClicks;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> q = params(query, new HashMap<>());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), q);
			}
			if (path.startsWith("/api/")) {
				send(ex, 200, "application/json; charset=utf-8", utf8(ascii(api(path.substring(5), q, query).toString())));
			} else if (path.startsWith("/script/video_src_pick_js")) {
				// the page's <video> carries the playable URL; a download takes the m3u8-wrapped one
				String attr = "download".equals(q.get("use")) ? "data-download" : "src";
				send(ex, 200, "text/javascript; charset=utf-8", utf8("(function(){var v=document.getElementById('v');"
						+ "if(v)Android.videoSrc(v.getAttribute('" + attr + "'));})();"));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", PNG);
			} else if (path.startsWith("/page/")) {
				page(ex, path);
			} else if (path.startsWith("/media/")) {
				media(ex, path);
			} else {
				send(ex, 404, "text/plain", utf8("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", utf8(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private JSONObject api(String path, Map<String, String> q, String rawQuery) throws JSONException {
		String channel = q.get("channel");
		JSONObject c = channel(channel);
		JSONArray data = new JSONArray();
		switch (path) {
		case "video/get_channel":
			for (JSONObject ch : channels) {
				String name = ch.getString("name");
				data.put(obj("name", name, "title", ch.getString("title"), "count",
						String.valueOf(ranked(v -> name.equals(v.optString("channel"))).size()), "picture", img("channel/" + name)));
			}
			return ok(data);
		case "recommend/get_home_hot_videos":
			return ok(items(top(null, num(q.get("limit"), 5))));
		case "recommend/get_home_recom_videos": {
			JSONObject rows = obj("hot", items(top(null, 6)));
			for (JSONObject ch : channels) {
				rows.put(ch.getString("name"), items(top(ch.getString("name"), 6)));
			}
			return ok(rows);
		}
		case "recommend/get_recom_categorys": {
			JSONObject all = new JSONObject();
			for (JSONObject ch : channels) {
				JSONArray list = new JSONArray();
				for (JSONArray r : eachArray(ch.getJSONArray("recom"))) {
					int id = categoryId(ch, r.getString(0), r.getString(1));
					list.put(obj("id", id, "name", r.getString(1), "remark", r.getString(2),
							"picture", img("category/" + ch.getString("name") + "/" + id), "sort", r.getString(0)));
				}
				all.put(ch.getString("name"), list);
			}
			return ok(all);
		}
		case "recommend/get_channel_hot_videos":
			return ok(c == null ? data : items(top(channel, num(q.get("limit"), 6))));
		case "recommend/get_channel_recom_videos":
			// one section per recommended category: the channel's videos of that category first
			for (JSONArray r : c == null ? new ArrayList<JSONArray>() : eachArray(c.getJSONArray("recom"))) {
				String sort = r.getString(0);
				int id = categoryId(c, sort, r.getString(1));
				List<JSONObject> list = top(channel, Integer.MAX_VALUE);
				list.sort(Comparator.comparing(v -> matches(c, v, sort, id) ? 0 : 1));
				data.put(obj("category_id", id, "category_name", r.getString(1),
						"video_list", items(list.subList(0, Math.min(list.size(), num(q.get("limit"), 6))))));
			}
			return ok(data);
		case "recommend/get_preference_videos":
			for (JSONObject v : limit(ranked(v -> true), num(q.get("limit"), 30))) {
				data.put(obj("id", v.getInt("id"), "title", v.getString("title"), "channel", v.getString("channel"),
						"poster_url", poster(v)));
			}
			return ok(data);
		case "video/get_category": {
			if (c == null) {
				return ok(new JSONObject());
			}
			JSONObject filters = new JSONObject();
			for (String sort : new String[] { "type", "area", "year" }) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < c.getJSONArray(sort).length(); i++) {
					String name = c.getJSONArray(sort).getString(i);
					list.put(obj("id", categoryId(c, sort, name), "name", name));
				}
				filters.put(sort, list);
			}
			return ok(filters);
		}
		case "video/get_video_list": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject v : c == null ? new ArrayList<JSONObject>() : top(channel, Integer.MAX_VALUE)) {
				boolean all = true;
				for (String sort : new String[] { "type", "area", "year" }) {
					int id = num(q.get(sort), 0);
					all &= id == 0 || matches(c, v, sort, id);
				}
				if (all) {
					list.add(v);
				}
			}
			int page = Math.max(1, num(q.get("page"), 1));
			for (JSONObject v : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))) {
				data.put(obj("id", v.getInt("id"), "title", v.getString("title"), "poster_url", poster(v),
						"last", last(v), "done", done(v), "uptime", uptime(v)));
			}
			return ok(data);
		}
		case "video/get_video_info": {
			JSONObject v = video(num(q.get("video_id"), 0));
			if (v == null || channel != null && !channel.equals(v.getString("channel"))) {
				return obj("code", 404, "msg", "no such video", "time", now());
			}
			return ok(detail(v, "1".equals(q.get("live_many_src"))));
		}
		case "video/get_real_src": {
			Episode e = episode(playUrl(rawQuery, q));
			if (e == null) {
				return obj("code", 404, "msg", "unknown play_url", "time", now(), "data", obj("isok", 0, "files", data));
			}
			return ok(realSource(e, "1".equals(q.get("m3u8wrap"))));
		}
		case "search/query":
			return ok(search(q, channel));
		case "search/get_hot_word": {
			JSONArray words = catalogue.getJSONArray("hotwords");
			for (int i = 0; i < words.length(); i++) {
				data.put(obj("id", i + 1, "content", words.getString(i)));
			}
			return ok(data);
		}
		case "search/get_related_query": {
			String word = q.getOrDefault("query_str", "").trim();
			Set<String> related = new LinkedHashSet<>();
			for (JSONObject v : ranked(v -> true)) {
				related.add(v.getString("title"));
			}
			for (int i = 0; i < catalogue.getJSONArray("hotwords").length(); i++) {
				related.add(catalogue.getJSONArray("hotwords").getString(i));
			}
			related.removeIf(s -> word.isEmpty() || !s.contains(word));
			return ok(new JSONArray(limit(new ArrayList<>(related), 10)));
		}
		case "search/hotword_click": {
			int id = num(q.get("hotword_id"), 0);
			if (id < 1 || id > catalogue.getJSONArray("hotwords").length()) {
				return obj("code", 404, "msg", "no such hot word", "time", now());
			}
			return ok(obj("id", id, "clicks", hotwordClicks.merge(id, 1, Integer::sum)));
		}
		case "advert/get_list":
			for (JSONObject ad : each(catalogue.getJSONArray("ads"))) {
				if (ad.getString("type").equals(q.get("type_id")) && ad.getInt("app_id") == num(q.get("app_id"), ad.getInt("app_id"))) {
					data.put(obj("id", ad.getInt("id"), "app_id", ad.getInt("app_id"), "type_id", ad.getInt("type_id"),
							"title", ad.getString("title"), "picture", img("ad/" + ad.getInt("id")), "insert", ad.getInt("insert")));
				}
			}
			return ok(data);
		case "feedback/add":
			if (q.getOrDefault("content", "").trim().isEmpty()) {
				return obj("code", 400, "msg", "content is empty", "time", now());
			}
			feedback.add(Map.of("app_type", q.getOrDefault("app_type", ""), "content", q.get("content"),
					"contact_way", q.getOrDefault("contact_way", "")));
			return obj("code", 200, "msg", "ok", "time", now());
		case "version/android": {
			JSONObject version = catalogue.getJSONObject("version");
			return ok(obj("current", version.getString("current"), "upgrade", version.getBoolean("upgrade"),
					"download_url", base + "/download/nortator-" + version.getString("current") + ".apk"));
		}
		default:
			return obj("code", 404, "msg", "unknown api " + path, "time", now());
		}
	}

	/** search by word (title, people) or, with query_type, by shared type/starring/director; auto_supply fills up from the channel */
	private JSONObject search(Map<String, String> q, String channel) throws JSONException {
		String word = q.getOrDefault("query_str", "").trim();
		String type = q.get("query_type");
		String field = "starring".equals(type) ? "star" : "director".equals(type) ? "dir" : "type";
		int limit = Math.max(1, num(q.get("limit"), 10));
		List<JSONObject> found = ranked(v -> !word.isEmpty() && Arrays.asList(SEARCHED).contains(v.optString("channel"))
				&& (type == null ? (v.optString("title") + "," + v.optString("star") + "," + v.optString("dir")).contains(word)
						: !Collections.disjoint(tokens(v.optString(field)), tokens(word))));
		JSONObject total = new JSONObject();
		for (String s : SEARCHED) {
			total.put(s, found.stream().filter(v -> s.equals(v.optString("channel"))).count());
		}
		found.removeIf(v -> channel != null && !channel.equals(v.optString("channel")));
		if ("1".equals(q.get("auto_supply"))) {
			for (JSONObject v : ranked(v -> Arrays.asList(SEARCHED).contains(v.optString("channel"))
					&& (channel == null || channel.equals(v.optString("channel"))))) {
				if (found.size() < limit && !found.contains(v)) {
					found.add(v);
				}
			}
		}
		int page = Math.max(1, num(q.get("page"), 1));
		JSONArray list = new JSONArray();
		for (JSONObject v : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))) {
			list.put(obj("id", v.getInt("id"), "title", v.getString("title"), "type", v.getString("type"), "area",
					v.getString("area"), "showtimes", String.valueOf(v.getInt("year")), "director", v.optString("dir"),
					"last", last(v), "starring", v.optString("star"), "poster_url", poster(v), "channel", v.getString("channel")));
		}
		return obj("total", total, "datalist", list);
	}

	/** the detail of each channel's shape; live sends its lines as an array with live_many_src, else {source: line 1} */
	private JSONObject detail(JSONObject v, boolean manySources) throws JSONException {
		String channel = v.getString("channel");
		JSONObject d = obj("id", v.getInt("id"), "title", v.getString("title"), "type", v.getString("type"),
				"area", v.getString("area"), "poster_url", poster(v), "count_play", v.getInt("play"),
				"create_time", v.getInt("year") + "-01-01 08:00:00", "update_time", date(uptime(v)));
		JSONArray sources = new JSONArray();
		if (channel.equals("live")) {
			JSONObject single = new JSONObject();
			for (String s : sources(v)) {
				JSONArray lines = new JSONArray();
				for (int n = 1; n <= count(v); n++) {
					lines.put(pageUrl(v, s, n));
				}
				sources.put(source(s).put("values", lines));
				single.put(s, pageUrl(v, s, 1));
			}
			return d.put("poster_path", poster(v)).put("source", manySources ? sources : single);
		}
		for (String s : sources(v)) {
			Object values;
			if (channel.equals("movie") || channel.equals("microfilm")) {
				values = pageUrl(v, s, 1);
			} else if (channel.equals("variety")) {
				JSONArray parts = new JSONArray();
				for (int n = 1; n <= count(v); n++) {
					parts.put(obj("part", v.getJSONArray("issues").getString(n - 1), "url", pageUrl(v, s, n)));
				}
				values = parts;
			} else {
				JSONObject episodes = new JSONObject();
				for (int n = 1; n <= count(v); n++) {
					episodes.put("p" + n, pageUrl(v, s, n));
				}
				values = episodes;
			}
			sources.put(source(s).put("values", values));
		}
		return d.put("alias", v.optString("alias")).put("subtitle", v.optString("sub")).put("intro", intro(v))
				.put("showtimes", String.valueOf(v.getInt("year"))).put("director", v.optString("dir"))
				.put("starring", v.optString("star")).put("tvstation", v.optString("tv"))
				.put("info_url", base + "/page/" + v.getInt("id")).put("status", done(v) ? "1" : "0")
				.put("duration", minutes(v) + "分钟").put("last", last(v)).put("part", v.optInt("total", count(v)))
				.put("done", done(v)).put("source", sources);
	}

	/** get_real_src's data for an episode: mp4 parts, or one m3u8 (live, or several parts with m3u8wrap) */
	private JSONObject realSource(Episode e, boolean wrap) throws JSONException {
		boolean live = e.video().getString("channel").equals("live");
		int parts = parts(e.video());
		int seconds = seconds(e.video());
		boolean hls = live || wrap && parts > 1;
		String dir = base + "/media/" + e.video().getInt("id") + "/" + e.source() + "/" + e.n() + "/";
		JSONArray files = new JSONArray();
		if (hls) {
			files.put(file(dir + "index.m3u8", live ? 0 : seconds * parts, live ? 0 : (long) bytes(seconds) * parts));
		} else {
			for (int i = 0; i < parts; i++) {
				files.put(file(dir + i + ".mp4", seconds, bytes(seconds)));
			}
		}
		return obj("isok", 1, "title", e.video().getString("title") + label(e), "site", e.source(), "quality", "标清",
				"format", hls ? "m3u8" : "mp4", "files", files);
	}

	private void page(HttpExchange ex, String path) throws IOException, JSONException {
		Matcher m = Pattern.compile("/page/(\\d+)/?$").matcher(path);
		Episode e = episode(path);
		JSONObject v = e != null ? e.video() : m.find() ? video(num(m.group(1), 0)) : null;
		if (v == null) {
			send(ex, 404, "text/html; charset=utf-8", utf8("<html><body>404</body></html>"));
			return;
		}
		String title = v.getString("title") + (e == null ? "" : label(e));
		String video = e == null ? "" : "<video id=\"v\" controls src=\"" + realSource(e, false).getJSONArray("files").getJSONObject(0).getString("url")
				+ "\" data-download=\"" + realSource(e, true).getJSONArray("files").getJSONObject(0).getString("url") + "\"></video>";
		send(ex, 200, "text/html; charset=utf-8", utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + video + "<p>" + intro(v) + "</p></body></html>"));
	}

	private void media(HttpExchange ex, String path) throws IOException, JSONException {
		Matcher m = MEDIA.matcher(path);
		Episode e = m.matches() ? episode("/page" + m.group(1)) : null;
		// a live line that is down has no stream
		JSONArray down = e == null ? null : e.video().optJSONArray("down");
		if (e == null || m.group(3) != null && num(m.group(3), -1) >= parts(e.video())
				|| down != null && ("," + down.join(",") + ",").contains("," + e.n() + ",")) {
			send(ex, 404, "text/plain", utf8("not found"));
			return;
		}
		int seconds = seconds(e.video());
		if (m.group(3) == null) {
			// a flat media playlist; a live one has no end
			StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < parts(e.video()); i++) {
				list.append("#EXTINF:").append(seconds).append(".0,\n").append(base).append("/media").append(m.group(1)).append(i).append(".ts\n");
			}
			if (!e.video().getString("channel").equals("live")) {
				list.append("#EXT-X-ENDLIST\n");
			}
			send(ex, 200, "application/vnd.apple.mpegurl", utf8(list.toString()));
			return;
		}
		byte[] body = new byte[bytes(seconds)];
		if (m.group(4).equals("ts")) {
			for (int i = 0; i < body.length; i += 188) {
				body[i] = 0x47;	// transport stream sync byte
			}
		} else {
			System.arraycopy(new byte[] { 0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm' }, 0, body, 0, 12);
		}
		send(ex, 200, m.group(4).equals("ts") ? "video/mp2t" : "video/mp4", body);
	}

	// ---- catalogue ----

	private JSONObject channel(String name) {
		for (JSONObject c : channels) {
			if (c.optString("name").equals(name)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject video(int id) {
		for (JSONObject v : videos) {
			if (v.optInt("id") == id) {
				return v;
			}
		}
		return null;
	}

	/** videos by play count, most played first */
	private List<JSONObject> ranked(Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : videos) {
			if (filter.test(v)) {
				list.add(v);
			}
		}
		list.sort(Comparator.comparingInt((JSONObject v) -> -v.optInt("play")));
		return list;
	}

	/** the most played of a channel, or of all on-demand channels when channel is null */
	private List<JSONObject> top(String channel, int n) {
		return limit(ranked(v -> channel == null ? !v.optString("channel").equals("live") : channel.equals(v.optString("channel"))), n);
	}

	private static <T> List<T> limit(List<T> list, int n) {
		return new ArrayList<>(list.subList(0, Math.max(0, Math.min(n, list.size()))));
	}

	/** a category's id: type 1.., area 101.., year 201.., by its place in the channel's list */
	private static int categoryId(JSONObject c, String sort, String name) throws JSONException {
		JSONArray list = c.getJSONArray(sort);
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(name)) {
				return (sort.equals("type") ? 1 : sort.equals("area") ? 101 : 201) + i;
			}
		}
		throw new JSONException("no " + sort + " " + name + " in " + c.optString("name"));
	}

	private static boolean matches(JSONObject c, JSONObject v, String sort, int id) {
		JSONArray list = c.optJSONArray(sort);
		int i = id - (sort.equals("type") ? 1 : sort.equals("area") ? 101 : 201);
		if (list == null || i < 0 || i >= list.length()) {
			return false;
		}
		String name = list.optString(i);
		return sort.equals("type") ? tokens(v.optString("type")).contains(name) : name.equals(v.optString(sort));
	}

	/** the episode a catalogue play_url (this server's /page/<id>/<source>/<n>) names, or null */
	private Episode episode(String url) throws JSONException {
		Matcher m = EPISODE.matcher(url == null ? "" : url);
		JSONObject v = m.find() ? video(num(m.group(1), 0)) : null;
		if (v == null || !sources(v).contains(m.group(2)) || num(m.group(3), 0) < 1 || num(m.group(3), 0) > count(v)) {
			return null;
		}
		return new Episode(v, m.group(2), num(m.group(3), 0));
	}

	private static List<String> sources(JSONObject v) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < v.getJSONArray("src").length(); i++) {
			list.add(v.getJSONArray("src").getString(i));
		}
		return list;
	}

	private JSONObject source(String name) throws JSONException {
		return obj("name", name, "title", catalogue.getJSONObject("sources").optString(name, name), "icon_url", img("source/" + name));
	}

	/** episodes (teleplay, cartoon), issues (variety), lines (live), else 1 */
	private static int count(JSONObject v) {
		JSONArray issues = v.optJSONArray("issues");
		return issues != null ? issues.length() : v.optInt("eps", v.optInt("lines", 1));
	}

	private static int last(JSONObject v) {
		return count(v);
	}

	private static boolean done(JSONObject v) {
		return v.has("issues") ? v.optBoolean("done") : count(v) >= v.optInt("total", count(v));
	}

	/** latest update as yyyyMMdd: a variety's last issue, else the catalogue's "up" or the year's end */
	private static String uptime(JSONObject v) {
		JSONArray issues = v.optJSONArray("issues");
		return issues != null ? issues.optString(issues.length() - 1) : v.optString("up", v.optInt("year") + "1231");
	}

	private static String label(Episode e) {
		String channel = e.video().optString("channel");
		return channel.equals("variety") ? " " + e.video().optJSONArray("issues").optString(e.n() - 1)
				: channel.equals("teleplay") || channel.equals("cartoon") ? " 第" + e.n() + "集"
				: channel.equals("live") ? " 线路" + e.n() : "";
	}

	private int minutes(JSONObject v) {
		return v.optInt("min", channel(v.optString("channel")).optInt("min"));
	}

	private static int parts(JSONObject v) {
		return v.optString("channel").equals("live") ? 3 : v.optInt("parts", 1);
	}

	/** seconds of one media part: live segments are 10 s */
	private int seconds(JSONObject v) {
		return v.optString("channel").equals("live") ? 10 : minutes(v) * 60 / parts(v);
	}

	/** the size of a media part: 188 bytes a second */
	private static int bytes(int seconds) {
		return 188 * seconds;
	}

	private static JSONObject file(String url, int seconds, long bytes) throws JSONException {
		return obj("url", url, "type", "标清", "bytes", bytes, "seconds", seconds,
				"time", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60),
				"size", String.format("%.2fM", bytes / 1048576.0));
	}

	private String intro(JSONObject v) {
		if (v.has("intro")) {
			return v.optString("intro");
		}
		String star = v.optString("star");
		return "《" + v.optString("title") + "》，" + v.optInt("year") + "年" + v.optString("area") + v.optString("type").replace(",", "、")
				+ channel(v.optString("channel")).optString("title") + (star.isEmpty() ? "" : "，" + star.replace(",", "、") + "主演")
				+ "。" + v.optString("remark") + "。";
	}

	/** the home and selection item; series carry last, uptime and done */
	private JSONArray items(List<JSONObject> list) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject v : list) {
			JSONObject item = obj("id", v.getInt("id"), "title", v.getString("title"), "remark", v.getString("remark"),
					"channel", v.getString("channel"), "picture", obj("big", img("big/" + v.getInt("id")), "small", poster(v)));
			if ("teleplay,variety,cartoon".contains(v.getString("channel"))) {
				item.put("last", last(v)).put("uptime", uptime(v)).put("done", done(v));
			}
			items.put(item);
		}
		return items;
	}

	private String pageUrl(JSONObject v, String source, int n) {
		return base + "/page/" + v.optInt("id") + "/" + source + "/" + n;
	}

	private String poster(JSONObject v) {
		return img("poster/" + v.optInt("id"));
	}

	private String img(String name) {
		return base + "/img/" + name + ".png";
	}

	// ---- requests and JSON ----

	private JSONObject ok(Object data) throws JSONException {
		return obj("code", 200, "msg", "ok", "time", now(), "data", data);
	}

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<JSONArray> eachArray(JSONArray array) throws JSONException {
		List<JSONArray> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONArray(i));
		}
		return list;
	}

	private static List<String> tokens(String s) {
		List<String> list = new ArrayList<>(Arrays.asList(s.trim().split("[,，、/|\\s]+")));
		list.remove("");
		return list;
	}

	private static String now() {
		return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}

	private static String date(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8) + " 20:00:00";
	}

	/** a whole number, or the default when absent or not a number (e.g. "null") */
	private static int num(String s, int fallback) {
		try {
			return s == null ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** play_url is sent raw and may hold '&', so it runs up to the next known parameter */
	private static String playUrl(String rawQuery, Map<String, String> q) {
		int i = rawQuery == null ? -1 : rawQuery.indexOf("play_url=");
		return i < 0 ? q.get("play_url") : decode(rawQuery.substring(i + 9).split("&(?=(source|channel|platform|refresh|m3u8wrap)=)")[0]);
	}

	private static Map<String, String> params(String raw, Map<String, String> into) {
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
		return into;
	}

	/** percent-encoded UTF-8, '+' as space; raw UTF-8 bytes (read as ISO-8859-1) are taken too */
	private static String decode(String s) {
		String text = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/**
	 * JSON with every non-ASCII character as a \\uXXXX escape: the JDK server sends the header as
	 * "Content-type", Volley looks only for "Content-Type" and then decodes the body as ISO-8859-1.
	 */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
