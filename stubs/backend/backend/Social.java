// Stand-in backend: friendships, requests and blocks, ratings, other users' profiles, map visibility, activity updates, positions, nearby and keyword search.
package backend;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Social {

	/** One activity update: 1 about me, 2 profile picture, 3 status (its name is the new status). */
	record Update(String user, int id, String name, long at) {
	}

	private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
	/** Keys every user entry carries, "" when the profile has none (the app's parsers need them all). */
	private static final String[] KEYS = { "id", "fname", "lname", "email", "image", "thumb", "about_me", "gender", "dob",
			"online", "account_type", "device_token", "home_lat", "home_long", "home_address", "address_type", "branch_add",
			"branch_ph", "manager_name", "web", "type_busi", "text_equi", "busi_name", "busi_email", "profession", "interest",
			"photofrom", "mobile_no", "social_id", "social_type", "other_fid", "other_twitterid", "other_linkedinid" };
	/** Profile keys no other user gets to see. */
	private static final Set<String> PRIVATE = Set.of("password", "logged_in", "credits", "seen");

	final Backend b;
	final Store s;
	/** Friendships "a|b" (a < b), pending requests "from>to", blocks "blocker>blocked", hidden positions "user>friend". */
	private final Set<String> friends = new LinkedHashSet<String>(), requests = new LinkedHashSet<String>(),
			blocks = new LinkedHashSet<String>(), hidden = new LinkedHashSet<String>();
	/** Rated user -> rater -> stars. */
	private final Map<String, Map<String, Double>> ratings = new HashMap<String, Map<String, Double>>();
	private final List<Update> updates = new ArrayList<Update>();

	public Social(Backend b) {
		this.b = b;
		this.s = b.store;
		Profiles profiles = new Profiles(b, this);
		b.route("connection_request.php", this::connection);
		b.route("get_friends.php", r -> friendList(r.get("user_id"), false));
		b.route("get_all_friends.php", r -> friendList(r.get("user_id"), true));
		b.route("user_personal_detail.php", r -> {
			Map<String, String> o = s.user(r.get("user_id"));
			return o == null || isBlocked(o.get("id"), r.get("login_user_id")) ? Backend.error("No record found.")
					: Backend.ok("result", new JSONArray().put(json(o, r.get("login_user_id"))));
		});
		b.route("list_block_users.php", r -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> o : s.users.values()) {
				if (isBlocked(r.get("user_id"), o.get("id"))) {
					a.put(json(o, r.get("user_id")));
				}
			}
			return a.length() == 0 ? Backend.error("No record found.") : Backend.ok("result", a);
		});
		b.route("action.php", r -> switch (r.get("task")) {
			case "get_info" -> s.user(r.get("user_id")) == null ? Backend.error("No such user.")
					: Backend.ok("user_info", json(s.user(r.get("user_id")), null));
			case "check_user" -> search(r);
			case "unblock" -> blocks.remove(r.get("user_id") + ">" + r.get("blocked_id"))
					? Backend.ok("errstr", "User unblocked.") : Backend.error("This user is not blocked.");
			case "find_friend" -> profiles.findFriends(r);
			default -> Backend.error("Unknown task.");
		});
		b.route("user_rating.php", this::rate);
		b.route("user_rate.php", r -> s.user(r.get("user_id")) == null ? Backend.error("No such user.")
				: Backend.ok("rating", or(s.user(r.get("user_id")), "rating", "0")));
		b.route("update_map_visibility.php", r -> {
			if (s.user(r.get("user_id")) == null || s.user(r.get("friend_id")) == null) {
				return Backend.error("No such user.");
			}
			if (!r.get("visibility").matches("[01]")) {
				return Backend.error("Visibility must be 0 or 1.");
			}
			setMapVisibility(r.get("user_id"), r.get("friend_id"), r.get("visibility").equals("1"));
			return Backend.ok("errstr", "Map visibility updated.");
		});
		b.route("updated_activity.php", this::activity);
		b.route("update_public_location.php", this::publicLocation);
		b.route("get_loc.php", this::nearby);
	}

	// ---- what other modules may ask ----

	public boolean isFriend(String a, String b) {
		return friends.contains(pair(a, b));
	}

	/** Whether a has blocked b. */
	public boolean isBlocked(String a, String b) {
		return blocks.contains(a + ">" + b);
	}

	public List<String> friendsOf(String id) {
		List<String> l = new ArrayList<String>();
		for (String f : friends) {
			String[] p = f.split("\\|");
			String other = p[0].equals(id) ? p[1] : p[1].equals(id) ? p[0] : null;
			if (other != null && s.user(other) != null) {
				l.add(other);
			}
		}
		return l;
	}

	/** Records an activity update: 1 about me, 2 profile picture, 3 status (name: the new status). */
	public void recordUpdate(String userId, int activityId, String name) {
		updates.add(new Update(userId, activityId, name, System.currentTimeMillis()));
		if (updates.size() > 500) {
			updates.remove(0);
		}
	}

	/** 1 when user shows friend only the home position, 0 when it shows the actual one. */
	public int mapVisibility(String user, String friend) {
		return hidden.contains(user + ">" + friend) ? 1 : 0;
	}

	public void setMapVisibility(String user, String friend, boolean hide) {
		if (hide) {
			hidden.add(user + ">" + friend);
		} else {
			hidden.remove(user + ">" + friend);
		}
	}

	/** A user as the app's lists read it, seen by viewer (null: nobody in particular). */
	public JSONObject userJson(String id, String viewer) throws Exception {
		return s.user(id) == null ? null : json(s.user(id), viewer);
	}

	// ---- friendships ----

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	/** From viewer's side: 1 friends, 2 viewer asked, 0 the other asked, 3 nothing. */
	int relation(String viewer, String id) {
		return isFriend(viewer, id) ? 1 : requests.contains(viewer + ">" + id) ? 2 : requests.contains(id + ">" + viewer) ? 0 : 3;
	}

	/** Neither has blocked the other. */
	boolean open(String a, String b) {
		return !isBlocked(a, b) && !isBlocked(b, a);
	}

	private Object connection(Backend.Req r) throws Exception {
		String me = r.get("user_id"), other = r.get("contact_id"), type = r.get("request_type");
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		if (type.equals("get_connection_request")) {
			JSONArray a = new JSONArray();
			for (Map<String, String> o : s.users.values()) {
				if (requests.contains(o.get("id") + ">" + me) && open(me, o.get("id"))) {
					a.put(json(o, me));
				}
			}
			return a.length() == 0 ? Backend.error("No record found.") : Backend.ok("errstr", "Contacts found.", "result", a);
		}
		if (s.user(other) == null || other.equals(me)) {
			return Backend.error("No such user.");
		}
		String in = other + ">" + me, out = me + ">" + other;
		switch (type) {
		case "send_connection_request":
			return send(me, other);
		case "accept_connection_request":
			if (!requests.remove(in)) {
				return Backend.error("No request found.");
			}
			return accept(me, other);
		case "reject_connection_request":
			if (!(requests.remove(in) | requests.remove(out))) {
				return Backend.error("No request found.");
			}
			push(other, "friend_request_rejected", me, name(me) + " declined your friend request.");
			return Backend.ok("errstr", "Request rejected.");
		case "delete_connection_request":
			if (!(friends.remove(pair(me, other)) | requests.remove(in) | requests.remove(out))) {
				return Backend.error("You are not connected.");
			}
			push(other, "delete_request_accepted", me, name(me) + " removed you from contacts.");
			return Backend.ok("errstr", "Contact removed.");
		case "block_request":
			blocks.add(out);
			friends.remove(pair(me, other));
			requests.remove(in);
			requests.remove(out);
			push(other, "blocked", me, "");
			return Backend.ok("errstr", "User blocked.");
		default:
			return Backend.error("Unknown request type.");
		}
	}

	/** me asks other to connect; when other has asked me already, this accepts. */
	JSONObject send(String me, String other) throws Exception {
		if (!open(me, other)) {
			return Backend.error("You can't send a request to this user.");
		}
		if (isFriend(me, other)) {
			return Backend.error("You are already connected.");
		}
		if (requests.remove(other + ">" + me)) {
			return accept(me, other);
		}
		if (requests.add(me + ">" + other)) {
			push(other, "friend_request_sent", me, name(me) + " sent you a friend request.");
		}
		return Backend.ok("errstr", "Request sent.");
	}

	private JSONObject accept(String me, String other) throws Exception {
		requests.remove(me + ">" + other);
		friends.add(pair(me, other));
		push(other, "friend_request_accepted", me, name(me) + " accepted your friend request.");
		return Backend.ok("errstr", "Request accepted.");
	}

	private void push(String to, String type, String from, String alert) throws Exception {
		if (b.chat != null) {
			b.chat.push(to, new JSONObject().put("type", type).put("user_id", from).put("alert", alert));
		}
	}

	private String name(String id) {
		Map<String, String> u = s.user(id);
		return "business".equalsIgnoreCase(u.get("account_type")) && !or(u, "busi_name", "").isEmpty() ? u.get("busi_name")
				: (or(u, "fname", "") + " " + or(u, "lname", "")).trim();
	}

	/** get_friends: everyone related to the user; get_all_friends (the map): friends, and business users apart, that have a position. */
	private Object friendList(String me, boolean map) throws Exception {
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		JSONArray result = new JSONArray(), business = new JSONArray();
		for (Map<String, String> o : s.users.values()) {
			String id = o.get("id");
			if (id.equals(me) || !open(me, id)) {
				continue;
			}
			int rel = relation(me, id);
			if (!map && rel != 3) {
				result.put(json(o, me));
			} else if (map && (rel == 1 || "business".equalsIgnoreCase(o.get("account_type"))) && pos(o, me) != null) {
				// on the map (only users with a position), map_visibility is whether this user shows the viewer only its home position
				(rel == 1 ? result : business).put(json(o, me).put("map_visibility", mapVisibility(id, me)));
			}
		}
		return map ? Backend.ok("result", result, "busssinessUser", business) : Backend.ok("result", result);
	}

	// ---- ratings, updates ----

	private Object rate(Backend.Req r) throws Exception {
		String me = r.get("user_id"), id = r.get("rated_id");
		Map<String, String> o = s.user(id);
		if (s.user(me) == null || o == null || me.equals(id) || !open(me, id)) {
			return Backend.error("You can't rate this user.");
		}
		double stars = number(r.get("rating"), -1);
		if (stars < 0 || stars > 5) {
			return Backend.error("Rating must be between 0 and 5.");
		}
		Map<String, Double> all = ratings.computeIfAbsent(id, k -> new HashMap<String, Double>());
		all.put(me, stars);
		double sum = 0;
		for (double v : all.values()) {
			sum += v;
		}
		double avg = Math.round(sum / all.size() * 10) / 10.0;
		o.put("rating", avg == Math.rint(avg) ? String.valueOf((long) avg) : String.valueOf(avg));
		return Backend.ok("rating", o.get("rating"), "errstr", "Rating saved.");
	}

	/** Friends' updates, newest first, with their distance from the user and online state. */
	private Object activity(Backend.Req r) throws Exception {
		String me = r.get("user_id");
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		double[] here = pos(s.user(me), me);
		JSONArray a = new JSONArray();
		for (int i = updates.size() - 1; i >= 0 && a.length() < 50; i--) {
			Update x = updates.get(i);
			Map<String, String> o = s.user(x.user());
			if (o == null || !isFriend(me, x.user()) || !open(me, x.user())) {
				continue;
			}
			double[] there = pos(o, me);
			a.put(new JSONObject().put("user_id", x.user()).put("fname", or(o, "fname", "")).put("lname", or(o, "lname", ""))
					.put("busi_name", or(o, "busi_name", "")).put("account_type", or(o, "account_type", ""))
					.put("gender", or(o, "gender", "")).put("photofrom", or(o, "photofrom", ""))
					.put("image", rel(o.get("image"))).put("thumb", thumb(o)).put("rating", or(o, "rating", "0"))
					.put("visible_status", online(o)).put("activity_id", String.valueOf(x.id())).put("activity_name", x.name())
					.put("activtyTime", UTC.format(Instant.ofEpochMilli(x.at())))
					.put("distance", here == null || there == null ? "0" : fmt(km(here, there))));
		}
		return a.length() == 0 ? Backend.error("No record found.") : Backend.ok("result", a);
	}

	// ---- positions ----

	/** Sets the user's public (home) position; the app reads errcode 1 as done. */
	private Object publicLocation(Backend.Req r) throws Exception {
		Map<String, String> u = s.user(r.get("user_id"));
		if (u == null || coords(r.get("lat"), r.get("long")) == null) {
			return new JSONObject().put("errcode", "0").put("success", "0").put("errstr", u == null ? "No such user." : "Invalid location.");
		}
		u.put("home_lat", r.get("lat").trim());
		u.put("home_long", r.get("long").trim());
		u.put("home_address", r.get("address"));
		if ("business".equalsIgnoreCase(u.get("account_type"))) {
			u.put("yes".equalsIgnoreCase(r.get("multi_loc")) ? "curr_branch_add" : "branch_add", r.get("address"));
		}
		return new JSONObject().put("errcode", "1").put("success", "1").put("errstr", "Location updated.");
	}

	/**
	 * Users within the posted distance (km) of the posted position, nearest first, a page at a time;
	 * each page starts with the user's own entry (the app takes the user's rating from it). The
	 * position is the user's own now.
	 */
	private Object nearby(Backend.Req r) throws Exception {
		String me = r.get("user_id");
		Map<String, String> u = s.user(me);
		if (u == null) {
			return Backend.error("No such user.");
		}
		double[] here = coords(r.get("lat"), r.get("long"));
		if (here != null) {
			u.put("lat", r.get("lat").trim());
			u.put("long", r.get("long").trim());
		} else if ((here = pos(u, me)) == null) {
			return Backend.error("Your location is not known.");
		}
		double max = number(r.get("distance"), Double.MAX_VALUE);
		List<Object[]> hits = new ArrayList<Object[]>();
		for (Map<String, String> o : s.users.values()) {
			double[] p = pos(o, me);
			if (p != null && !o.get("id").equals(me) && open(me, o.get("id")) && km(here, p) <= max) {
				hits.add(new Object[] { o, km(here, p) });
			}
		}
		hits.sort(Comparator.comparingDouble(h -> (Double) h[1]));
		JSONArray a = new JSONArray().put(json(u, me).put("distance", fmt(0)));
		for (Object[] h : page(hits, r, hits.size())) {
			@SuppressWarnings("unchecked")
			Map<String, String> o = (Map<String, String>) h[0];
			a.put(json(o, me).put("distance", fmt((Double) h[1])));
		}
		return Backend.ok("totalRecord", hits.size(), "result", a);
	}

	/** Keyword search over names, business names and email addresses. */
	private Object search(Backend.Req r) throws Exception {
		String me = r.get("user_id"), q = r.get("search_name").trim().toLowerCase(Locale.ROOT);
		if (s.user(me) == null || q.isEmpty()) {
			return Backend.error(q.isEmpty() ? "Please enter a name or email address." : "No such user.");
		}
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : s.users.values()) {
			String text = (or(o, "fname", "") + " " + or(o, "lname", "") + "\n" + or(o, "busi_name", "") + "\n" + or(o, "email", ""))
					.toLowerCase(Locale.ROOT);
			if (!o.get("id").equals(me) && open(me, o.get("id")) && text.contains(q)) {
				hits.add(o);
			}
		}
		if (hits.isEmpty()) {
			return Backend.error("No record found.");
		}
		double[] here = pos(s.user(me), me);
		JSONArray a = new JSONArray();
		for (Map<String, String> o : page(hits, r, 15)) {
			JSONObject j = json(o, me);
			double[] p = pos(o, me);
			a.put(here == null || p == null ? j : j.put("distance", fmt(km(here, p))));
		}
		return Backend.ok("totalRecord", hits.size(), "result", a);
	}

	/** The page_no'th (from 1) records_per_page items. */
	static <T> List<T> page(List<T> all, Backend.Req r, int per) {
		int n = (int) number(r.get("records_per_page"), per), p = (int) number(r.get("page_no"), 1);
		n = Math.max(1, n);
		int from = Math.min(all.size(), Math.max(0, (p - 1) * n));
		return all.subList(from, Math.min(all.size(), from + n));
	}

	/**
	 * Where viewer sees the user: the actual position unless the user keeps to its home one
	 * (address_type 1) or hides it from this viewer; else the home position (null: none known).
	 */
	double[] pos(Map<String, String> o, String viewer) {
		double[] live = coords(o.get("lat"), o.get("long")), home = coords(o.get("home_lat"), o.get("home_long"));
		boolean own = o.get("id").equals(viewer);
		if (live != null && (own || !"1".equals(o.get("address_type")) && !hidden.contains(o.get("id") + ">" + viewer))) {
			return live;
		}
		return home;
	}

	static double[] coords(String lat, String lng) {
		double a = number(lat, Double.NaN), b = number(lng, Double.NaN);
		return Double.isNaN(a) || Double.isNaN(b) || a == 0 && b == 0 || Math.abs(a) > 90 || Math.abs(b) > 180 ? null : new double[] { a, b };
	}

	static double km(double[] p, double[] q) {
		double dLat = Math.toRadians(q[0] - p[0]), dLng = Math.toRadians(q[1] - p[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double number(String text, double fallback) {
		try {
			double d = Double.parseDouble(text == null ? "" : text.trim());
			return Double.isNaN(d) ? fallback : d;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String fmt(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	// ---- how a user is shown ----

	static String or(Map<String, String> u, String key, String fallback) {
		String v = u.get(key);
		return v == null || v.isEmpty() ? fallback : v;
	}

	/** An image path relative to whatever host the app puts before it ("uploads/x.png", "<id>/picture"). */
	static String rel(String path) {
		return path == null ? "" : path.replaceFirst("^[a-zA-Z]+://[^/]+/", "");
	}

	static String thumb(Map<String, String> o) {
		return rel(or(o, "thumb", or(o, "image", "")));
	}

	/** Logged in and active in the last 15 minutes (or since logging in): available; logged in, not active: idle. */
	static String online(Map<String, String> o) {
		long seen = (long) number(o.get("seen"), System.currentTimeMillis());
		return !"1".equals(o.get("logged_in")) ? "offline" : System.currentTimeMillis() - seen > 15 * 60 * 1000 ? "idle" : "available";
	}

	/** The user entry the app's lists read, with viewer's relation to the user and their map settings. */
	JSONObject json(Map<String, String> o, String viewer) throws Exception {
		JSONObject j = new JSONObject();
		for (String k : KEYS) {
			j.put(k, or(o, k, ""));
		}
		for (Map.Entry<String, String> e : o.entrySet()) {
			if (!PRIVATE.contains(e.getKey())) {
				j.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		String id = o.get("id");
		double[] p = pos(o, viewer);
		int rel = viewer == null ? 3 : relation(viewer, id);
		return j.put("image", rel(o.get("image"))).put("thumb", thumb(o)).put("device_type", or(o, "device_type", "android"))
				.put("rating", or(o, "rating", "0")).put("multi_location", or(o, "multi_location", "no"))
				.put("curr_branch_add", or(o, "curr_branch_add", "")).put("curr_branch_ph", or(o, "curr_branch_ph", ""))
				.put("address_type", or(o, "address_type", "0")).put("location_type", or(o, "address_type", "0"))
				.put("visible_status", online(o)).put("lat", p == null ? "0" : String.valueOf(p[0]))
				.put("long", p == null ? "0" : String.valueOf(p[1])).put("connection_type", rel)
				.put("friendship", rel == 1 ? "yes" : "no").put("map_visibility", mapVisibility(viewer, id))
				.put("user_map_visibility", mapVisibility(id, viewer)).put("other_map_visibility", String.valueOf(mapVisibility(id, viewer)));
	}
}
