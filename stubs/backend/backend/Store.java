// Stand-in backend's memory: accounts with their profiles, and uploaded files served back.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Store {
	/** Accounts by id; each is its profile, under the keys that the login answer uses. */
	public final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private int nextId = 1;

	public String newId() {
		return String.valueOf(nextId++);
	}

	public Map<String, String> byEmail(String email) {
		for (Map<String, String> u : users.values()) {
			if (u.get("email").equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	public Map<String, String> user(String id) {
		return users.get(id);
	}

	/** Keeps an upload and returns its path, which the app puts behind its own host. */
	public String save(String name, byte[] bytes) {
		if (bytes == null) {
			files.remove("/uploads/" + name);
		} else {
			files.put("/uploads/" + name, bytes);
		}
		return "uploads/" + name;
	}

	public byte[] file(String path) {
		return files.get(path);
	}
}
