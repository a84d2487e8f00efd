// Stand-in backend: profile edits, password, support messages, social sign-in and friends, wall posts, local news, business user search, Facebook pictures.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class Profiles {

	/** The local news the stand-in was seeded with: country, state, city ("" = all of it), title, link, date. */
	private static final String[][] NEWS = {
			{ "United States", "California", "San Francisco", "Cable car line reopens after summer repairs",
					"http://services.trending.example/news/sf-cable-cars.html", "Mon, 03 Jun 2024 08:00:00 GMT" },
			{ "United States", "California", "San Francisco", "Farmers market moves to the waterfront for the season",
					"http://services.trending.example/news/sf-market.html", "Sat, 01 Jun 2024 10:30:00 GMT" },
			{ "United States", "California", "", "State parks extend opening hours for summer",
					"http://services.trending.example/news/ca-parks.html", "Fri, 31 May 2024 16:00:00 GMT" },
			{ "United States", "New York", "New York", "Free concerts return to city parks",
					"http://services.trending.example/news/ny-concerts.html", "Sun, 02 Jun 2024 12:00:00 GMT" },
			{ "United Kingdom", "England", "London", "New cycle lanes open along the river",
					"http://services.trending.example/news/london-cycling.html", "Mon, 03 Jun 2024 07:15:00 GMT" },
			{ "India", "Maharashtra", "Mumbai", "Monsoon preparations under way across the city",
					"http://services.trending.example/news/mumbai-monsoon.html", "Tue, 04 Jun 2024 05:45:00 GMT" },
			{ "India", "", "", "Railways add summer special trains",
					"http://services.trending.example/news/in-trains.html", "Mon, 03 Jun 2024 09:00:00 GMT" } };

	/** Profile form fields and the profile keys they set. */
	private static final String[][] FIELDS = { { "first_name", "fname" }, { "last_name", "lname" }, { "gender", "gender" },
			{ "dob", "dob" }, { "photofrom", "photofrom" }, { "account_type", "account_type" }, { "profession", "profession" },
			{ "mobile_no", "mobile_no" }, { "home_lat", "home_lat" }, { "home_long", "home_long" },
			{ "home_address", "home_address" }, { "interest", "interest" }, { "busi_email", "busi_email" },
			{ "busi_name", "busi_name" }, { "type_busi", "type_busi" }, { "text_equi", "text_equi" }, { "web", "web" },
			{ "manager_name", "manager_name" }, { "branch_ph", "branch_ph" }, { "branch_add", "branch_add" },
			{ "curr_branch_ph", "curr_branch_ph" }, { "curr_branch_add", "curr_branch_add" } };

	private final Store s;
	private final Social social;
	/** Messages to support, and posts made on Facebook / Twitter walls (each a small map). */
	final List<Map<String, String>> support = new ArrayList<Map<String, String>>(), posts = new ArrayList<Map<String, String>>();
	private int pictures;

	Profiles(Backend b, Social social) {
		this.s = b.store;
		this.social = social;
		b.route("edit_profile.php", this::edit);
		b.route("update_new.php", r -> {
			Map<String, String> u = s.user(r.get("user_id"));
			if (u == null) {
				return Backend.error("No such user.");
			}
			u.put("profession", r.get("profession"));
			u.put("interest", r.get("interest"));
			aboutMe(u, r.get("about_me"));
			return Backend.ok("errstr", "Profile updated.");
		});
		b.route("change-password.php", r -> {
			Map<String, String> u = s.user(r.get("userid"));
			if (u == null || !u.get("password").equals(r.get("old_password"))) {
				return Backend.error("Sorry! password not match in database!!");
			}
			if (r.get("new_password").isEmpty()) {
				return Backend.error("Please enter a new password.");
			}
			u.put("password", r.get("new_password"));
			return Backend.ok("errstr", "Password changed successfully.");
		});
		b.route("contact_support.php", r -> {
			boolean fine = s.user(r.get("user_id")) != null && !r.get("text").trim().isEmpty();
			if (fine) {
				support.add(Backend.map("user_id", r.get("user_id"), "text", r.get("text"), "at", System.currentTimeMillis()));
			}
			// the app reads errcode 1 as sent
			return new JSONObject().put("errcode", fine ? "1" : "0").put("success", fine ? "1" : "0")
					.put("errstr", fine ? "Your message has been sent." : "Please write a message.");
		});
		b.route("check-social-info.php", r -> {
			Map<String, String> u = bySocial(r.get("social_id"), r.get("social_type"));
			if (u == null) {
				return Backend.error("new_reg");
			}
			if (r.p.containsKey("device_token")) {
				u.put("device_token", r.get("device_token"));
			}
			u.put("logged_in", "1");
			return Accounts.login(u).put("errstr", "already_reg");
		});
		b.route("fb_friends.php", this::facebookFriends);
		b.route("mobile_friends.php", this::mobileFriends);
		b.route("fbwallpost.php", r -> post("facebook", r.get("sender_id"), r));
		b.route("twitterPost.php", r -> post("twitter", "", r));
		b.route("rssfeed.php", this::news);
		b.route("bussiness_search_user.php", this::businessSearch);
		b.route("picture", Profiles::picture);
	}

	// ---- profile ----

	private Object edit(Backend.Req r) throws Exception {
		Map<String, String> u = s.user(r.get("user_id"));
		if (u == null) {
			return Backend.error("No such user.");
		}
		String email = r.get("email").trim();
		if (!email.isEmpty() && s.byEmail(email) != null && s.byEmail(email) != u) {
			return Backend.error("This email address is already registered with us, Try different email.");
		}
		if (!email.isEmpty()) {
			u.put("email", email);
		}
		for (String[] f : FIELDS) {
			if (r.p.containsKey(f[0])) {
				u.put(f[1], r.get(f[0]));
			}
		}
		if (r.p.containsKey("curr_branch_ph")) {
			u.put("multi_location", "yes");
		}
		if (r.get("address_type").matches("\\d+")) {
			u.put("address_type", r.get("address_type"));
		}
		// a posted social id links that network's account (the profile's Facebook / Twitter / LinkedIn
		// buttons); the network the account signed up with stays as it was
		String key = linkKey(r.get("social_type"));
		if (!r.get("social_id").isEmpty() && key != null) {
			u.put(key, r.get("social_id"));
		}
		if (r.p.containsKey("about_me")) {
			aboutMe(u, r.get("about_me"));
		}
		if (r.p.containsKey("online") && !r.get("online").equals(u.get("online"))) {
			u.put("online", r.get("online"));
			if (!r.get("online").trim().isEmpty()) {
				social.recordUpdate(u.get("id"), 3, r.get("online"));
			}
		}
		if (r.files.containsKey("image") && r.files.get("image").length > 0) {
			u.put("image", s.save("user_" + u.get("id") + "_" + (++pictures) + ".png", r.files.get("image")));
			u.put("thumb", "");
			social.recordUpdate(u.get("id"), 2, "Profile Picture");
		}
		return Accounts.login(u);
	}

	private void aboutMe(Map<String, String> u, String text) {
		if (!text.equals(Social.or(u, "about_me", ""))) {
			u.put("about_me", text);
			if (!text.trim().isEmpty()) {
				social.recordUpdate(u.get("id"), 1, "About Me");
			}
		}
	}

	// ---- social networks ----

	/** The profile key holding a linked account of that network. */
	private static String linkKey(String type) {
		return switch (type.toLowerCase()) {
			case "facebook" -> "other_fid";
			case "twitter" -> "other_twitterid";
			case "linkedin" -> "other_linkedinid";
			default -> null;
		};
	}

	/** The social id this user has on that network, or "". */
	static String socialId(Map<String, String> u, String type) {
		String key = linkKey(type);
		return key != null && !Social.or(u, key, "").isEmpty() ? u.get(key)
				: type.equalsIgnoreCase(Social.or(u, "social_type", "")) ? Social.or(u, "social_id", "") : "";
	}

	private Map<String, String> bySocial(String id, String type) {
		for (Map<String, String> u : s.users.values()) {
			if (!id.isEmpty() && id.equals(socialId(u, type))) {
				return u;
			}
		}
		return null;
	}

	/** A posted list: ids or numbers, comma separated, maybe in quotes. */
	private static Set<String> list(String text) {
		Set<String> l = new LinkedHashSet<String>();
		for (String x : text.split(",")) {
			x = x.replace("'", "").replace("\"", "").trim();
			if (!x.isEmpty()) {
				l.add(x);
			}
		}
		return l;
	}

	/** action.php task=find_friend: which of the posted ids of a network belong to accounts here. */
	Object findFriends(Backend.Req r) throws Exception {
		String me = r.get("user_id"), type = r.get("social_type"), key = linkKey(type);
		if (s.user(me) == null || key == null) {
			return Backend.error(key == null ? "Unknown social network." : "No such user.");
		}
		Set<String> ids = list(r.get("social_id"));
		JSONArray a = new JSONArray();
		for (Map<String, String> o : s.users.values()) {
			String sid = socialId(o, type);
			if (!o.get("id").equals(me) && social.open(me, o.get("id")) && ids.contains(sid)) {
				a.put(social.json(o, me).put(key, sid));
			}
		}
		return a.length() == 0 ? Backend.error("No friends found.") : Backend.ok("errstr", "Friends found.", "result", a);
	}

	/** The user's Facebook friends that have accounts here, each asked to connect with the user. */
	private Object facebookFriends(Backend.Req r) throws Exception {
		String me = r.get("user_id");
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		Set<String> ids = list(r.get("friend_ids"));
		JSONArray a = new JSONArray();
		for (Map<String, String> o : new ArrayList<Map<String, String>>(s.users.values())) {
			String id = o.get("id");
			if (!id.equals(me) && social.open(me, id) && ids.contains(socialId(o, "facebook"))) {
				if (social.relation(me, id) == 3) {
					social.send(me, id);
				}
				a.put(social.json(o, me));
			}
		}
		return Backend.ok("friendMatch", a, "errstr", a.length() == 0 ? "No friends found." : "Friends found.");
	}

	private static String phone(String n) {
		return n == null ? "" : n.replaceAll("[\\s()\\-]", "");
	}

	/** The posted number that is this phone number (the same, or the same last ten digits), or null. */
	private static String match(Set<String> numbers, String stored) {
		String n = phone(stored), digits = n.replaceAll("\\D", "");
		for (String x : numbers) {
			String d = x.replaceAll("\\D", "");
			if (digits.length() >= 5 && (x.equals(n) || digits.length() >= 10 && d.length() >= 10
					&& d.substring(d.length() - 10).equals(digits.substring(digits.length() - 10)))) {
				return x;
			}
		}
		return null;
	}

	/** Accounts whose mobile or branch phone is one of the posted numbers. */
	private Object mobileFriends(Backend.Req r) throws Exception {
		String me = r.get("user_id");
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		Set<String> numbers = new LinkedHashSet<String>();
		for (String x : list(r.get("mobile_nos"))) {
			numbers.add(phone(x));
		}
		JSONArray a = new JSONArray();
		for (Map<String, String> o : s.users.values()) {
			String m = match(numbers, o.get("mobile_no")), c = match(numbers, o.get("curr_branch_ph")), br = match(numbers, o.get("branch_ph"));
			if (!o.get("id").equals(me) && social.open(me, o.get("id")) && (m != null || c != null || br != null)) {
				a.put(social.json(o, me).put("user_mobile_no", m != null ? m : phone(o.get("mobile_no")))
						.put("user_curr_branch_ph", c != null ? c : phone(o.get("curr_branch_ph")))
						.put("user_branch_ph", br != null ? br : phone(o.get("branch_ph"))));
			}
		}
		return Backend.ok("matchedContactUserDetail", a);
	}

	/** A wall post or tweet inviting a friend: kept, and answered with error_code as the app reads it. */
	private Object post(String network, String from, Backend.Req r) throws Exception {
		if (r.get("friend_id").isEmpty() || r.get("message").trim().isEmpty()) {
			return new JSONObject().put("error_code", 1).put("errstr", "A friend and a message are needed.");
		}
		posts.add(Backend.map("network", network, "from", from, "to", r.get("friend_id"), "message", r.get("message"),
				"at", System.currentTimeMillis()));
		return new JSONObject().put("error_code", 0).put("errstr", "Posted.");
	}

	// ---- news, business search, pictures ----

	/** The seeded news of the posted place: the city's, then the state's, then the country's. */
	private Object news(Backend.Req r) throws Exception {
		String[] place = { r.get("country").trim(), r.get("state").trim(), r.get("city").trim() };
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] n : NEWS) {
			boolean in = true;
			for (int i = 0; i < 3; i++) {
				in &= n[i].isEmpty() || n[i].equalsIgnoreCase(place[i]);
			}
			if (in) {
				hits.add(n);
			}
		}
		hits.sort(Comparator.comparingInt((String[] n) -> n[2].isEmpty() ? n[1].isEmpty() ? 2 : 1 : 0));
		JSONArray a = new JSONArray();
		for (String[] n : hits) {
			a.put(new JSONObject().put("title", n[3]).put("link", n[4]).put("pubDate", n[5]).put("image", ""));
		}
		return Backend.ok("resultgoogle", a);
	}

	/** Personal users matching the business's filters, nearest to the posted position first. */
	private Object businessSearch(Backend.Req r) throws Exception {
		String me = r.get("user_id"), word = r.get("word").trim().toLowerCase(), gender = r.get("gender");
		if (s.user(me) == null) {
			return Backend.error("No such user.");
		}
		double[] here = Social.coords(r.get("lat"), r.get("long"));
		double miles = Social.number(r.get("distance"), 0), min = Social.number(r.get("minAge"), 0),
				max = Social.number(r.get("maxAge"), 1000);
		List<Object[]> hits = new ArrayList<Object[]>();
		for (Map<String, String> o : s.users.values()) {
			String id = o.get("id");
			double[] p = social.pos(o, me);
			double km = here == null || p == null ? Double.MAX_VALUE : Social.km(here, p);
			int age = age(o.get("dob"));
			String text = String.join("\n", Social.or(o, "fname", ""), Social.or(o, "lname", ""), Social.or(o, "profession", ""),
					Social.or(o, "interest", ""), Social.or(o, "about_me", ""), Social.or(o, "online", "")).toLowerCase();
			if (!id.equals(me) && social.open(me, id) && !"business".equalsIgnoreCase(o.get("account_type"))
					&& (word.isEmpty() || text.contains(word)) && (age < 0 || age >= min && age <= max)
					&& (gender.isEmpty() || gender.equalsIgnoreCase("both") || gender.equalsIgnoreCase(o.get("gender")))
					&& (miles <= 0 || km <= miles * 1.609344)
					&& (!r.get("socialId").equals("0") || Social.or(o, "social_type", "").isEmpty())) {
				hits.add(new Object[] { o, km });
			}
		}
		if (hits.isEmpty()) {
			return Backend.error("No record found.");
		}
		hits.sort(Comparator.comparingDouble(h -> (Double) h[1]));
		JSONArray a = new JSONArray();
		for (Object[] h : Social.page(hits, r, 30)) {
			@SuppressWarnings("unchecked")
			Map<String, String> o = (Map<String, String>) h[0];
			a.put(social.json(o, me));
		}
		return Backend.ok("totalRecord", hits.size(), "result", a);
	}

	/** Age in years from a MM/dd/yyyy date of birth, -1 when it can't be read. */
	private static int age(String dob) {
		try {
			String[] d = dob.trim().split("[/-]");
			return Period.between(LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[0]), Integer.parseInt(d[1])), LocalDate.now()).getYears();
		} catch (Exception e) {
			return -1;
		}
	}

	/** graph.facebook.com/<id>/picture and Twitter's profile_images/<id>/picture_<size>.png: a small generated avatar PNG, colored by the id. */
	static Object picture(Backend.Req r) throws Exception {
		// Facebook's graph picture address and Twitter's profile_images addresses give back the
		// image the account holder uploaded. This stub has no real accounts behind it. It draws a
		// 50 by 50 RGB PNG instead: a light head-and-shoulders shape on a background colored from
		// the hash of the path segment before the last. The same id therefore always gets the same
		// avatar, and the requested size in Twitter's file name is ignored.
		String[] parts = r.path.split("/");
		if (parts.length < 3 || parts[parts.length - 2].isEmpty()) {
			return null;
		}
		int hash = parts[parts.length - 2].hashCode(), size = 50;
		int[] bg = { 64 + (hash & 127), 64 + (hash >> 8 & 127), 64 + (hash >> 16 & 127) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				double head = Math.hypot(x - 25, y - 19), body = Math.hypot((x - 25) / 1.6, y - 52);
				boolean light = head < 10 || body < 16;
				for (int c : bg) {
					raw.write(light ? 230 : c);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
