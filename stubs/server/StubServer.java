/*
 * StubServer: the stand-in for the yuewuyou backend (the address in the code can't be had). Plain JDK,
 * com.sun.net.httpserver only. Run: java stubs/server/StubServer.java <port> [dataFile]
 * It keeps in memory, per account: the account, its sessions (cookie JSESSIONID, Path=/), its watches
 * (own and cared for, with relation and remark), the wearers' profiles and head photos (files in a temp
 * dir, served by GET), watch settings, SOS numbers and feedback. Readings of the watches, calendar events
 * and the newest app version come from the data file (format at the top of sample-data.txt).
 * Every operation answers under each base path (/service/, /xthealth-watch-app/, /health-watch-app/,
 * /sample-app/). *.htm: status "1" ok, "0" + msg; *.action: status "0" ok, "1" + msg.
 * The *.action calls carry only an empty loginKey and no cookie: they are answered for the account that
 * signed in last. Registration "sends" its code by printing it to the log, as the SMS would carry it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

public class StubServer {
	static final String[] BASES = {"/service/", "/xthealth-watch-app/", "/health-watch-app/", "/sample-app/"};
	static final int PAGE = 10;
	static final String[] DICT = {"1", "子女", "2", "朋友", "3", "兄弟姐妹", "4", "其他", "10", "父子", "11", "母子"};
	static final List<String> KINDS = Arrays.asList("heart", "temperature", "exception", "sleep", "sport", "location", "event");
	static final int[] FIELDS = {1, 1, 2, 3, 3, 3, 4};
	static final String[][] PERSON = {{"cusName", "name"}, {"gender"}, {"birthday"}, {"step", "stride"}, {"height"},
			{"weight"}, {"mobilephone", "phoneOne"}, {"cardNumber", "peopleNumber"}, {"address"}};
	static final String[] SET = {"heartrateInterval", "60", "heartrateStartTime", "08:00:00", "heartrateEndTime", "20:00:00",
			"temperatureInterval", "60", "temperatureStartTime", "08:00:00", "temperatureEndTime", "20:00:00",
			"locationInterval", "60", "locationStartTime", "08:00:00", "locationEndTime", "20:00:00",
			"sportInterval", "60", "sportStartTime", "08:00:00", "sportEndTime", "20:00:00",
			"sleepStateIsOpen", "1", "sleepStartTime", "22:00:00", "sleepEndTime", "07:00:00"};

	static class Account { int id; String phone, pwd; Watch own, current; List<Link> links = new ArrayList<Link>(); List<String> sos = new ArrayList<String>(), opinions = new ArrayList<String>(); }
	static class Watch { int id; String no, head = ""; Map<String, String> p = new HashMap<String, String>(); Map<String, Object> set;
		String get(String k) { return p.containsKey(k) ? p.get(k) : ""; } }
	static class Link { Watch w; String relate, remark; }
	static class Rec { int id; String kind, owner; LocalDateTime t; String[] v; }
	static class Fail extends RuntimeException { Fail(String m) { super(m); } }

	HttpServer http;
	File dir, apk;
	int apkCode, ids;
	Account last;
	final Random rnd = new Random();
	final Map<String, Account> accounts = new HashMap<String, Account>(), sessions = new HashMap<String, Account>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Watch> watches = new HashMap<String, Watch>();
	final List<Rec> recs = new ArrayList<Rec>();

	public static StubServer start(int port, String dataFile) {
		try {
			StubServer s = new StubServer();
			if (dataFile != null) s.load(new File(dataFile));
			s.dir = Files.createTempDirectory("yuewuyou-heads").toFile();
			s.dir.deleteOnExit();
			s.http = HttpServer.create(new InetSocketAddress(port), 0);
			s.http.createContext("/", s::serve);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() { http.stop(0); }

	public synchronized String smsCode(String phone) { return codes.get(phone); }

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port, args.length > 1 ? args[1] : null);
		System.out.println("yuewuyou stand-in server on http://127.0.0.1:" + port + "/" + (args.length > 1 ? " with " + args[1] : ""));
	}

	/** Data file: kind|owner|day|HH:mm|values..., or version|code|file (see sample-data.txt). */
	void load(File f) throws IOException {
		int n = 0;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			int k = KINDS.indexOf(line.substring(0, Math.max(0, line.indexOf('|'))).trim());
			String[] p = line.split("\\|", k < 0 ? 3 : 4 + FIELDS[k]);
			for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
			try {
				if (k < 0 && p[0].equals("version")) {
					int c = Integer.parseInt(p[1]);
					if (apk == null || c > apkCode) { apkCode = c; apk = new File(f.getAbsoluteFile().getParentFile(), p[2]); }
					continue;
				}
				Rec r = new Rec();
				r.id = ++ids; r.kind = p[0]; r.owner = p[1];
				r.t = (p[2].length() == 10 ? LocalDate.parse(p[2]) : LocalDate.now().plusDays(Integer.parseInt(p[2]))).atTime(LocalTime.parse(p[3]));
				r.v = Arrays.copyOfRange(p, 4, p.length);
				if (k < 0 || r.v.length < FIELDS[k]) throw new IllegalArgumentException();
				recs.add(r);
			} catch (RuntimeException e) {
				throw new IllegalArgumentException(f + ":" + n + ": bad line: " + line);
			}
		}
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), op = null, type = "application/json;charset=UTF-8";
		for (String b : BASES) if (path.startsWith(b)) op = path.substring(b.length());
		byte[] out = null;
		if (ex.getRequestMethod().equals("GET")) {
			File f = path.startsWith("/upload/head/") ? new File(dir, new File(path).getName())
					: apk != null && ("download/" + apk.getName()).equals(op) ? apk : null;
			if (f != null && f.isFile()) { out = Files.readAllBytes(f.toPath()); type = f == apk ? "application/vnd.android.package-archive" : "image/jpeg"; }
		} else {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			Map<String, String> q = form(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
			form(new String(body.toByteArray(), StandardCharsets.UTF_8), q);
			String tok = "";
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList()))
				for (String kv : c.split(";")) if (kv.trim().startsWith("JSESSIONID=")) tok = kv.trim().substring(11);
			Object r = answer(op, q, tok, ex);
			if (r != null) out = json(r).getBytes(StandardCharsets.UTF_8);
		}
		if (out == null) { out = "not found".getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(type.startsWith("text") ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	synchronized Object answer(String op, Map<String, String> q, String tok, HttpExchange ex) throws IOException {
		if (op == null) return null;
		try {
			return op(op, q, tok, ex);
		} catch (Fail f) {
			return m("status", op.endsWith(".action") ? "1" : "0", "msg", f.getMessage());
		}
	}

	Object op(String op, Map<String, String> q, String tok, HttpExchange ex) throws IOException {
		Account me = sessions.get(tok), a;
		Link k;
		List<Object> l = new ArrayList<Object>();
		switch (op) {
		case "dict/getDictByType.htm":
			for (int i = 0; "3".equals(q.get("type")) && i < DICT.length; i += 2) l.add(m("value", DICT[i], "text", DICT[i + 1]));
			return ok("list", l);
		case "appUser/registerAppUser.htm": {
			String ph = need(q, "account", "请输入手机号");
			if (accounts.containsKey(ph)) throw new Fail("该手机号已注册");
			String c = String.format("%06d", rnd.nextInt(1000000));
			codes.put(ph, c);
			System.out.println("[短信 " + ph + "] 您的注册验证码是" + c + "，请勿告诉他人。");
			return ok("msg", "验证码已发送");
		}
		case "appUser/verifyRegister.htm": {
			String ph = need(q, "account", "请输入手机号"), pw = need(q, "pwd", "请输入密码"), c = need(q, "verifyCode", "请输入验证码");
			if (accounts.containsKey(ph)) throw new Fail("该手机号已注册");
			if (!c.equals(codes.get(ph))) throw new Fail("验证码错误");
			a = new Account();
			a.id = ++ids; a.phone = ph; a.pwd = pw;
			accounts.put(ph, a);
			return ok("msg", "注册成功，请登录");
		}
		case "appUser/loginAppUser.htm": {
			a = accounts.get(need(q, "account", "请输入手机号"));
			if (a == null) throw new Fail("账号不存在");
			if (!a.pwd.equals(q.get("pwd"))) throw new Fail("密码错误");
			String t = UUID.randomUUID().toString().replace("-", "");
			sessions.put(t, a);
			last = a;
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + t + "; Path=/");
			return ok("msg", "登录成功");
		}
		case "appUser/logOut.htm":
			sessions.remove(tok);
			if (me != null && me == last) last = null;
			return ok("msg", "已退出登录");
		case "appUser/checkDefaultEquip.htm":
			return ok("isBind", user(q, me).links.isEmpty() ? "0" : "1");
		case "appUser/upadatePsw.htm": {
			a = user(q, me);
			if (!a.pwd.equals(q.get("pwd"))) throw new Fail("原密码错误");
			String pw = need(q, "passWord", "请输入新密码");
			if (!pw.equals(q.get("psw"))) throw new Fail("两次输入的密码不一致");
			a.pwd = pw;
			return ok("msg", "密码修改成功");
		}
		case "appUser/getPersonalInfo.htm": {
			Watch w = own(user(q, me));
			Map<String, Object> u = m("equipNo", w.no, "headUrl", w.head.isEmpty() ? "" : "../" + w.head);
			for (String f : new String[] {"cusName", "step", "weight", "height", "address", "gender", "cardNumber", "mobilephone"}) u.put(f, w.get(f));
			return ok("onlineUser", u);
		}
		case "appUser/editAppUser.htm":
			person(own(user(q, me)), q);
			return ok("msg", "修改成功");
		case "service/checkOpenService.htm":
			return ok("msg", user(q, me).own != null ? 1 : 0);
		case "service/openService.htm": {
			a = user(q, me);
			String no = need(q, "equipNo", "请输入设备号");
			need(q, "cusName", "请输入姓名");
			if (a.own != null) throw new Fail("您已开通服务");
			if (link(a, no) != null) throw new Fail("该设备已关联");
			Watch w = watch(no);
			for (Account o : accounts.values()) if (o.own == w) throw new Fail("该设备已被他人注册");
			w.p.put("mobilephone", a.phone);
			person(w, q);
			if (w.set == null) w.set = m((Object[]) SET);
			a.own = w;
			add(a, w, "", "");
			return ok("msg", "开通成功");
		}
		case "service/addCareEquipment.htm": {
			a = user(q, me);
			String no = need(q, "equipNo", "请输入设备号"), rel = first(q, "relate", "relationshipStr");
			if (rel == null || rel.isEmpty()) throw new Fail("请选择关系");
			if (link(a, no) != null) throw new Fail("该设备已关联");
			Watch w = watch(no);
			person(w, q);
			add(a, w, rel, q.containsKey("remark") ? q.get("remark") : "");
			return ok("msg", "添加成功");
		}
		case "service/getCareUser.htm":
			a = user(q, me);
			for (Link c : a.links) {
				if (c.w == a.own) continue;
				Map<String, Object> r = m("equipNo", c.w.no, "cusName", c.w.get("cusName"), "relationshipStr", rel(a, c));
				for (String f : new String[] {"weight", "height"}) if (c.w.get(f).matches("\\d+(\\.\\d+)?")) r.put(f, c.w.get(f));
				if (c.w.get("birthday").matches("\\d{4}-.*")) r.put("age", String.valueOf(LocalDate.now().getYear() - Integer.parseInt(c.w.get("birthday").substring(0, 4))));
				l.add(r);
			}
			return ok("careList", l);
		case "service/getSwitchUser.htm":
			a = user(q, me);
			for (Link c : a.links) l.add(m("cusName", c.w.get("cusName"), "equipNo", c.w.no, "relationshipStr", rel(a, c)));
			return ok("careList", l);
		case "appUser/switchingEquipment.htm":
			a = user(q, me);
			a.current = linked(a, q.get("equipNo")).w;
			return ok("msg", "切换成功");
		case "service/getCareInfo.htm": {
			a = user(q, me);
			k = linked(a, q.get("equipNo"));
			Map<String, Object> r = m("relationshipStr", rel(a, k));
			for (String f : new String[] {"cusName", "height", "weight", "cardNumber", "step", "mobilephone", "gender", "birthday"}) r.put(f, k.w.get(f));
			return ok("customerInfo", r);
		}
		case "service/deleteCareEquip.htm":
			a = user(q, me);
			k = linked(a, q.get("equipNo"));
			a.links.remove(k);
			if (a.own == k.w) a.own = null;
			if (a.current == k.w) a.current = a.links.isEmpty() ? null : a.links.get(0).w;
			return ok("msg", "删除成功");
		case "service/getServiceSet.htm": {
			Watch w = own(user(q, me));
			Map<String, Object> r = m("id", w.id, "equipId", w.id);
			r.putAll(w.set);
			return ok("serviceSet", r);
		}
		case "service/editServiceSet.htm": {
			Watch w = own(user(q, me));
			for (int i = 0; i < SET.length; i += 2) {
				String f = SET[i], v = q.get(f);
				if (v == null || v.trim().isEmpty()) continue;
				v = v.trim();
				w.set.put(f, f.endsWith("Time") && v.length() == 5 ? v + ":00" : f.endsWith("Interval") ? String.valueOf((int) dbl(v)) : v);
			}
			return ok("msg", "设置成功");
		}
		case "sos/selectSos.htm":
			return ok("sosLis", new ArrayList<String>(user(q, me).sos));
		case "sos/insertServiceSos.htm":
			a = user(q, me);
			a.sos.add(need(q, "sosNumber", "请输入号码"));
			return ok("msg", "添加成功");
		case "sos/updateSos.htm":
			a = user(q, me);
			a.sos.clear();
			for (String s : (q.containsKey("sosNumber") ? q.get("sosNumber") : "").split(",")) if (!s.trim().isEmpty()) a.sos.add(s.trim());
			return ok("msg", "修改成功");
		case "option/insertOption.htm":
			a = user(q, me);
			a.opinions.add(need(q, "content", "请输入反馈内容"));
			return ok("msg", "提交成功");
		case "heartRate/getHeartRate.htm":
			return health("heart", "heartrateList", q, me);
		case "sleep/getSleepData.htm":
			return health("sleep", "sleepDate", q, me);
		case "sport/getSportData.htm":
			return health("sport", "pageList", q, me);
		case "location/getLocation.htm":
			return health("location", "pageList", q, me);
		case "appUpdateVersion.action":
			if (apk != null && apkCode > (int) dbl(q.get("version"))) return m("status", "0", "data", m("path", "download/" + apk.getName()));
			throw new Fail("已是最新版本");
		case "appFindExceptionProcessing.action":
		case "appFindTemperature.action": {
			boolean t = op.equals("appFindTemperature.action");
			String type = q.containsKey("exceptionType") ? q.get("exceptionType") : "";
			List<Rec> rs = find(t ? "temperature" : "exception", cur(lastIn()).no, null, null);
			Collections.reverse(rs);
			for (Rec r : rs)
				if (t || type.isEmpty() || type.equals(r.v[0])) l.add(m(t ? "abouttemperature" : "exceptionData", r.v[t ? 0 : 1], "time", time(r.t)));
			boolean newest = "new".equals(q.get(t ? "temperatureFlag" : "exceptionFlag"));
			return m("status", "0", "allCount", l.size(), "data", !newest ? l : l.isEmpty() ? m() : l.get(0));
		}
		case "appFindClientsByContact.action":
			a = lastIn();
			for (Link c : a.links) l.add(m("name", c.w.get("cusName"), "id", c.w.id, "relation", rel(a, c)));
			return m("status", "0", "data", l);
		case "appChangeClient.action":
			a = lastIn();
			for (Link c : a.links) if (String.valueOf(c.w.id).equals(q.get("id"))) { a.current = c.w; return m("status", "0", "msg", "切换成功"); }
			throw new Fail("该设备未关联");
		case "appEditClient.action": {
			k = linked(lastIn(), first(q, "equipNo", "deviceid"));
			person(k.w, q);
			String rel = first(q, "relationshipStr", "relation");
			if (rel != null && !rel.isEmpty()) k.relate = rel;
			return m("status", "0", "msg", "修改成功");
		}
		case "appFindAllCalendars.action": {
			TreeSet<String> days = new TreeSet<String>();
			for (Rec r : find("event", lastIn().phone, null, null)) days.add(r.t.toLocalDate().toString());
			return m("status", "0", "data", new ArrayList<String>(days));
		}
		case "appFindCalendarsByDay.action": {
			a = lastIn();
			String day = String.valueOf(q.get("day"));
			for (Rec r : find("event", a.phone, null, null))
				if (r.t.toLocalDate().toString().equals(day))
					l.add(m("id", r.id, "category", r.v[1], "title", r.v[2], "content", r.v[3], "start", time(r.t), "end", day + " " + r.v[0], "userId", a.id));
			return m("status", "0", "count", String.valueOf(l.size()), "data", page(l, q.get("page")));
		}
		case "appDeleteCalendar.action":
			a = lastIn();
			for (Rec r : recs)
				if (r.kind.equals("event") && r.owner.equals(a.phone) && String.valueOf(r.id).equals(q.get("eventId"))) { recs.remove(r); return m("status", "0", "msg", "删除成功"); }
			throw new Fail("日程不存在");
		default:
			return null;
		}
	}

	/** Readings of the session account's current watch in the period of queryType, newest first, one page. */
	Map<String, Object> health(String kind, String key, Map<String, String> q, Account a) {
		Map<String, Object> r = ok(key, new ArrayList<Object>());
		if (a == null || a.current == null) {
			r.put("status", "0");
			r.put("msg", a == null ? "请先登录" : "请先添加设备");
			return r;
		}
		int qt = (int) dbl(q.get("queryType"));
		LocalDate d = LocalDate.now(), from = qt == 2 ? d.with(DayOfWeek.MONDAY) : qt == 3 ? d.withDayOfMonth(1) : qt == 4 ? d.withDayOfYear(1) : d;
		LocalDate to = qt == 2 ? from.plusWeeks(1) : qt == 3 ? from.plusMonths(1) : qt == 4 ? from.plusYears(1) : from.plusDays(1);
		List<Rec> rs = find(kind, a.current.no, from.atStartOfDay(), to.atStartOfDay());
		Collections.reverse(rs);
		// today: one row per reading; heart rate and sport of a week or month by day, of a year by month
		boolean agg = qt > 1 && (kind.equals("heart") || kind.equals("sport"));
		List<List<Rec>> groups = new ArrayList<List<Rec>>();
		String prev = null;
		for (Rec x : rs) {
			String lab = x.t.toString().substring(0, qt == 4 ? 7 : 10);
			if (!agg || !lab.equals(prev)) groups.add(new ArrayList<Rec>());
			groups.get(groups.size() - 1).add(x);
			prev = lab;
		}
		List<Object> rows = new ArrayList<Object>();
		for (List<Rec> g : groups) {
			Rec x = g.get(0);
			String t = agg ? x.t.toString().substring(0, qt == 4 ? 7 : 10) : time(x.t);
			if (kind.equals("heart")) {
				double hi = 0, lo = Double.MAX_VALUE;
				for (Rec y : g) { hi = Math.max(hi, dbl(y.v[0])); lo = Math.min(lo, dbl(y.v[0])); }
				String avg = num(sum(g, 0) / g.size());
				rows.add(m("updateTime", t, "heartrateAvg", avg, "heartrateMax", num(hi), "heartrateMin", num(lo), "value", avg));
			} else if (kind.equals("sport")) {
				rows.add(m("updateTime", t, "sportTotalsteps", num(sum(g, 0)), "sportTotaldis", num(sum(g, 1)), "sportCalorie", num(sum(g, 2))));
			} else if (kind.equals("sleep")) {
				// the app shows sleepStartTime as 起床时间 and sleepEndTime as 睡眠时间: the wake-up time goes first
				rows.add(m("uploadTime", t, "sleepData", x.v[0], "sleepStartTime", x.v[2], "sleepEndTime", x.v[1]));
			} else {
				rows.add(m("updateTime", t, "latitude", x.v[0], "longitude", x.v[1], "address", x.v[2]));
			}
		}
		if (kind.equals("heart") && !rs.isEmpty()) r.put("heartrateAvg", num(sum(rs, 0) / rs.size()));
		if (kind.equals("sport")) { r.put("sportTotalsteps", num(sum(rs, 0))); r.put("sportTotaldis", num(sum(rs, 1))); r.put("sportCalorie", num(sum(rs, 2))); }
		r.put(key, page(rows, q.get("currentPage")));
		return r;
	}

	/** Records of a kind and owner (watch or account phone) in [from, to) or all, oldest first. */
	List<Rec> find(String kind, String owner, LocalDateTime from, LocalDateTime to) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : recs) if (r.kind.equals(kind) && r.owner.equals(owner) && (from == null || !r.t.isBefore(from) && r.t.isBefore(to))) l.add(r);
		l.sort((x, y) -> x.t.compareTo(y.t));
		return l;
	}

	/** Sets the wearer's fields the request carries (either name of each), and stores a Base64 head photo. */
	void person(Watch w, Map<String, String> q) throws IOException {
		for (String[] f : PERSON) {
			String v = first(q, f);
			if (v != null) w.p.put(f[0], f[0].matches("step|height|weight") ? numText(v.trim()) : v.trim());
		}
		String h = q.get("headUrl");
		if (h == null || h.isEmpty()) return;
		byte[] img;
		try {
			img = Base64.getDecoder().decode(h.replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
		} catch (IllegalArgumentException e) {
			throw new Fail("头像数据有误");
		}
		File f = new File(dir, w.id + "-" + (++ids) + ".jpg");
		Files.write(f.toPath(), img);
		f.deleteOnExit();
		w.head = "upload/head/" + f.getName();
	}

	Account user(Map<String, String> q, Account me) {
		String p = q.get("account");
		Account a = p == null || p.isEmpty() ? me : accounts.get(p);
		if (a == null) throw new Fail(p == null || p.isEmpty() ? "请先登录" : "账号不存在");
		return a;
	}

	Account lastIn() {
		if (last == null) throw new Fail("已在其他地方登陆");
		return last;
	}

	static Watch own(Account a) {
		if (a.own == null) throw new Fail("请先注册服务");
		return a.own;
	}

	static Watch cur(Account a) {
		if (a.current == null) throw new Fail("请先添加设备");
		return a.current;
	}

	Watch watch(String no) {
		Watch w = watches.get(no);
		if (w == null) { w = new Watch(); w.id = ++ids; w.no = no; watches.put(no, w); }
		return w;
	}

	static void add(Account a, Watch w, String relate, String remark) {
		Link k = new Link();
		k.w = w; k.relate = relate; k.remark = remark;
		a.links.add(k);
		if (a.current == null) a.current = w;
	}

	static Link link(Account a, String no) {
		for (Link k : a.links) if (k.w.no.equals(no)) return k;
		return null;
	}

	static Link linked(Account a, String no) {
		Link k = link(a, String.valueOf(no));
		if (k == null) throw new Fail("该设备未关联");
		return k;
	}

	static String rel(Account a, Link k) {
		if (k.w == a.own) return "本人";
		for (int i = 0; i < DICT.length; i += 2) if (DICT[i].equals(k.relate)) return DICT[i + 1];
		return k.relate;
	}

	static String need(Map<String, String> q, String key, String msg) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty()) throw new Fail(msg);
		return v.trim();
	}

	static String first(Map<String, String> q, String... keys) {
		for (String k : keys) if (q.containsKey(k)) return q.get(k);
		return null;
	}

	static double dbl(String s) {
		try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
	}

	static double sum(List<Rec> l, int i) {
		double s = 0;
		for (Rec r : l) s += dbl(r.v[i]);
		return s;
	}

	static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.1f", d); }

	static String numText(String s) { return s.matches("-?\\d+(\\.\\d+)?") ? num(Double.parseDouble(s)) : s; }

	static String time(LocalDateTime t) { return t.toLocalDate() + " " + t.toLocalTime(); }

	static List<Object> page(List<Object> l, String p) {
		int from = Math.max(0, ((int) dbl(p == null ? "1" : p) - 1) * PAGE);
		return new ArrayList<Object>(l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())));
	}

	static Map<String, String> form(String s, Map<String, String> q) throws IOException {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return q;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = m("status", "1");
		r.putAll(m(kv));
		return r;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object x : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(x));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number) return o.toString();
		for (char c : String.valueOf(o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}
}
