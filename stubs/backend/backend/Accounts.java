// Stand-in backend: accounts: sign-up, log in, forgotten password, log out, delete account.
package backend;

import java.util.Map;

import org.json.JSONObject;

class Accounts {

	static void register(Backend b) {
		Store s = b.store;
		b.route("signup.php", r -> {
			// Twitter's sign-in posts signup.php every time: a social id already known (signed up or linked)
			// logs its account in
			for (Map<String, String> u : s.users.values()) {
				if (!r.get("social_id").isEmpty() && r.get("social_id").equals(Profiles.socialId(u, r.get("social_type")))) {
					u.put("device_token", r.get("device_token"));
					u.put("logged_in", "1");
					return login(u);
				}
			}
			if (s.byEmail(r.get("email")) != null) {
				return Backend.error("This email address is already registered with us, Try different email.");
			}
			String id = s.newId();
			Map<String, String> u = Backend.map("id", id, "email", r.get("email").trim(), "password", r.get("password"),
					"fname", r.get("first_name"), "lname", r.get("last_name"), "gender", r.get("gender"),
					"dob", r.get("dob"), "account_type", r.get("account_type"), "photofrom", r.get("photofrom"),
					"mobile_no", r.get("mobile_no"), "home_lat", r.get("home_lat"), "home_long", r.get("home_long"),
					"home_address", r.get("home_address"), "address_type", r.get("address_type").isEmpty() ? "0" : r.get("address_type"),
					"device_token", r.get("device_token"), "social_id", r.get("social_id"), "social_type", r.get("social_type"),
					"image", "", "thumb", "", "about_me", "", "rating", "0", "online", "", "manager_name", "", "web", "",
					"type_busi", "", "text_equi", "", "busi_name", "", "busi_email", "", "interest", "", "profession", "",
					"credits", "0", "branch_add", "", "branch_ph", "", "other_fid", "", "other_twitterid", "",
					"other_linkedinid", "", "logged_in", "1");
			if (r.files.containsKey("image")) {
				u.put("image", s.save("user_" + id + ".png", r.files.get("image")));
			}
			if ("facebook".equalsIgnoreCase(u.get("social_type"))) {
				u.put("other_fid", u.get("social_id"));
			} else if ("twitter".equalsIgnoreCase(u.get("social_type"))) {
				u.put("other_twitterid", u.get("social_id"));
			}
			s.users.put(id, u);
			return login(u);
		});
		b.route("login.php", r -> {
			Map<String, String> u = s.byEmail(r.get("email"));
			if (u == null || !u.get("password").equals(r.get("password"))) {
				return Backend.error("Invalid email or password.");
			}
			u.put("device_token", r.get("device_token"));
			u.put("logged_in", "1");
			u.put("seen", String.valueOf(System.currentTimeMillis()));
			return login(u);
		});
		b.route("forgot_password.php", r -> s.byEmail(r.get("email")) == null
				? Backend.error("This email address is not registered with us.")
				: Backend.ok("errstr", "Your password has been sent to your email address."));
		b.route("logout.php", r -> {
			Map<String, String> u = s.user(r.get("user_id"));
			if (u == null) {
				return Backend.error("No such user.");
			}
			u.put("logged_in", "0");
			u.put("device_token", "");
			return Backend.ok();
		});
		b.route("delete-account.php", r -> s.users.remove(r.get("user_id")) == null
				? Backend.error("No such user.") : Backend.ok());
	}

	/** The login answer: the account's profile under "result", without its password. */
	static JSONObject login(Map<String, String> u) throws Exception {
		JSONObject result = new JSONObject();
		for (Map.Entry<String, String> e : u.entrySet()) {
			if (!e.getKey().equals("password")) {
				result.put(e.getKey(), e.getValue());
			}
		}
		return Backend.ok("result", result);
	}
}
