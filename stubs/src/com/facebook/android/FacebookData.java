// Stand-in for the old Facebook Android SDK (com.facebook.android): the signed-in user and friends of profile.json, answering Graph and FQL requests.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The people of profile.json (a class-path resource next to this class): "me" and "friends".
 * Records use Graph field names (id, name, first_name, last_name, email, gender, birthday as
 * MM/DD/YYYY, picture) plus the FQL-only columns about_me, status, website and
 * hometown_location.
 */
final class FacebookData {

	/**
	 * In this stub, profile.json is read once from the class path into one shared instance, and
	 * Graph paths and FQL text are answered from its records rather than sent to Facebook. The
	 * caller passes in whether the session is signed in, and failures come back as Facebook-style
	 * error JSON rather than exceptions.
	 */
	private static FacebookData instance;

	private final JSONObject me;
	private final List<JSONObject> friends = new ArrayList<JSONObject>();
	private int posts;

	private FacebookData(JSONObject profile) throws JSONException {
		me = profile.getJSONObject("me");
		JSONArray list = profile.optJSONArray("friends");
		for (int i = 0; list != null && i < list.length(); i++) {
			friends.add(list.getJSONObject(i));
		}
	}

	static synchronized FacebookData get() throws IOException {
		if (instance == null) {
			InputStream in = FacebookData.class.getResourceAsStream("profile.json");
			if (in == null) {
				throw new FileNotFoundException("com/facebook/android/profile.json");
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				instance = new FacebookData(new JSONObject(bytes.toString("UTF-8")));
			} catch (JSONException e) {
				throw new IOException("Bad profile.json: " + e.getMessage());
			} finally {
				in.close();
			}
		}
		return instance;
	}

	/** An old REST call; only "fql.query" is known. */
	String restCall(Bundle parameters, boolean signedIn) {
		if (!"fql.query".equals(parameters.getString("method"))) {
			return restError(3, "Unknown method");
		}
		if (!signedIn) {
			return restError(104, "Requires valid signature");
		}
		String query = parameters.getString("query");
		Matcher m = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)\\s+where\\s+(.+)")
				.matcher(query == null ? "" : query);
		// Unlike Facebook's FQL, which also serves tables other than user, this stub parses only
		// SELECT ... FROM user WHERE with either a uid test or the friend subquery.
		if (!m.matches() || !m.group(2).equalsIgnoreCase("user")) {
			return restError(601, "Parser error: only SELECT ... FROM user WHERE ... is supported.");
		}
		List<JSONObject> people = new ArrayList<JSONObject>();
		String where = m.group(3);
		if (Pattern.compile("(?is).*from\\s+friend\\s+where\\s+uid1\\s*=\\s*me\\(\\).*").matcher(where).matches()) {
			people.addAll(friends);
		} else {
			Matcher uid = Pattern.compile("(?i)uid\\s*=\\s*(me\\(\\)|'?\\d+'?)").matcher(where);
			if (!uid.find()) {
				return restError(601, "Parser error: unsupported WHERE clause.");
			}
			JSONObject person = person(uid.group(1).replace("'", ""));
			if (person != null) {
				people.add(person);
			}
		}
		try {
			JSONArray rows = new JSONArray();
			for (JSONObject person : people) {
				JSONObject row = new JSONObject();
				for (String column : m.group(1).split(",")) {
					column = column.trim();
					row.put(column, fqlValue(person, column));
				}
				rows.put(row);
			}
			return rows.toString();
		} catch (JSONException e) {
			return restError(1, e.getMessage());
		}
	}

	/** A Graph request: "<me|id>", "me/friends", "<me|id>/feed". */
	synchronized String graph(String graphPath, Bundle parameters, String httpMethod, boolean signedIn) {
		if (!signedIn) {
			return graphError("OAuthException", 2500,
					"An active access token must be used to query information about the current user.");
		}
		String[] parts = graphPath.replaceAll("^/+", "").split("/");
		JSONObject person = person(parts[0]);
		if (person == null) {
			return graphError("GraphMethodException", 100, "Unsupported get request.");
		}
		try {
			String id = person.getString("id");
			if (parts.length == 1) {
				return fields(person, parameters.getString("fields")).toString();
			}
			if (parts.length == 2 && parts[1].equals("friends") && person == me) {
				JSONArray data = new JSONArray();
				for (JSONObject friend : friends) {
					data.put(new JSONObject().put("name", friend.getString("name")).put("id", friend.getString("id")));
				}
				return new JSONObject().put("data", data).toString();
			}
			if (parts.length == 2 && parts[1].equals("feed")) {
				// A POST here only bumps a counter and returns a new id. Nothing is kept, so a
				// later GET of the feed still gives an empty data array, unlike Facebook, which
				// stores the post and lists it.
				if ("POST".equalsIgnoreCase(httpMethod)) {
					posts++;
					return new JSONObject().put("id", id + "_" + (1000000 + posts)).toString();
				}
				return new JSONObject().put("data", new JSONArray()).toString();
			}
		} catch (JSONException e) {
			return graphError("GraphMethodException", 1, e.getMessage());
		}
		return graphError("GraphMethodException", 100, "Unsupported " + httpMethod.toLowerCase(Locale.US) + " request.");
	}

	/** "me" or "me()" is the signed-in user; otherwise the person with that id. */
	private JSONObject person(String id) {
		if (id.equals("me") || id.equals("me()") || id.equals(me.optString("id"))) {
			return me;
		}
		for (JSONObject friend : friends) {
			if (id.equals(friend.optString("id"))) {
				return friend;
			}
		}
		return null;
	}

	/** The record, or only the named fields (and id) of it. */
	private static JSONObject fields(JSONObject person, String fields) throws JSONException {
		if (fields == null || fields.trim().length() == 0) {
			return new JSONObject(person.toString());
		}
		JSONObject result = new JSONObject();
		result.put("id", person.getString("id"));
		for (String field : fields.split(",")) {
			field = field.trim();
			if (person.has(field)) {
				result.put(field, person.get(field));
			}
		}
		return result;
	}

	/** An FQL user column from a Graph-style record; unknown or missing values are null. */
	private static Object fqlValue(JSONObject person, String column) {
		String key = column;
		if (column.equals("uid")) {
			key = "id";
		} else if (column.equals("sex")) {
			key = "gender";
		} else if (column.equals("pic")) {
			key = "picture";
		} else if (column.equals("birthday_date")) {
			key = "birthday";
		} else if (column.equals("birthday")) {
			String date = person.optString("birthday", null);
			try {
				return date == null ? JSONObject.NULL : new SimpleDateFormat("MMMM d, yyyy", Locale.US)
						.format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
			} catch (java.text.ParseException e) {
				return date;
			}
		}
		Object value = person.opt(key);
		return value == null ? JSONObject.NULL : value;
	}

	private static String restError(int code, String message) {
		try {
			return new JSONObject().put("error_code", code).put("error_msg", message).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	private static String graphError(String type, int code, String message) {
		try {
			return new JSONObject().put("error",
					new JSONObject().put("message", message).put("type", type).put("code", code)).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
