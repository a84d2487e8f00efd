// Stand-in backend: the outside services the app signs in to, Twitter (OAuth 1.0a, users, friends)
// and LinkedIn (OAuth 2, connections, messages), answered from twitter.json and linkedin.json.
package backend;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class Outside {

	/** The Twitter user of twitter.json ("me") and the people that user follows ("friends"). */
	private final JSONObject twitter = read("twitter.json");
	/** The member who signs in to LinkedIn ("me") and that member's connections ("values"), from linkedin.json. */
	private final JSONObject linkedin = read("linkedin.json");
	/** Twitter: request token -> callback, verifier -> request token, access token -> user id. */
	private final Map<String, String> callbacks = new HashMap<String, String>(), verifiers = new HashMap<String, String>(),
			tokens = new HashMap<String, String>();
	/** LinkedIn: codes and access tokens handed out. */
	private final List<String> codes = new ArrayList<String>(), linkedinTokens = new ArrayList<String>();
	/** Direct messages sent through LinkedIn (recipient, subject, body). */
	final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	static void register(Backend b) {
		Outside o = new Outside();
		b.site("api.twitter.com/oauth/", o::twitterOAuth);
		b.site("api.twitter.com/1/", o::twitterApi);
		b.site("api.twitter.com/1.1/", o::twitterApi);
		b.site("api.twitter.com/profile_images/", Profiles::picture);
		b.site("www.linkedin.com/uas/oauth2/", o::linkedinOAuth);
		b.site("api.linkedin.com/v1/people/~", o::linkedinApi);
	}

	private static JSONObject read(String name) {
		try (InputStream in = Outside.class.getResourceAsStream(name)) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("backend/" + name + ": " + e);
		}
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A parameter of the request, else of its OAuth Authorization header. */
	private static String oauth(Backend.Req r, String key) throws Exception {
		if (!r.get(key).isEmpty()) {
			return r.get(key);
		}
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(String.valueOf(r.headers.getFirst("Authorization")));
		return m.find() ? java.net.URLDecoder.decode(m.group(1), "UTF-8") : "";
	}

	// ---- Twitter ----

	/**
	 * request_token hands out a request token; authenticate is the sign-in page, where the user of
	 * twitter.json allows the app and is sent back to the callback with a verifier; access_token
	 * trades the verifier for that user's access token ("<user id>-...", as Twitter's are).
	 */
	private Object twitterOAuth(Backend.Req r) throws Exception {
		String me = twitter.getJSONObject("me").getString("id");
		switch (r.path) {
		case "/oauth/request_token": {
			String requestToken = token();
			callbacks.put(requestToken, oauth(r, "oauth_callback"));
			return "oauth_token=" + requestToken + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true";
		}
		case "/oauth/authenticate":
		case "/oauth/authorize": {
			String requestToken = r.get("oauth_token"), callback = callbacks.get(requestToken);
			if (callback == null) {
				return null;
			}
			String verifier = token();
			verifiers.put(verifier, requestToken);
			return new Backend.Redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + requestToken
					+ "&oauth_verifier=" + verifier);
		}
		case "/oauth/access_token": {
			String requestToken = verifiers.remove(oauth(r, "oauth_verifier"));
			if (requestToken == null || !requestToken.equals(oauth(r, "oauth_token"))) {
				return null;
			}
			callbacks.remove(requestToken);
			String accessToken = me + "-" + token();
			tokens.put(accessToken, me);
			return "oauth_token=" + accessToken + "&oauth_token_secret=" + token() + "&user_id=" + me + "&screen_name="
					+ URLEncoder.encode(twitter.getJSONObject("me").getString("screen_name"), "UTF-8");
		}
		default:
			return null;
		}
	}

	/** users/show (open), and for a signed-in user account/verify_credentials and friends/list. */
	private Object twitterApi(Backend.Req r) throws Exception {
		if (r.path.endsWith("/users/show.json")) {
			return twitterUser(r.get("user_id"));
		}
		String user = tokens.get(oauth(r, "oauth_token"));
		if (user == null) {
			return null;
		}
		if (r.path.endsWith("/account/verify_credentials.json")) {
			return twitterUser(user);
		}
		if (r.path.endsWith("/friends/list.json")) {
			JSONArray users = new JSONArray();
			JSONArray friends = twitter.getJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				users.put(twitterUser(friends.getJSONObject(i).getString("id")));
			}
			return new JSONObject().put("users", users).put("next_cursor", 0).put("next_cursor_str", "0")
					.put("previous_cursor", 0).put("previous_cursor_str", "0");
		}
		return null;
	}

	/** A user as Twitter's API shows one, with a picture the backend draws; its URL has the "_normal" form from which twitter4j derives the other sizes ("_bigger"). */
	private JSONObject twitterUser(String id) throws Exception {
		List<JSONObject> people = new ArrayList<JSONObject>();
		people.add(twitter.getJSONObject("me"));
		JSONArray friends = twitter.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++) {
			people.add(friends.getJSONObject(i));
		}
		for (JSONObject p : people) {
			if (p.getString("id").equals(id)) {
				String picture = "api.twitter.com/profile_images/" + id + "/picture_normal.png";
				return new JSONObject(p.toString()).put("id", Long.parseLong(id)).put("id_str", id)
						.put("profile_image_url", "http://" + picture).put("profile_image_url_https", "https://" + picture)
						.put("protected", false).put("verified", false).put("followers_count", 0).put("friends_count", 0)
						.put("created_at", "Mon Jan 02 10:00:00 +0000 2012");
			}
		}
		return null;
	}

	// ---- LinkedIn ----

	/** authorization is the sign-in page (the member of linkedin.json allows the app); accessToken trades the code. */
	private Object linkedinOAuth(Backend.Req r) throws Exception {
		if (r.path.endsWith("/authorization")) {
			if (r.get("redirect_uri").isEmpty()) {
				return null;
			}
			String code = token();
			codes.add(code);
			return new Backend.Redirect(r.get("redirect_uri") + "?code=" + code + "&state="
					+ URLEncoder.encode(r.get("state"), "UTF-8"));
		}
		if (r.path.endsWith("/accessToken") && codes.remove(r.get("code"))) {
			String accessToken = token();
			linkedinTokens.add(accessToken);
			return new JSONObject().put("access_token", accessToken).put("expires_in", 5184000);
		}
		return null;
	}

	/** The member's own profile, connections, and messages to them; an unknown token is refused. */
	private Object linkedinApi(Backend.Req r) throws Exception {
		if (!linkedinTokens.contains(r.get("oauth2_access_token"))) {
			return null;
		}
		if (r.path.equals("/v1/people/~")) {
			return linkedin.getJSONObject("me");
		}
		JSONArray values = linkedin.getJSONArray("values");
		if (r.path.startsWith("/v1/people/~/connections")) {
			return new JSONObject().put("_total", values.length()).put("values", values);
		}
		if (r.path.equals("/v1/people/~/mailbox") && r.method.equals("POST")) {
			JSONObject message = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
			String to = message.getJSONObject("recipients").getJSONArray("values").getJSONObject(0)
					.getJSONObject("person").getString("_path").replace("/people/", "");
			for (int i = 0; i < values.length(); i++) {
				if (values.getJSONObject(i).getString("id").equals(to)) {
					messages.add(Backend.map("to", to, "subject", message.optString("subject"), "body", message.optString("body")));
					return new JSONObject();
				}
			}
		}
		return null;
	}
}
