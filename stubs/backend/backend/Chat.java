// Stand-in backend: one-to-one chat (text, media, delivered state, typing), groups and group messages, business broadcasts and credit, push payloads.
package backend;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat {

	/** One message, to a user (to) or to a group (group). */
	static class Msg {
		int id;
		String from, to, group, text, mode, file = "", thumb = "";
		final Instant at = Instant.now();
		boolean delivered;
	}

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneOffset.UTC);

	final Backend b;
	final Store s;
	final Groups groups;
	final List<Msg> msgs = new ArrayList<Msg>();
	private int nextMsg = 1;
	/** "writer>reader" -> the writer is typing to the reader. */
	private final Map<String, Boolean> typing = new HashMap<String, Boolean>();
	/** Stored upload name -> messages still holding it (delete-file drops it at zero). */
	private final Map<String, Integer> fileRefs = new HashMap<String, Integer>();
	/** Push payloads waiting per device token. */
	private final Map<String, List<String>> pushes = new HashMap<String, List<String>>();

	public Chat(Backend b) {
		this.b = b;
		this.s = b.store;
		b.route("send-message.php", this::send);
		b.route("receive-message.php", this::receive);
		b.route("delete-file.php", r -> {
			unref(r.get("path"));
			if (!r.get("pathThumb").equals(r.get("path"))) {
				unref(r.get("pathThumb"));
			}
			return Backend.ok("errstr", "File deleted.");
		});
		b.route("broadcasting.php", this::broadcast);
		b.route("check-availablecredit.php", r -> {
			int c = credit(r.get("userid"));
			return c > 0 ? Backend.ok("availblemsg", c, "errstr", "Available message found")
					: new JSONObject().put("errcode", "1").put("success", "0").put("errstr", "Available message not found");
		});
		groups = new Groups(b, this);
	}

	/** Returns and forgets the push payloads (JSON text, as the "payload" extra) kept for a device. */
	public synchronized List<String> takePushes(String deviceToken) {
		List<String> l = pushes.remove(deviceToken);
		return l == null ? new ArrayList<String>() : l;
	}

	/** What the user lets the other see on the map: 0 actual location, 1 public location (default). */
	public int mapVisibility(String user, String other) {
		return groups.mapVisibility(user, other);
	}

	public void setMapVisibility(String user, String other, int value) {
		groups.setMapVisibility(user, other, value);
	}

	/** Queues {"aps": aps} for the device of a user (nothing when it has no device token). */
	public void push(String userId, JSONObject aps) {
		try {
			pushPayload(userId, new JSONObject().put("aps", aps));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	synchronized void pushPayload(String userId, JSONObject payload) {
		Map<String, String> u = s.user(userId);
		String token = u == null ? null : u.get("device_token");
		if (token != null && !token.isEmpty()) {
			pushes.computeIfAbsent(token, k -> new ArrayList<String>()).add(payload.toString());
		}
	}

	// ---- one-to-one ----

	private Object send(Backend.Req r) throws Exception {
		String from = r.get("senderid"), to = r.get("recieverid");
		if (s.user(from) == null || s.user(to) == null) {
			return Backend.error("No such user.");
		}
		boolean free = b.social.isFriend(from, to) || wrote(to, from);
		if (b.social.isBlocked(from, to) || b.social.isBlocked(to, from) || !free && !business(from)) {
			return refusal("2", "You are not friends with this user.");
		}
		if (!free && !spend(from, 1)) {
			return refusal("3", "You don't have credits for sending the messages.");
		}
		Msg m = deliver(from, to, r.get("message"), r.get("mode").isEmpty() ? "text" : r.get("mode"), r, null);
		return Backend.ok("message_id", m.id, "errstr", "Message sent.");
	}

	/** Refused sends still carry "message_id": ChatActivity reads an answer only when it has one. */
	private static JSONObject refusal(String success, String errstr) throws Exception {
		return new JSONObject().put("errcode", "1").put("success", success).put("errstr", errstr).put("message_id", "");
	}

	/** Keeps a message (with r's uploads, or the shared ones) and pushes it to the receiver. */
	Msg deliver(String from, String to, String text, String mode, Backend.Req r, String[] shared) throws Exception {
		Msg m = newMsg(from, text, mode, r, shared);
		m.to = to;
		JSONObject aps = new JSONObject().put("type", "user").put("userid", from)
				.put("alert", "text".equalsIgnoreCase(mode) ? text : "").put("count", 1);
		pushPayload(to, new JSONObject().put("aps", aps).put("mode", mode));
		return m;
	}

	/** A new message with its uploads kept ("file", and "file2" as thumbnail); shared names a broadcast stored once. */
	Msg newMsg(String from, String text, String mode, Backend.Req r, String[] shared) {
		Msg m = new Msg();
		m.id = nextMsg++;
		m.from = from;
		m.text = text;
		m.mode = mode;
		if (shared != null) {
			m.file = shared[0];
			m.thumb = shared[1];
		} else if (r != null && r.files.containsKey("file")) {
			String[] kept = keep(r, "m" + m.id);
			m.file = kept[0];
			m.thumb = kept[1];
		}
		ref(m.file, 1);
		if (!m.thumb.equals(m.file)) {
			ref(m.thumb, 1);
		}
		msgs.add(m);
		return m;
	}

	/** Stores the request's file (and file2) and returns their paths relative to any app host. */
	String[] keep(Backend.Req r, String base) {
		String name = base + ext(r.fileNames.get("file"), ".dat");
		s.save(name, r.files.get("file"));
		String file = "uploads/" + name, thumb = file;
		if (r.files.containsKey("file2")) {
			String t = base + "_thumb" + ext(r.fileNames.get("file2"), ".png");
			s.save(t, r.files.get("file2"));
			thumb = "uploads/" + t;
		} else if (!"Image".equalsIgnoreCase(r.get("mode"))) {
			thumb = "";
		}
		return new String[] { file, thumb };
	}

	private static String ext(String name, String dflt) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String e = dot < 0 ? "" : name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
		return e.length() > 1 ? e : dflt;
	}

	private void ref(String path, int n) {
		if (!path.isEmpty()) {
			fileRefs.merge(path, n, Integer::sum);
		}
	}

	private void unref(String path) {
		Integer n = fileRefs.get(path);
		if (n != null && n <= 1) {
			fileRefs.remove(path);
			s.save(path.substring(path.indexOf('/') + 1), null); // no bytes kept: served as 404 from now on
		} else if (n != null) {
			fileRefs.put(path, n - 1);
		}
	}

	/** Poll of reader (recieverid) for what sender (senderid) wrote; also sets the reader's typing flag. */
	private Object receive(Backend.Req r) throws Exception {
		String other = r.get("senderid"), me = r.get("recieverid");
		if (!r.get("iswriting").isEmpty()) {
			typing.put(me + ">" + other, r.get("iswriting").equalsIgnoreCase("Yes"));
		}
		JSONArray undelivered = new JSONArray();
		List<Msg> fresh = new ArrayList<Msg>();
		for (Msg m : msgs) {
			if (m.group == null && m.from.equals(me) && m.to.equals(other) && !m.delivered) {
				undelivered.put(m.id);
			} else if (m.group == null && m.from.equals(other) && m.to.equals(me) && !m.delivered) {
				m.delivered = true;
				fresh.add(m);
			}
		}
		JSONObject o = Backend.ok("undelivered", undelivered,
				"ischatting", Boolean.TRUE.equals(typing.get(other + ">" + me)) ? "1" : "0");
		if (fresh.isEmpty()) {
			return o.put("errstr", "No data found.");
		}
		return o.put("errstr", "Data found.").put("Data", byDate(fresh));
	}

	/** Messages grouped as [{Date, Value: [...]}], the shape ParserT reads. */
	JSONArray byDate(List<Msg> list) throws Exception {
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		for (Msg m : list) {
			JSONObject v = new JSONObject().put("sms_id", String.valueOf(m.id)).put("sender_id", m.from)
					.put("message", m.text).put("mode", m.mode).put("file", m.file).put("thumbnail", m.thumb)
					.put("Time", TIME.format(m.at));
			if (m.group == null) {
				v.put("reciever_id", m.to);
			} else {
				v.put("group_id", m.group).put("sender_name", name(m.from));
			}
			days.computeIfAbsent(DATE.format(m.at), k -> new JSONArray()).put(v);
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<String, JSONArray> d : days.entrySet()) {
			data.put(new JSONObject().put("Date", d.getKey()).put("Value", d.getValue()));
		}
		return data;
	}

	/** Whether a has ever written to b (a business that wrote to someone may be answered). */
	private boolean wrote(String a, String bb) {
		for (Msg m : msgs) {
			if (m.group == null && m.from.equals(a) && m.to.equals(bb)) {
				return true;
			}
		}
		return false;
	}

	// ---- business broadcasts and credit ----

	private Object broadcast(Backend.Req r) throws Exception {
		String from = r.get("senderid");
		if (s.user(from) == null) {
			return Backend.error("No such user.");
		}
		List<String> to = new ArrayList<String>();
		for (String id : r.get("recieverids").split(",")) {
			id = id.trim();
			if (s.user(id) != null && !id.equals(from) && !to.contains(id)
					&& !b.social.isBlocked(id, from) && !b.social.isBlocked(from, id)) {
				to.add(id);
			}
		}
		if (to.isEmpty()) {
			return Backend.error("No recipient can receive this message.");
		}
		int left = credit(from);
		if (!spend(from, to.size())) {
			return Backend.error("You don't have enough credits to send this message to " + to.size()
					+ " users. Available credits: " + left + ".");
		}
		String mode = r.get("mode").isEmpty() ? "text" : r.get("mode");
		String[] shared = r.files.containsKey("file") ? keep(r, "b" + nextMsg) : new String[] { "", "" };
		for (String id : to) {
			deliver(from, id, r.get("message"), mode, null, shared);
		}
		return Backend.ok("errstr", "Message sent to " + to.size() + " users. Credits left: " + credit(from) + ".");
	}

	int credit(String id) {
		Map<String, String> u = s.user(id);
		try {
			return u == null ? 0 : Integer.parseInt(u.getOrDefault("credits", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Takes n credits when there are that many left. */
	boolean spend(String id, int n) {
		int c = credit(id);
		if (c < n) {
			return false;
		}
		s.user(id).put("credits", String.valueOf(c - n));
		return true;
	}

	boolean business(String id) {
		Map<String, String> u = s.user(id);
		return u != null && "Business".equalsIgnoreCase(u.get("account_type"));
	}

	/** Display name: business name for business accounts, otherwise first and last name. */
	String name(String id) {
		Map<String, String> u = s.user(id);
		if (u == null) {
			return id;
		}
		return business(id) ? u.getOrDefault("busi_name", "") : (u.getOrDefault("fname", "") + " " + u.getOrDefault("lname", "")).trim();
	}
}

/** Groups, their members and group messages (kept in the same file as Chat). */
class Groups {

	static class Group {
		String id, name, owner, isPublic = "0", image = "", created;
		boolean adHoc;
		/** Members other than the owner, in the order they joined. */
		final List<String> members = new ArrayList<String>();
		/** Member -> last message id when it joined (it sees only later ones). */
		final Map<String, Integer> joinedAt = new HashMap<String, Integer>();
		/** Member -> "0" (muted) or "1". */
		final Map<String, String> notification = new HashMap<String, String>();
		/** Members that have not opened the group since they were added. */
		final Set<String> fresh = new HashSet<String>();

		boolean in(String id) {
			return owner.equals(id) || members.contains(id);
		}

		List<String> all() {
			List<String> l = new ArrayList<String>();
			l.add(owner);
			l.addAll(members);
			return l;
		}
	}

	private final Chat chat;
	private final Store s;
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** "user>other" -> 0 (other sees the user's actual location) or 1 (public location only). */
	private final Map<String, Integer> mapVisibility = new HashMap<String, Integer>();
	private int nextGroup = 1;

	Groups(Backend b, Chat chat) {
		this.chat = chat;
		this.s = b.store;
		b.route("get-my-group-info.php", r -> {
			JSONArray list = new JSONArray();
			for (Group g : groups.values()) {
				if (g.in(r.get("user_id"))) {
					list.put(info(g).put("notification", g.notification.getOrDefault(r.get("user_id"), "1"))
							.put("is_new", g.fresh.contains(r.get("user_id")) ? 1 : 0));
				}
			}
			return Backend.ok("result", new JSONObject().put("groups_info", list), "errstr",
					list.length() > 0 ? "Groups found." : "No group found.");
		});
		b.route("group_detail.php", r -> {
			Group g = groups.get(r.get("group_id"));
			return g == null ? Backend.error("This group id does not exist!") : Backend.ok("result", new JSONArray().put(info(g)));
		});
		b.route("create_group.php", this::createGroup);
		b.route("member_info.php", this::memberInfo);
		b.route("set-group-notification.php", r -> {
			Group g = groups.get(r.get("group_id"));
			if (g == null || !g.in(r.get("userid"))) {
				return g == null ? err("2", "This group id does not exist!") : Backend.error("You are not member of this group!");
			}
			g.notification.put(r.get("userid"), r.get("notification").equals("0") ? "0" : "1");
			return Backend.ok("errstr", "Notification updated.");
		});
		b.route("remove-by-admin.php", r -> {
			Group g = groups.get(r.get("group_id"));
			String m = r.get("member_id");
			if (g == null) {
				return err("2", "This group id does not exist!");
			}
			if (!g.members.remove(m)) {
				return Backend.error("This user is not member of this group.");
			}
			forget(g, m);
			chat.push(m, new JSONObject().put("type", "group_del").put("group_id", g.id).put("alert", "You have been removed from the group " + g.name + "."));
			tell(g, "group_mem", g.owner, chat.name(m) + " has been removed from the group " + g.name + ".");
			return Backend.ok("errstr", "Member removed.");
		});
		b.route("groupStatusUpdate.php", r -> {
			Group g = groups.get(r.get("group_id"));
			if (g == null) {
				return err("2", "This group id does not exist!");
			}
			g.fresh.remove(r.get("user_id"));
			return Backend.ok("errstr", "Status updated.");
		});
		b.route("groupMapUpdate.php", r -> {
			String me = r.get("user_id"), v = r.get("visibility");
			if (s.user(me) == null || !(v.equals("0") || v.equals("1"))) {
				return Backend.error("Invalid request.");
			}
			for (String id : r.get("members_id").split(",")) {
				if (!id.trim().isEmpty() && !id.trim().equals(me)) {
					setMapVisibility(me, id.trim(), Integer.parseInt(v));
				}
			}
			return Backend.ok("errstr", "Visibility updated.");
		});
		b.route("send-groupmessage.php", this::send);
		b.route("receive-groupmessage.php", this::receive);
	}

	static JSONObject err(String code, String errstr) throws Exception {
		return new JSONObject().put("errcode", code).put("success", "0").put("errstr", errstr);
	}

	private JSONObject info(Group g) throws Exception {
		return new JSONObject().put("group_id", g.id).put("name", g.name).put("owner_id", g.owner)
				.put("group_members", String.join(",", g.all())).put("is_public", g.isPublic)
				.put("group_image", g.image).put("created_date", g.created);
	}

	/** create_group / edit_group (multipart), delete_group / leave_group (form). */
	private Object createGroup(Backend.Req r) throws Exception {
		String task = r.get("task"), me = r.get("senderid");
		Group g = groups.get(r.get("group_id"));
		if (task.equals("create_group")) {
			if (s.user(me) == null) {
				return Backend.error("No such user.");
			}
			g = newGroup(me, r.get("groupname"), ids(r.get("recieverid"), ","), r.get("groupMode"));
		} else if (g == null) {
			return err("2", "This group id does not exist!");
		} else if (task.equals("edit_group")) {
			if (!g.owner.equals(me)) {
				return Backend.error("Only the group admin can edit this group.");
			}
			List<String> now = ids(r.get("recieverid"), ",");
			now.remove(g.owner);
			for (String m : new ArrayList<String>(g.members)) {
				if (!now.contains(m)) {
					g.members.remove(m);
					forget(g, m);
					chat.push(m, new JSONObject().put("type", "group_del").put("group_id", g.id).put("alert", "You have been removed from the group " + g.name + "."));
				}
			}
			g.name = r.get("groupname").trim().isEmpty() ? g.name : r.get("groupname").trim();
			g.isPublic = r.get("groupMode").equals("1") ? "1" : "0";
			tell(g, "group_mem", me, "The group " + g.name + " has been updated.");
			join(g, now);
		} else if (task.equals("delete_group") || task.equals("leave_group")) {
			if (!g.in(me)) {
				return Backend.error("Unauthorised:You are not member of this group!");
			}
			if (task.equals("leave_group") && !g.owner.equals(me)) {
				g.members.remove(me);
				forget(g, me);
				tell(g, "group_mem", me, chat.name(me) + " has left the group " + g.name + ".");
				return Backend.ok("errstr", "You have left the group.");
			}
			if (!g.owner.equals(me)) {
				return Backend.error("Only the group admin can delete this group.");
			}
			groups.remove(g.id);
			for (String m : g.members) {
				chat.push(m, new JSONObject().put("type", "group_del").put("group_id", g.id).put("alert", "The group " + g.name + " has been deleted."));
			}
			return Backend.ok("errstr", "Group deleted.");
		} else {
			return Backend.error("Unknown task.");
		}
		if (r.files.containsKey("group_image")) {
			String n = "group_" + g.id + "_" + System.nanoTime() + ".jpg";
			s.save(n, r.files.get("group_image"));
			g.image = "uploads/" + n;
		}
		return Backend.ok("errstr", task.equals("create_group") ? "Group created." : "Group updated.", "group_detail",
				new JSONObject().put("group_id", g.id).put("name", g.name).put("group_image", g.image));
	}

	private Group newGroup(String owner, String name, List<String> members, String mode) throws Exception {
		Group g = new Group();
		g.id = String.valueOf(nextGroup++);
		g.owner = owner;
		g.name = name.trim().isEmpty() ? "Group " + g.id : name.trim();
		g.isPublic = "1".equals(mode) ? "1" : "0";
		g.created = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		groups.put(g.id, g);
		members.remove(owner);
		join(g, members);
		return g;
	}

	/** Adds the ones not yet in the group, flags the group new for them and tells them. */
	private void join(Group g, List<String> ids) throws Exception {
		for (String m : ids) {
			if (!g.in(m) && s.user(m) != null) {
				g.members.add(m);
				g.joinedAt.put(m, chat.msgs.isEmpty() ? 0 : chat.msgs.get(chat.msgs.size() - 1).id);
				g.fresh.add(m);
				chat.push(m, new JSONObject().put("type", "group_new").put("user_id", g.owner).put("group_id", g.id)
						.put("alert", chat.name(g.owner) + " added you to the group " + g.name + "."));
			}
		}
	}

	private static void forget(Group g, String m) {
		g.joinedAt.remove(m);
		g.notification.remove(m);
		g.fresh.remove(m);
	}

	/** Pushes an event to everyone in the group but the one who caused it. */
	private void tell(Group g, String type, String by, String alert) throws Exception {
		for (String m : g.all()) {
			if (!m.equals(by)) {
				chat.push(m, new JSONObject().put("type", type).put("user_id", by).put("group_id", g.id).put("alert", alert));
			}
		}
	}

	private static List<String> ids(String text, String sep) {
		List<String> l = new ArrayList<String>();
		for (String id : text.split(java.util.regex.Pattern.quote(sep))) {
			if (!id.trim().isEmpty() && !l.contains(id.trim())) {
				l.add(id.trim());
			}
		}
		return l;
	}

	/** result[0] is the group itself; then everyone in it but the asker (the app skips result[0]). */
	private Object memberInfo(Backend.Req r) throws Exception {
		Group g = groups.get(r.get("group_id"));
		String me = r.get("user_id");
		if (g == null || !g.in(me)) {
			return err("2", "This group id does not exist!");
		}
		JSONArray result = new JSONArray().put(info(g));
		for (String id : g.all()) {
			Map<String, String> u = s.user(id);
			if (id.equals(me) || u == null) {
				continue;
			}
			String image = u.getOrDefault("image", "");
			result.put(new JSONObject().put("member_id", id).put("fname", u.getOrDefault("fname", ""))
					.put("lname", u.getOrDefault("lname", "")).put("busi_name", u.getOrDefault("busi_name", ""))
					.put("image", image)
					.put("account_type", u.getOrDefault("account_type", "")).put("map_visibility", mapVisibility(me, id))
					.put("rating", u.getOrDefault("rating", "0")).put("photofrom", u.getOrDefault("photofrom", ""))
					.put("gender", u.getOrDefault("gender", "")));
		}
		return Backend.ok("result", result, "errstr", "Members found.");
	}

	int mapVisibility(String user, String other) {
		return mapVisibility.getOrDefault(user + ">" + other, 1);
	}

	void setMapVisibility(String user, String other, int value) {
		mapVisibility.put(user + ">" + other, value);
	}

	// ---- group messages ----

	private Object send(Backend.Req r) throws Exception {
		String me = r.get("senderid");
		Group g;
		if (!r.get("groupid").isEmpty()) {
			g = groups.get(r.get("groupid"));
		} else {
			// No group yet: the members come joined by "|||"; the same ad hoc set reuses its group.
			List<String> members = ids(r.get("recieverid"), "|||");
			members.remove(me);
			if (s.user(me) == null || members.isEmpty()) {
				return err("1", "This group id does not exist!");
			}
			g = null;
			for (Group o : groups.values()) {
				if (o.adHoc && o.owner.equals(me) && new HashSet<String>(o.members).equals(new HashSet<String>(members))) {
					g = o;
				}
			}
			if (g == null) {
				g = newGroup(me, r.get("groupname"), members, "0");
				g.adHoc = true;
			}
		}
		if (g == null) {
			return err("1", "This group id does not exist!");
		}
		if (!g.in(me)) {
			return err("1", "Unauthorised:You are not member of this group!");
		}
		// As for one-to-one messages, a business pays a credit for each member who is not its friend.
		int cost = 0;
		for (String id : g.all()) {
			if (!id.equals(me) && chat.business(me) && !chat.b.social.isFriend(me, id)) {
				cost++;
			}
		}
		if (cost > 0 && !chat.spend(me, cost)) {
			return err("1", "You don't have credits for sending the messages.").put("success", "3");
		}
		String mode = r.get("mode").isEmpty() ? "text" : r.get("mode");
		// Group files are kept under uploadChatFile/, the folder GroupChatActivity downloads them from.
		String[] kept = r.files.containsKey("file") ? chat.keep(r, "uploadChatFile/g" + chat.msgs.size()) : null;
		Chat.Msg m = chat.newMsg(me, r.get("message"), mode, r, kept);
		m.group = g.id;
		for (String id : g.all()) {
			if (!id.equals(me) && !"0".equals(g.notification.get(id))) {
				chat.push(id, new JSONObject().put("type", "group").put("userid", me).put("sender_name", chat.name(me))
						.put("count", g.id).put("alert", "text".equalsIgnoreCase(mode) ? m.text : mode + " File"));
			}
		}
		return Backend.ok("message_id", m.id, "groupid", Integer.parseInt(g.id), "errstr", "Message sent.");
	}

	private Object receive(Backend.Req r) throws Exception {
		Group g = groups.get(r.get("groupid"));
		String me = r.get("senderid");
		if (g == null || !g.in(me)) {
			return err("1", g == null ? "This group id does not exist!" : "Unauthorised:You are not member of this group!");
		}
		int last;
		try {
			last = Integer.parseInt(r.get("lastid").trim());
		} catch (NumberFormatException e) {
			last = 0;
		}
		last = Math.max(last, g.joinedAt.getOrDefault(me, 0));
		List<Chat.Msg> fresh = new ArrayList<Chat.Msg>();
		for (Chat.Msg m : chat.msgs) {
			if (g.id.equals(m.group) && m.id > last && !m.from.equals(me)) {
				fresh.add(m);
			}
		}
		return fresh.isEmpty() ? Backend.ok("errstr", "No data found.")
				: Backend.ok("errstr", "Data found.", "Data", chat.byDate(fresh));
	}
}
