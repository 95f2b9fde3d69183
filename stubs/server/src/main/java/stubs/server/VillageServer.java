/*
 * A small stand-in for the app's backend (the server behind UrlConfig.BaseUrl), written for this
 * project from the calls the app makes. Plain JDK HTTP server + Gson, data kept in memory,
 * every answer computed from what was stored. It answers only the paths the app calls.
 * Start: VillageServer.start(port) (0 = a free port) and point the app at baseUrl() through the
 * system property village.baseUrl; or run main with the port as args[0].
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VillageServer {

	private static final String PREFIX = "/v2/api/";
	private static final String[] DEFAULT_LABELS = {"教育", "医疗", "贵宾", "公益", "宗教", "IT", "文化", "政府", "房产", "商贸", "广场"};
	private static final String[] VILLAGER_KEYS = {"id", "name", "password", "mobile", "villageName", "job", "city", "iconId",
			"card", "cardImageId", "ctype", "appId", "introduction", "company", "school", "hometown", "email", "sex",
			"birthdate", "create", "points", "zan", "introImageCount"};
	/** Fields villager/modify may change. */
	private static final String[] EDITABLE_KEYS = {"name", "villageName", "job", "city", "iconId", "card", "cardImageId",
			"ctype", "appId", "introduction", "company", "school", "hometown", "email", "sex", "birthdate"};

	private final HttpServer http;
	private final ExecutorService pool;
	private final Gson gson = new GsonBuilder().serializeNulls().create();

	// ---- the store (guarded by synchronized (this)) ----
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<String, Map<String, String>> villagers = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, LocalDate> signedOn = new HashMap<String, LocalDate>();
	private final Set<String> zans = new HashSet<String>();
	private final List<Label> labels = new ArrayList<Label>();
	private final List<Head> heads = new ArrayList<Head>();
	private final List<Invite> invites = new ArrayList<Invite>();
	private final List<Letter> letters = new ArrayList<Letter>();
	private final List<Push> pushes = new ArrayList<Push>();
	private final List<Blog> blogs = new ArrayList<Blog>();
	private final List<Info> infos = new ArrayList<Info>();
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	static class Label { String id, label, type, owner, create; }
	static class Head { String id, label = "", create, ownerId, villagerId; }
	static class Invite { String id, status = "0", create, ownerId, villagerId; }
	static class Letter { String id, message, mainId, status = "0", create, senderId, receiverId; Set<String> hidden = new HashSet<String>(); }
	static class Push { String id, message, create, status = "0", senderId, receiverId; Set<String> hidden = new HashSet<String>(); }
	static class Blog { String id, villagerId, content, create, imageCount = "0"; List<Comment> comments = new ArrayList<Comment>(); }
	static class Comment { String id, blogId, content, create, villagerId; }
	static class Info { String id, type, ownerId, authorId, targetId, content, create, status = "0", point = "0"; int awarded; }
	static class Msg { String id, ownerId, villagerId, content, create, type = "0"; }

	/** One request: the form body and the query string, a key may repeat. */
	static class Req {
		final Map<String, List<String>> params = new HashMap<String, List<String>>();
		String me;

		String p(String k) {
			List<String> v = params.get(k);
			return v == null ? null : v.get(0);
		}

		String p(String k, String def) {
			String v = p(k);
			return v == null ? def : v;
		}

		/** A villager id where "" or absent means me. */
		String vid(String k) {
			String v = p(k);
			return v == null || v.trim().isEmpty() ? me : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	private VillageServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "village-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
	}

	public static VillageServer start(int port) {
		try {
			VillageServer s = new VillageServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + PREFIX;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		VillageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith(PREFIX)) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String route = path.substring(PREFIX.length());
			Req req = new Req();
			parseForm(ex.getRequestURI().getRawQuery(), req);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			boolean form = ctype == null || ctype.startsWith("application/x-www-form-urlencoded");
			if (form) {
				parseForm(new String(body, StandardCharsets.UTF_8), req);
			}
			if (route.equals("image")) {
				byte[] img;
				synchronized (this) {
					img = images.get(fileName(req.p("fileName", "")));
				}
				if (img == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "image/jpeg", img);
				}
				return;
			}
			Object answer;
			synchronized (this) {
				answer = handle(route, req, form ? null : body);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			// ChatActivity runs the raw body through URLDecoder, so no bare % or + may appear.
			String json = gson.toJson(answer).replace("%", "\\u0025").replace("+", "\\u002B");
			send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void parseForm(String s, Req req) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			req.params.computeIfAbsent(decode(k), x -> new ArrayList<String>()).add(decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String fileName(String name) {
		return name.endsWith(".jpg") ? name : name + ".jpg";
	}

	// ---- envelope ----

	private static Map<String, Object> env(int result, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", result);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return env(0, "", data);
	}

	private static Map<String, Object> ok() {
		return env(0, "", null);
	}

	private static Map<String, Object> fail(String msg) {
		return env(-1, msg, null);
	}

	/** A list answer with the paging fields; without pageSize the whole list is one page. */
	private static Map<String, Object> page(List<?> all, Req req) {
		int total = all.size();
		int size = Math.max(1, req.i("pageSize", Math.max(total, 1)));
		int number = Math.max(1, req.i("pageNumber", 1));
		int from = Math.min(total, (number - 1) * size);
		Map<String, Object> m = ok(new ArrayList<Object>(all.subList(from, Math.min(total, from + size))));
		m.put("pageNumber", number);
		m.put("pageSize", size);
		m.put("total", total);
		m.put("totalPages", (total + size - 1) / size);
		return m;
	}

	private static <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	/** Ids count up from 1 per kind of record. */
	private String id(String kind) {
		int n = lastIds.getOrDefault(kind, 0) + 1;
		lastIds.put(kind, n);
		return String.valueOf(n);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	// ---- routing ----

	private Object handle(String route, Req req, byte[] rawBody) {
		switch (route) {
		case "villager/registe": return registe(req);
		case "villager/login": return login(req);
		case "villager/checkmobile": return ok(byMobile(req.p("mobile", "")) != null);
		case "villager/checktoken": return tokens.containsKey(req.p("_token", "")) ? ok() : fail("登录已失效");
		default:
		}
		req.me = tokens.get(req.p("_token", ""));
		if (req.me == null) {
			return env(-412, "登录已失效，请重新登录", null);
		}
		if (route.startsWith("image/add/")) {
			return imageAdd(route.substring("image/add/".length()), req, rawBody);
		}
		switch (route) {
		case "villager/get": return villagerGet(req);
		case "villager/modify": return modify(req);
		case "villager/issigned": return today().equals(signedOn.get(req.me)) ? fail("今天已签到") : ok();
		case "villager/sign": return sign(req);
		case "villager/iszaned": return zans.contains(zanKey(req.me, req.vid("villagerId"))) ? fail("今天已点赞！") : ok();
		case "villager/zan": return zan(req);
		case "villager/my": return page(headsWhere(req.vid("ownerId"), null), req);
		case "villager/neighbor": return page(headsWhere(null, req.vid("villagerId")), req);
		case "villager/remove": return removeHead(req.me, req.p("villagerid", ""), "该村民不在你的村里");
		case "villager/leave": return removeHead(req.p("villagerid", ""), req.me, "你不在该村");
		case "villager/invite": return invite(req);
		case "villager/inviteme": return invites(req);
		case "villager/dealinvite": return dealInvite(req);
		case "label/my": return labelMy(req);
		case "label/add": return labelAdd(req);
		case "label/delete": return labelDelete(req);
		case "label/setlabel": return setLabel(req);
		case "letter/send": return letterSend(req);
		case "letter/myletterlist": return conversations(req);
		case "letter/myletterwithsender": return withSender(req);
		case "letter/del": return letterDel(req);
		case "pushletter": return pushSend(req);
		case "pushletter/myreceived": return pushList(req, false);
		case "pushletter/mysend": return pushList(req, true);
		case "pushletter/readed": return pushReaded(req);
		case "pushletter/del": return pushDel(req);
		case "blog": return blogList(req);
		case "blog/save": return blogSave(req);
		case "blog/comment/save": return commentSave(req);
		case "info": return infoList(req);
		case "info/save": return infoSave(req);
		case "info/del": return infoDel(req);
		case "info/agree": return infoAgree(req);
		case "message/last": return messages(req, false);
		case "message/essence": return messages(req, true);
		case "message/send": return messageSend(req);
		case "message/setessence": return setEssence(req);
		case "app/check/0": return appCheck();
		default: return null;
		}
	}

	// ---- villagers and accounts ----

	private Map<String, String> byMobile(String mobile) {
		for (Map<String, String> v : villagers.values()) {
			if (v.get("mobile").equals(mobile)) {
				return v;
			}
		}
		return null;
	}

	/** The canonical Villager object: every key a string, no password, the picture count from the store. */
	private Map<String, Object> villagerJson(String id) {
		Map<String, String> v = villagers.get(id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : VILLAGER_KEYS) {
			m.put(k, v == null ? (k.equals("id") ? id : k.equals("points") || k.equals("zan") || k.equals("introImageCount") || k.equals("create") ? "0" : "") : v.get(k));
		}
		m.put("password", "");
		int n = 0;
		while (images.containsKey("d_" + id + "_" + n + ".jpg")) {
			n++;
		}
		m.put("introImageCount", String.valueOf(n));
		return m;
	}

	private Object registe(Req req) {
		String mobile = req.p("mobile", "").trim();
		String password = req.p("password", "");
		if (mobile.isEmpty() || password.isEmpty()) {
			return fail("手机号和密码不能为空");
		}
		if (byMobile(mobile) != null) {
			return fail("手机号已注册");
		}
		Map<String, String> v = new LinkedHashMap<String, String>();
		for (String k : VILLAGER_KEYS) {
			v.put(k, req.p(k, ""));
		}
		// account numbers, not 1..9: the app keeps villager ids and push types as keys of one preference file
		String id = String.valueOf(10000 + Integer.parseInt(id("villager")));
		String create = now();
		v.put("id", id);
		v.put("mobile", mobile);
		v.put("ctype", req.p("ctype", "0"));
		v.put("create", create);
		v.put("points", "0");
		v.put("zan", "0");
		v.put("introImageCount", "0");
		villagers.put(id, v);
		for (String name : DEFAULT_LABELS) {
			addLabel(id, name, "0", create);
		}
		return ok();
	}

	private Object login(Req req) {
		Map<String, String> v = byMobile(req.p("mobile", "").trim());
		if (v == null || !v.get("password").equals(req.p("password", ""))) {
			return fail("手机号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, v.get("id"));
		return ok(token);
	}

	private Object villagerGet(Req req) {
		String id = req.vid("id");
		return villagers.containsKey(id) ? ok(villagerJson(id)) : fail("村民不存在");
	}

	private Object modify(Req req) {
		Map<String, String> v = villagers.get(req.me);
		for (String k : EDITABLE_KEYS) {
			if (req.p(k) != null) {
				v.put(k, req.p(k));
			}
		}
		return ok();
	}

	private static LocalDate today() {
		return LocalDate.now();
	}

	private void addPoints(String id, int n) {
		Map<String, String> v = villagers.get(id);
		if (v != null) {
			v.put("points", String.valueOf(Integer.parseInt(v.get("points")) + n));
		}
	}

	private Object sign(Req req) {
		if (today().equals(signedOn.get(req.me))) {
			return fail("您今天已经签过到了.");
		}
		signedOn.put(req.me, today());
		addPoints(req.me, 5);
		return ok();
	}

	private static String zanKey(String from, String to) {
		return today() + "|" + from + "|" + to;
	}

	private Object zan(Req req) {
		String target = req.vid("villagerId");
		Map<String, String> v = villagers.get(target);
		if (v == null) {
			return fail("村民不存在");
		}
		if (target.equals(req.me)) {
			return fail("不能给自己点赞");
		}
		if (!zans.add(zanKey(req.me, target))) {
			return fail("今天已点赞！");
		}
		v.put("zan", String.valueOf(Integer.parseInt(v.get("zan")) + 1));
		addPoints(target, 1);
		return ok();
	}

	// ---- memberships and invitations ----

	private Head head(String owner, String villager) {
		for (Head h : heads) {
			if (h.ownerId.equals(owner) && h.villagerId.equals(villager)) {
				return h;
			}
		}
		return null;
	}

	private void addHead(String owner, String villager) {
		if (head(owner, villager) == null) {
			Head h = new Head();
			h.id = id("head");
			h.create = now();
			h.ownerId = owner;
			h.villagerId = villager;
			heads.add(h);
		}
	}

	private Map<String, Object> headJson(Head h) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", h.id);
		m.put("label", h.label);
		m.put("create", h.create);
		m.put("ownerId", h.ownerId);
		m.put("owner", villagerJson(h.ownerId));
		m.put("villager", villagerJson(h.villagerId));
		return m;
	}

	private List<Object> headsWhere(String owner, String villager) {
		List<Object> r = new ArrayList<Object>();
		for (Head h : heads) {
			if ((owner == null || h.ownerId.equals(owner)) && (villager == null || h.villagerId.equals(villager))) {
				r.add(headJson(h));
			}
		}
		return r;
	}

	private Object removeHead(String owner, String villager, String missing) {
		Head h = head(owner, villager.trim());
		if (h == null) {
			return fail(missing);
		}
		heads.remove(h);
		return ok();
	}

	private Object invite(Req req) {
		String key = req.p("villagerId", "").trim();
		String target = villagers.containsKey(key) ? key : null;
		if (target == null && byMobile(key) != null) {
			target = byMobile(key).get("id");
		}
		if (target == null) {
			return fail("该用户不存在");
		}
		if (target.equals(req.me)) {
			return fail("不能邀请自己");
		}
		if (head(req.me, target) != null) {
			return fail("对方已经是你的村民了");
		}
		for (Invite i : invites) {
			if (i.ownerId.equals(req.me) && i.villagerId.equals(target) && i.status.equals("0")) {
				return fail("已经邀请过了，请等待对方处理");
			}
		}
		Invite i = new Invite();
		i.id = id("invite");
		i.create = now();
		i.ownerId = req.me;
		i.villagerId = target;
		invites.add(i);
		return ok();
	}

	private Object invites(Req req) {
		String status = req.p("status", "-1");
		List<Object> r = new ArrayList<Object>();
		for (Invite i : newestFirst(invites)) {
			if (i.villagerId.equals(req.me) && (status.equals("-1") || status.isEmpty() || status.equals(i.status))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", i.id);
				m.put("status", i.status);
				m.put("create", i.create);
				m.put("owner", villagerJson(i.ownerId));
				m.put("villager", villagerJson(i.villagerId));
				r.add(m);
			}
		}
		return page(r, req);
	}

	private Object dealInvite(Req req) {
		String status = req.p("status", "");
		Invite inv = null;
		for (Invite i : invites) {
			if (i.id.equals(req.p("inviteid")) && i.villagerId.equals(req.me)) {
				inv = i;
			}
		}
		if (inv == null) {
			return fail("邀请不存在");
		}
		if (!inv.status.equals("0")) {
			return fail("该邀请已处理");
		}
		if (!status.equals("1") && !status.equals("2") && !status.equals("3")) {
			return fail("状态不正确");
		}
		inv.status = status;
		if (!status.equals("2")) {
			addHead(inv.ownerId, inv.villagerId);
		}
		if (status.equals("3")) {
			addHead(inv.villagerId, inv.ownerId);
		}
		return ok();
	}

	// ---- labels ----

	private void addLabel(String owner, String name, String type, String create) {
		Label l = new Label();
		l.id = id("label");
		l.label = name;
		l.type = type;
		l.owner = owner;
		l.create = create;
		labels.add(l);
	}

	private Label label(String owner, String name) {
		for (Label l : labels) {
			if (l.owner.equals(owner) && l.label.equals(name)) {
				return l;
			}
		}
		return null;
	}

	private Object labelMy(Req req) {
		String owner = req.vid("villagerId");
		List<Object> r = new ArrayList<Object>();
		for (Label l : labels) {
			if (l.owner.equals(owner)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", l.id);
				m.put("label", l.label);
				m.put("type", l.type);
				m.put("owner", l.owner);
				m.put("create", l.create);
				r.add(m);
			}
		}
		return page(r, req);
	}

	private Object labelAdd(Req req) {
		for (String name : req.p("label", "").split(",")) {
			name = name.trim();
			if (!name.isEmpty() && label(req.me, name) == null) {
				addLabel(req.me, name, "1", now());
			}
		}
		return ok();
	}

	private Object labelDelete(Req req) {
		for (Label l : labels) {
			if (l.id.equals(req.p("id")) && l.owner.equals(req.me)) {
				if (l.type.equals("0")) {
					return fail("默认标签不能删除");
				}
				labels.remove(l);
				return ok();
			}
		}
		return fail("标签不存在");
	}

	private Object setLabel(Req req) {
		Head h = head(req.me, req.p("villagerId", "").trim());
		if (h == null) {
			return fail("该村民不在你的村里");
		}
		h.label = req.p("label", "");
		return ok();
	}

	// ---- private letters ----

	private Map<String, Object> letterJson(Letter l, int replyCount, int unread) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", l.id);
		m.put("message", l.message);
		m.put("mainId", l.mainId);
		m.put("status", l.status);
		m.put("create", l.create);
		m.put("lastSendTime", l.create);
		m.put("senderId", l.senderId);
		m.put("receiverId", l.receiverId);
		m.put("sender", villagerJson(l.senderId));
		m.put("receiver", villagerJson(l.receiverId));
		m.put("replyCount", replyCount);
		m.put("unReadCount", unread);
		return m;
	}

	private boolean mine(Letter l, String me) {
		return (l.senderId.equals(me) || l.receiverId.equals(me)) && !l.hidden.contains(me);
	}

	private Object letterSend(Req req) {
		String to = req.p("receiverId", "").trim();
		String message = req.p("message", "");
		if (!villagers.containsKey(to)) {
			return fail("收信人不存在");
		}
		if (message.trim().isEmpty()) {
			return fail("内容不能为空");
		}
		Letter l = new Letter();
		l.id = id("letter");
		l.message = message;
		l.mainId = req.p("mainId", "0");
		l.create = now();
		l.senderId = req.me;
		l.receiverId = to;
		letters.add(l);
		return ok();
	}

	/** One entry per other party, the latest conversation first. */
	private Object conversations(Req req) {
		Map<String, List<Letter>> byOther = new LinkedHashMap<String, List<Letter>>();
		for (Letter l : newestFirst(letters)) {
			if (mine(l, req.me)) {
				byOther.computeIfAbsent(l.senderId.equals(req.me) ? l.receiverId : l.senderId, x -> new ArrayList<Letter>()).add(l);
			}
		}
		List<Object> r = new ArrayList<Object>();
		for (Map.Entry<String, List<Letter>> e : byOther.entrySet()) {
			Letter last = e.getValue().get(0);
			int unread = 0;
			for (Letter l : e.getValue()) {
				if (l.receiverId.equals(req.me) && l.status.equals("0")) {
					unread++;
				}
			}
			Map<String, Object> lastJson = letterJson(last, e.getValue().size() - 1, unread);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("senderId", e.getKey());
			m.put("sender", villagerJson(e.getKey()));
			m.put("lastLetter", lastJson);
			m.put("lastTime", last.create);
			m.put("unReaded", String.valueOf(unread));
			r.add(m);
		}
		return page(r, req);
	}

	private Object withSender(Req req) {
		String other = req.p("senderId", "").trim();
		List<Object> r = new ArrayList<Object>();
		for (Letter l : newestFirst(letters)) {
			if (mine(l, req.me) && (l.senderId.equals(other) || l.receiverId.equals(other))) {
				r.add(letterJson(l, 0, 0));
				if (l.senderId.equals(other) && l.receiverId.equals(req.me)) {
					l.status = "1";
				}
			}
		}
		return page(r, req);
	}

	private Object letterDel(Req req) {
		for (Letter l : letters) {
			if (l.id.equals(req.p("id")) && mine(l, req.me)) {
				l.hidden.add(req.me);
				return ok();
			}
		}
		return fail("私信不存在");
	}

	// ---- group letters, one record per recipient ----

	private Object pushSend(Req req) {
		Set<String> to = new LinkedHashSet<String>();
		for (String v : req.params.getOrDefault("receiverId", Collections.<String>emptyList())) {
			for (String id : v.split(",")) {
				if (!id.trim().isEmpty()) {
					to.add(id.trim());
				}
			}
		}
		if (to.isEmpty()) {
			return fail("没有收件人");
		}
		for (String id : to) {
			if (!villagers.containsKey(id)) {
				return fail("收件人不存在：" + id);
			}
		}
		String create = now();
		for (String id : to) {
			Push p = new Push();
			p.id = id("push");
			p.message = req.p("message", "");
			p.create = create;
			p.senderId = req.me;
			p.receiverId = id;
			pushes.add(p);
		}
		return ok();
	}

	private Object pushList(Req req, boolean sent) {
		List<Object> r = new ArrayList<Object>();
		for (Push p : newestFirst(pushes)) {
			if ((sent ? p.senderId : p.receiverId).equals(req.me) && !p.hidden.contains(req.me)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", p.id);
				m.put("message", p.message);
				m.put("create", p.create);
				m.put("status", p.status);
				m.put("senderId", p.senderId);
				m.put("receiverId", p.receiverId);
				m.put("sender", villagerJson(p.senderId));
				m.put("receiver", villagerJson(p.receiverId));
				r.add(m);
			}
		}
		return page(r, req);
	}

	private Object pushReaded(Req req) {
		for (Push p : pushes) {
			if (p.id.equals(req.p("id")) && p.receiverId.equals(req.me)) {
				p.status = "1";
				return ok();
			}
		}
		return fail("群私信不存在");
	}

	private Object pushDel(Req req) {
		Set<String> ids = new HashSet<String>();
		for (String id : req.p("id", "").split(",")) {
			ids.add(id.trim());
		}
		int n = 0;
		for (Push p : pushes) {
			if (ids.contains(p.id) && (p.senderId.equals(req.me) || p.receiverId.equals(req.me))) {
				p.hidden.add(req.me);
				n++;
			}
		}
		return n > 0 ? ok() : fail("群私信不存在");
	}

	// ---- blogs ----

	private Map<String, Object> blogJson(Blog b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b.id);
		m.put("villagerId", b.villagerId);
		m.put("content", b.content);
		m.put("create", b.create);
		m.put("imageCount", b.imageCount);
		m.put("blogComments", commentsJson(b));
		return m;
	}

	private List<Object> commentsJson(Blog b) {
		List<Object> r = new ArrayList<Object>();
		for (Comment c : b.comments) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.id);
			m.put("blogId", c.blogId);
			m.put("content", c.content);
			m.put("create", c.create);
			m.put("villager", villagerJson(c.villagerId));
			r.add(m);
		}
		return r;
	}

	private Blog blog(String id) {
		for (Blog b : blogs) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	private Object blogList(Req req) {
		String owner = req.vid("villagerId");
		List<Object> r = new ArrayList<Object>();
		for (Blog b : newestFirst(blogs)) {
			if (b.villagerId.equals(owner)) {
				r.add(blogJson(b));
			}
		}
		return page(r, req);
	}

	private Object blogSave(Req req) {
		Blog b = blog(req.p("id"));
		if (b == null || !b.villagerId.equals(req.me)) {
			b = new Blog();
			b.id = id("blog");
			b.villagerId = req.me;
			b.create = now();
			blogs.add(b);
		}
		b.content = req.p("content", "");
		String count = req.p("imageCount");
		if (count != null) {
			b.imageCount = count.trim().matches("\\d+") ? count.trim() : "0";
		}
		// SendBlog reads the new id from data; FragmentMyBlog (no imageCount) needs data null.
		return count != null ? ok(b.id) : ok();
	}

	private Object commentSave(Req req) {
		Blog b = blog(req.p("blogId"));
		if (b == null) {
			return fail("日志不存在");
		}
		Comment c = new Comment();
		c.id = id("comment");
		c.blogId = b.id;
		c.content = req.p("content", "");
		c.create = now();
		c.villagerId = req.me;
		b.comments.add(c);
		return ok();
	}

	// ---- village committee infos: 1 complaint, 2 praise, 3 announcement, 4 mutual help ----

	private Info info(String id) {
		for (Info i : infos) {
			if (i.id.equals(id)) {
				return i;
			}
		}
		return null;
	}

	private Map<String, Object> infoJson(Info i) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", i.id);
		m.put("type", i.type);
		m.put("ownerId", i.ownerId);
		m.put("targetId", i.targetId);
		m.put("content", i.content);
		m.put("create", i.create);
		m.put("status", i.status);
		m.put("point", i.point);
		m.put("villager", villagerJson(i.authorId));
		m.put("target", villagerJson(i.targetId));
		m.put("infoReplies", new ArrayList<Object>());
		return m;
	}

	private Object infoList(Req req) {
		String owner = req.vid("ownerId");
		String type = req.p("type", "");
		List<Object> r = new ArrayList<Object>();
		for (Info i : newestFirst(infos)) {
			if (i.ownerId.equals(owner) && (type.isEmpty() || i.type.equals(type))) {
				r.add(infoJson(i));
			}
		}
		return page(r, req);
	}

	private Object infoSave(Req req) {
		String owner = req.vid("ownerId");
		if (!villagers.containsKey(owner)) {
			return fail("村长不存在");
		}
		String target = req.vid("targetId");
		Info i = new Info();
		i.id = id("info");
		i.type = req.p("type", "1");
		i.ownerId = owner;
		i.authorId = req.me;
		i.targetId = villagers.containsKey(target) ? target : req.me;
		i.content = req.p("content", "");
		i.create = now();
		infos.add(i);
		return ok();
	}

	private Object infoDel(Req req) {
		Info i = info(req.p("id"));
		if (i == null || !(i.authorId.equals(req.me) || i.ownerId.equals(req.me))) {
			return fail("信息不存在");
		}
		infos.remove(i);
		return ok();
	}

	/**
	 * The judge (the info's owner) sets status and point. Status "1" awards the point to the target;
	 * any other status undoes the award.
	 */
	private Object infoAgree(Req req) {
		Info i = info(req.p("id"));
		if (i == null || !i.ownerId.equals(req.me)) {
			return fail("信息不存在");
		}
		String status = req.p("status", "").trim();
		String point = req.p("point", "0").trim();
		int n = point.matches("-?\\d+") ? Integer.parseInt(point) : 0;
		addPoints(i.targetId, -i.awarded);
		i.awarded = status.equals("1") ? n : 0;
		addPoints(i.targetId, i.awarded);
		i.status = status;
		i.point = String.valueOf(n);
		return ok();
	}

	// ---- chat bar messages ----

	private Object messages(Req req, boolean essence) {
		String owner = req.vid("headerId");
		int count = req.i("count", Integer.MAX_VALUE);
		List<Object> r = new ArrayList<Object>();
		for (Msg m : newestFirst(msgs)) {
			if (r.size() < count && m.ownerId.equals(owner) && (!essence || m.type.equals("1"))) {
				Map<String, Object> j = new LinkedHashMap<String, Object>();
				j.put("id", m.id);
				j.put("ownerId", m.ownerId);
				j.put("infoId", "");
				j.put("content", m.content);
				j.put("type", m.type);
				j.put("create", m.create);
				j.put("villager", villagerJson(m.villagerId));
				r.add(j);
			}
		}
		return page(r, req);
	}

	private Object messageSend(Req req) {
		String owner = req.vid("ownerId");
		String content = req.p("content", "");
		if (!villagers.containsKey(owner)) {
			return fail("茶吧不存在");
		}
		if (content.trim().isEmpty()) {
			return fail("内容不能为空");
		}
		Msg m = new Msg();
		m.id = id("message");
		m.ownerId = owner;
		m.villagerId = req.me;
		m.content = content;
		m.create = now();
		msgs.add(m);
		return ok();
	}

	private Object setEssence(Req req) {
		for (Msg m : msgs) {
			if (m.id.equals(req.p("id"))) {
				m.type = "1".equals(req.p("state")) ? "1" : "0";
				return ok();
			}
		}
		return fail("消息不存在");
	}

	// ---- images and version ----

	private Object imageAdd(String name, Req req, byte[] rawBody) {
		if (name.isEmpty()) {
			return fail("文件名为空");
		}
		byte[] bytes;
		String data = req.p("Filedata");
		if (data != null) {
			// Lenient Base64: a '+' may have arrived as a space; URL-safe letters and missing padding are fine.
			String s = data.replace(' ', '+').replaceAll("[\\s=]", "").replace('-', '+').replace('_', '/');
			try {
				bytes = Base64.getDecoder().decode(s);
			} catch (IllegalArgumentException e) {
				return fail("图片数据不正确");
			}
		} else if (rawBody != null && rawBody.length > 0) {
			bytes = rawBody;
		} else {
			return fail("没有图片数据");
		}
		images.put(fileName(name), bytes);
		return ok();
	}

	/**
	 * The latest version, from system properties read on each call. MainActivity prompts for an
	 * update whenever versionName differs from its own versionName (1.0 in the manifest).
	 */
	private Object appCheck() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("versionCode", Integer.getInteger("village.server.versionCode", 1));
		m.put("versionName", System.getProperty("village.server.versionName", "1.0"));
		m.put("url", System.getProperty("village.server.apkUrl", ""));
		m.put("message", System.getProperty("village.server.versionMessage", ""));
		m.put("minVersion", Integer.getInteger("village.server.minVersion", 1));
		return ok(m);
	}
}
