// Stand-in for the company's server: its data, made from seed.json at each start, and the answers computed from it.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] VEHICLE_FIELDS = {"vlicense", "vsummary", "viconUrl", "vpicUrl", "vdescribe", "vowner", "vTel"};
	static final String[] AREA_FIELDS = {"bwiLatitude", "bwiLongitude", "bwiAddRess", "bwiType", "bwiRaii", "bwiState"};

	static class User { int uid, sid; String name, password, realname; }
	static class Point { String time; double lat, lng; int speed, direction; }
	static class Trip { String from, to, start, end; double km; List<Point> points = new ArrayList<Point>(); }
	static class Note { int mid, uid, noteType; String note, sender, dateTime; boolean read, deleted; }
	static class Vehicle {
		String vid; int owner; JSONObject seed; List<Trip> trips = new ArrayList<Trip>();
		List<Point> track; boolean moving; int park, wait, idx, dir = 1, heading;
	}

	final Map<Integer, User> users = new TreeMap<Integer, User>();
	final Map<String, Vehicle> vehicles = new TreeMap<String, Vehicle>();
	/** One warning service info per vehicle and kind (1 launch, 2 area, 3 speed), keyed "vid/kind". */
	final Map<String, JSONObject> warns = new HashMap<String, JSONObject>();
	final List<Note> notes = new ArrayList<Note>();
	final JSONArray serviceItems, serviceModes;
	final JSONObject update;
	final StandInServer server;
	final Random random = new Random();
	int nextUid = 1, nextMid = 1, nextId = 1;

	Store(String seedPath, StandInServer server) throws IOException {
		this.server = server;
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		LocalDate today = LocalDate.now();
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			addUser(j.getIntValue("uid"), j.getString("name"), j.getString("password"), j.getString("realname"));
		}
		for (Object o : seed.getJSONArray("vehicles")) {
			JSONObject j = (JSONObject) o;
			Vehicle v = new Vehicle();
			v.vid = j.getString("vid");
			v.owner = j.getIntValue("owner");
			v.seed = j;
			v.moving = j.getBooleanValue("moving");
			v.park = v.wait = j.getIntValue("park");
			for (Object t : j.getJSONArray("trips")) {
				JSONObject tj = (JSONObject) t;
				Trip trip = new Trip();
				trip.from = tj.getString("from");
				trip.to = tj.getString("to");
				LocalDateTime start = today.plusDays(tj.getIntValue("day")).atTime(LocalTime.parse(tj.getString("start")));
				JSONArray pts = tj.getJSONArray("points");
				// The record's times; a trip with no points (none uploaded) lasts one step.
				trip.start = TIME.format(start);
				trip.end = TIME.format(start.plusSeconds((long) Math.max(pts.size() - 1, 1) * tj.getIntValue("step")));
				for (int i = 0; i < pts.size(); i++) {
					JSONArray a = pts.getJSONArray(i);
					Point p = new Point();
					p.time = TIME.format(start.plusSeconds((long) i * tj.getIntValue("step")));
					p.lat = a.getDoubleValue(0);
					p.lng = a.getDoubleValue(1);
					p.speed = a.getIntValue(2);
					if (i > 0) {
						Point q = trip.points.get(i - 1);
						p.direction = bearing(q, p);
						trip.km += km(q.lat, q.lng, p.lat, p.lng);
					}
					trip.points.add(p);
				}
				if (trip.points.size() > 1) {
					trip.points.get(0).direction = trip.points.get(1).direction;
				}
				v.trips.add(trip);
			}
			// The live position runs back and forth along the points of the vehicle's first trip.
			v.track = v.trips.get(0).points;
			v.heading = v.track.get(0).direction;
			vehicles.put(v.vid, v);
		}
		for (Object o : seed.getJSONArray("warnings")) {
			JSONObject j = (JSONObject) o;
			JSONObject info = newInfo(vehicles.get(j.getString("vid")), j.getIntValue("kind"));
			for (String k : new String[] {"wiTel", "wiMode", "wiRemark", "wiState"}) {
				info.put(k, j.get(k));
			}
			JSONArray list = info.getJSONArray("objcet");
			if (j.containsKey("areas")) {
				for (Object a : j.getJSONArray("areas")) {
					JSONObject area = (JSONObject) a;
					area.put("bwid", nextId++);
					area.put("wid", info.get("wiId"));
					for (Object w : area.getJSONArray("warningTime")) {
						((JSONObject) w).put("id", nextId++);
					}
					list.add(area);
				}
			} else {
				for (Object w : j.getJSONArray("windows")) {
					((JSONObject) w).put("id", nextId++);
					list.add(w);
				}
			}
		}
		// A vehicle has every kind of service unless its seed lists the kinds it has ("services").
		for (Vehicle v : vehicles.values()) {
			for (int kind = 1; kind <= 3; kind++) {
				if (!warns.containsKey(v.vid + "/" + kind) && (v.seed.getJSONArray("services") == null || v.seed.getJSONArray("services").contains(kind))) {
					newInfo(v, kind);
				}
			}
		}
		for (Object o : seed.getJSONArray("notes")) {
			JSONObject j = (JSONObject) o;
			Note n = new Note();
			n.mid = nextMid++;
			n.uid = j.getIntValue("uid");
			n.note = j.getString("note");
			n.sender = j.getString("sender");
			n.noteType = j.getIntValue("noteType");
			n.dateTime = TIME.format(today.plusDays(j.getIntValue("day")).atTime(LocalTime.parse(j.getString("time"))));
			n.read = j.getBooleanValue("read");
			n.deleted = j.getBooleanValue("deleted");
			notes.add(n);
		}
		serviceItems = seed.getJSONArray("serviceItems");
		serviceModes = seed.getJSONArray("serviceModes");
		update = seed.getJSONObject("update");
	}

	User addUser(int uid, String name, String password, String realname) {
		User u = new User();
		u.uid = uid;
		u.name = name;
		u.password = password;
		u.realname = realname;
		users.put(uid, u);
		nextUid = Math.max(nextUid, uid + 1);
		return u;
	}

	JSONObject newInfo(Vehicle v, int kind) {
		JSONObject info = new JSONObject();
		info.put("wiId", nextId++);
		info.put("userId", v.owner);
		info.put("deviceNum", v.vid);
		info.put("wiType", String.valueOf(kind));
		info.put("wiTel", v.seed.getString("vTel"));
		info.put("wiMode", "3");
		info.put("wiIsFullTime", "1");
		info.put("wiRemark", "");
		info.put("wiState", 1);
		info.put("objcet", new JSONArray());
		warns.put(v.vid + "/" + kind, info);
		return info;
	}

	/** A registration from the web page: null when done, else the reason it was refused. */
	synchronized String register(String name, String password, String realname) {
		if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
			return "用户名和密码不能为空";
		}
		for (User u : users.values()) {
			if (u.name.equals(name.trim())) {
				return "用户名已存在";
			}
		}
		addUser(nextUid, name.trim(), password, realname);
		return null;
	}

	/** A TCP Login: the user with a new sid, or null for a wrong name or password. */
	synchronized User login(String name, String password) {
		for (User u : users.values()) {
			if (u.name.equals(name) && u.password.equals(password)) {
				u.sid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
				return u;
			}
		}
		return null;
	}

	/** The line that logged in with this sid is gone: the sid is no longer a live session. */
	synchronized void endSession(int uid, int sid) {
		User u = users.get(uid);
		if (u != null && u.sid == sid) {
			u.sid = 0;
		}
	}

	Vehicle own(int uid, String vid) {
		Vehicle v = vid == null ? null : vehicles.get(vid);
		return v != null && v.owner == uid ? v : null;
	}

	static String env(String type, Object data) {
		JSONObject m = new JSONObject();
		m.put("type", type);
		m.put("data", data);
		return m.toJSONString();
	}

	static JSONObject result(boolean ok) {
		JSONObject r = new JSONObject();
		r.put("Result", ok ? "1" : "0");
		return r;
	}

	/** Answers one request to /QueryDataInterFace.do, given its form parameters (first value of each). */
	synchronized String query(Map<String, String> p) {
		String type = p.get("type");
		try {
			User u = users.get(number(p.get("Uid")));
			if (u == null || u.sid == 0 || u.sid != number(p.get("Sid"))) {
				return "{\"type\":\"CheckFail\"}";
			}
			Vehicle v = own(u.uid, p.get("Vid"));
			if ("AllVehicle".equals(type)) {
				JSONArray list = new JSONArray();
				for (Vehicle x : vehicles.values()) {
					if (x.owner == u.uid) {
						list.add(vehicle(x));
					}
				}
				return env(type, list);
			} else if ("LatestList".equals(type)) {
				List<JSONObject> recs = records(v, "", "~");
				int s = Integer.parseInt(p.get("StartIndex"));
				return env(type, travel(p.get("Vid"), recs.size(), s, slice(recs, s, Integer.parseInt(p.get("EndIndex")))));
			} else if ("DateRouteList".equals(type)) {
				List<JSONObject> recs = records(v, p.get("StartDate") + " 00:00:00", p.get("EndDate") + " 00:00:00");
				return env(type, travel(p.get("Vid"), recs.size(), 0, recs));
			} else if ("RouteList".equals(type)) {
				return env(type, route(v, p.get("Vid"), p.get("StartTime"), p.get("EndTime")));
			} else if ("Location".equals(type) && v != null) {
				return env(type, location(v));
			} else if ("NoteList".equals(type)) {
				List<Note> mine = notesOf(u.uid);
				JSONObject d = new JSONObject();
				d.put("total", mine.size());
				d.put("start", Integer.parseInt(p.get("StartIndex")));
				d.put("readed", readCount(mine));
				JSONArray list = new JSONArray();
				for (Note n : slice(mine, d.getIntValue("start"), Integer.parseInt(p.get("EndIndex")))) {
					list.add(note(n));
				}
				d.put("notes", list);
				return env(type, d);
			} else if ("NoteSize".equals(type)) {
				List<Note> mine = notesOf(u.uid);
				JSONObject d = new JSONObject();
				d.put("total", mine.size());
				d.put("haveRead", readCount(mine));
				return env(type, d);
			} else if ("UpdateNote".equals(type)) {
				for (Note n : notes) {
					if (n.uid == u.uid && String.valueOf(n.mid).equals(p.get("mid"))) {
						n.read |= "true".equals(p.get("read"));
						n.deleted |= "true".equals(p.get("del"));
						return env(type, result(true));
					}
				}
				return env(type, result(false));
			} else if ("ServiceItem".equals(type)) {
				return env(type, serviceItems);
			} else if ("ServiceMode".equals(type)) {
				return env(type, "1".equals(p.get("Item")) ? serviceModes : new JSONArray());
			} else if ("WarnList".equals(type) && v != null) {
				JSONObject d = new JSONObject();
				// A kind of service the vehicle lacks is left out (a null value is not written).
				d.put("startUpTime", warns.containsKey(v.vid + "/1") ? env("LaunchWarn", warns.get(v.vid + "/1")) : null);
				d.put("boundWarningTime", warns.containsKey(v.vid + "/2") ? env("AreaData", warns.get(v.vid + "/2")) : null);
				d.put("speedTime", warns.containsKey(v.vid + "/3") ? env("SpeedWarn", warns.get(v.vid + "/3")) : null);
				return env(type, d);
			} else if ("SaveOrUpdate".equals(type)) {
				return env(type, result(v != null && save(v, p)));
			} else if ("DeleteWarning".equals(type)) {
				return env(type, result(delete(u, Integer.parseInt(p.get("ewType")), Integer.parseInt(p.get("Gid")), Integer.parseInt(p.get("Zid")))));
			} else if ("UpdateState".equals(type)) {
				return env(type, result(setState(u, Integer.parseInt(p.get("WId")), Integer.parseInt(p.get("ewtype")), Integer.parseInt(p.get("Gid")),
						Integer.parseInt(p.get("Zid")), Integer.parseInt(p.get("State")))));
			}
		} catch (RuntimeException e) {
			System.out.println("stand-in: bad " + type + " request " + p + ": " + e);
			if (String.valueOf(type).matches("SaveOrUpdate|DeleteWarning|UpdateState")) {
				return env(type, result(false));
			}
		}
		return "{\"type\":\"HttpError\"}";
	}

	/** Items [s, e) of the list, clamped to it. */
	static <T> List<T> slice(List<T> list, int s, int e) {
		int from = Math.min(Math.max(s, 0), list.size());
		return list.subList(from, Math.max(from, Math.min(e, list.size())));
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	JSONObject vehicle(Vehicle v) {
		JSONObject o = new JSONObject();
		o.put("vid", v.vid);
		for (String k : VEHICLE_FIELDS) {
			o.put(k, v.seed.getString(k));
		}
		o.put("vstate", v.moving ? "true" : "false");
		o.put("recordnum", String.valueOf(v.trips.size()));
		return o;
	}

	/** The travel records of v starting in [from, to), newest first. */
	List<JSONObject> records(Vehicle v, String from, String to) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Trip t : v == null ? new ArrayList<Trip>() : v.trips) {
			JSONObject r = new JSONObject();
			r.put("startTime", t.start);
			r.put("endTime", t.end);
			r.put("startAddress", t.from);
			r.put("endAddress", t.to);
			r.put("mileage", Math.round(t.km * 10) / 10.0);
			if (r.getString("startTime").compareTo(from) >= 0 && r.getString("startTime").compareTo(to) < 0) {
				list.add(r);
			}
		}
		list.sort(Comparator.comparing((JSONObject r) -> r.getString("startTime")).reversed());
		return list;
	}

	static JSONObject travel(String vid, int total, int start, List<JSONObject> recs) {
		JSONObject d = new JSONObject();
		d.put("vid", vid);
		d.put("total", total);
		d.put("start", start);
		d.put("records", new JSONArray(new ArrayList<Object>(recs)));
		return d;
	}

	JSONObject route(Vehicle v, String vid, String from, String to) {
		JSONArray list = new JSONArray();
		List<Point> pts = new ArrayList<Point>();
		for (Trip t : v == null ? new ArrayList<Trip>() : v.trips) {
			for (Point p : t.points) {
				if (p.time.compareTo(from) >= 0 && p.time.compareTo(to) <= 0) {
					pts.add(p);
				}
			}
		}
		pts.sort(Comparator.comparing((Point p) -> p.time));
		for (Point p : pts) {
			list.add(point(p.lat, p.lng, p.speed, p.direction, p.time));
		}
		JSONObject d = new JSONObject();
		d.put("vid", vid);
		d.put("startTime", from);
		d.put("endTime", to);
		d.put("start", 0);
		d.put("total", list.size());
		d.put("routeLocations", list);
		return d;
	}

	static JSONObject point(double lat, double lng, int speed, int direction, String time) {
		JSONObject o = new JSONObject();
		o.put("lat", String.format(Locale.ROOT, "%.6f", lat));
		o.put("lng", String.format(Locale.ROOT, "%.6f", lng));
		o.put("speed", String.valueOf(speed));
		o.put("direction", String.valueOf(direction));
		o.put("time", time);
		return o;
	}

	/** The simulated position of v now. */
	JSONObject location(Vehicle v) {
		Point p = v.track.get(v.idx);
		JSONObject o = point(p.lat, p.lng, v.moving ? p.speed : 0, v.heading, TIME.format(LocalDateTime.now()));
		o.put("vid", v.vid);
		return o;
	}

	/** The user's notes that are not deleted, newest first. */
	List<Note> notesOf(int uid) {
		List<Note> list = new ArrayList<Note>();
		for (Note n : notes) {
			if (n.uid == uid && !n.deleted) {
				list.add(n);
			}
		}
		list.sort(Comparator.comparing((Note n) -> n.mid).reversed());
		return list;
	}

	static int readCount(List<Note> list) {
		int c = 0;
		for (Note n : list) {
			c += n.read ? 1 : 0;
		}
		return c;
	}

	static JSONObject note(Note n) {
		JSONObject o = new JSONObject();
		o.put("mid", String.valueOf(n.mid));
		o.put("note", n.note);
		o.put("dateTime", n.dateTime);
		o.put("read", n.read);
		o.put("sender", n.sender);
		o.put("noteType", n.noteType);
		return o;
	}

	static JSONObject byId(JSONArray list, String key, int id) {
		for (Object o : list) {
			if (((JSONObject) o).getIntValue(key) == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** SaveOrUpdate: checks everything first, then changes the info and upserts its windows (and area). */
	boolean save(Vehicle v, Map<String, String> p) {
		int kind = Integer.parseInt(p.get("ewType"));
		JSONObject info = warns.get(v.vid + "/" + kind);
		// The alert phone must be a mobile number: 11 digits starting with 1.
		if (info == null || info.getIntValue("wiId") != Integer.parseInt(p.get("Wid")) || !String.valueOf(p.get("Tel")).matches("1\\d{10}")) {
			return false;
		}
		int state = Integer.parseInt(p.get("State"));
		JSONArray wins = JSON.parseObject(p.get("Data")).getJSONArray("data");
		JSONArray target = info.getJSONArray("objcet");
		JSONObject bound = null, area = null;
		if (kind == 2) {
			bound = JSON.parseObject(p.get("BoundData")).getJSONArray("data").getJSONObject(0);
			Double.parseDouble(bound.getString("bwiRaii"));
			if (bound.getIntValue("bwid") != 0 && (area = byId(target, "bwid", bound.getIntValue("bwid"))) == null) {
				return false;
			}
			target = area == null ? new JSONArray() : area.getJSONArray("warningTime");
		}
		for (Object o : wins) {
			JSONObject w = (JSONObject) o;
			String s = w.getString("startTime"), e = w.getString("endTime");
			if (s == null || e == null || !s.matches("\\d\\d:\\d\\d:\\d\\d") || !e.matches("\\d\\d:\\d\\d:\\d\\d") || s.compareTo(e) >= 0
					|| !String.valueOf(w.getInteger("dates")).matches("[01]{1,7}")
					|| (w.getIntValue("id") != 0 && byId(target, "id", w.getIntValue("id")) == null)) {
				return false;
			}
		}
		info.put("wiTel", p.get("Tel"));
		info.put("wiMode", p.get("wiMode"));
		info.put("wiIsFullTime", p.get("isFullTime"));
		info.put("wiState", state);
		if (kind == 3 && p.get("ReMark") != null) {
			info.put("wiRemark", p.get("ReMark"));
		}
		if (kind == 2) {
			if (area == null) {
				area = new JSONObject();
				area.put("bwid", nextId++);
				area.put("wid", info.get("wiId"));
				area.put("warningTime", target);
				info.getJSONArray("objcet").add(area);
			}
			for (String k : AREA_FIELDS) {
				area.put(k, bound.get(k));
			}
		}
		for (Object o : wins) {
			JSONObject w = (JSONObject) o;
			JSONObject old = byId(target, "id", w.getIntValue("id"));
			if (old == null) {
				old = new JSONObject();
				old.put("id", nextId++);
				target.add(old);
			}
			for (String k : new String[] {"startTime", "endTime", "dates", "state"}) {
				old.put(k, w.get(k));
			}
		}
		return true;
	}

	/** DeleteWarning: kinds 1 and 3 delete window gid; kind 2 deletes area gid, or (gid 0) window zid of an area. */
	boolean delete(User u, int kind, int gid, int zid) {
		for (Vehicle v : vehicles.values()) {
			JSONObject info = warns.get(v.vid + "/" + kind);
			if (v.owner != u.uid || info == null) {
				continue;
			}
			JSONArray list = info.getJSONArray("objcet");
			if (kind != 2 || gid != 0) {
				JSONObject item = zid == 0 ? byId(list, kind == 2 ? "bwid" : "id", gid) : null;
				if (item != null) {
					return list.remove(item);
				}
			} else {
				for (Object a : list) {
					JSONArray times = ((JSONObject) a).getJSONArray("warningTime");
					JSONObject item = byId(times, "id", zid);
					if (item != null) {
						return times.remove(item);
					}
				}
			}
		}
		return false;
	}

	/** UpdateState: kinds 1 and 3 set window gid; kind 2 sets window zid of area gid; only in service wid. */
	boolean setState(User u, int wid, int kind, int gid, int zid, int state) {
		for (Vehicle v : vehicles.values()) {
			JSONObject info = warns.get(v.vid + "/" + kind);
			if (v.owner != u.uid || info == null) {
				continue;
			}
			JSONObject w = byId(info.getJSONArray("objcet"), kind == 2 ? "bwid" : "id", gid);
			if (w != null && kind == 2) {
				w = byId(w.getJSONArray("warningTime"), "id", zid);
			}
			if (w != null && info.getIntValue("wiId") == wid) {
				w.put("state", state);
				return true;
			}
		}
		return false;
	}

	/** True when one of the windows is on now: its day flag (Sun..Sat) is set and the time lies inside it. */
	static boolean inForce(JSONArray windows, LocalDateTime now) {
		String t = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		for (Object o : windows) {
			JSONObject w = (JSONObject) o;
			String days = String.format("%7s", w.getString("dates")).replace(' ', '0');
			if (w.getIntValue("state") == 1 && days.charAt(now.getDayOfWeek().getValue() % 7) == '1'
					&& t.compareTo(w.getString("startTime")) >= 0 && t.compareTo(w.getString("endTime")) <= 0) {
				return true;
			}
		}
		return false;
	}

	/** One tick of time: each vehicle moves a point along its track, or waits while parked. */
	synchronized void tick() {
		LocalDateTime now = LocalDateTime.now();
		for (Vehicle v : vehicles.values()) {
			String license = v.seed.getString("vlicense");
			if (!v.moving) {
				if (v.park > 0 && --v.wait <= 0) {
					v.moving = true;
					changed(v);
					JSONObject launch = warns.get(v.vid + "/1");
					if (launch != null && launch.getIntValue("wiState") == 1 && inForce(launch.getJSONArray("objcet"), now)) {
						addNote(v, license + " 启动", now);
					}
				}
				continue;
			}
			int next = v.idx + v.dir;
			if (next < 0 || next >= v.track.size()) {
				v.moving = false;
				v.wait = v.park;
				v.dir = -v.dir;
				changed(v);
				continue;
			}
			Point a = v.track.get(v.idx), b = v.track.get(next);
			v.idx = next;
			v.heading = bearing(a, b);
			JSONObject speed = warns.get(v.vid + "/3");
			if (speed != null && speed.getIntValue("wiState") == 1 && speed.getString("wiRemark").matches("\\d+")) {
				int limit = Integer.parseInt(speed.getString("wiRemark"));
				if (b.speed > limit && a.speed <= limit && inForce(speed.getJSONArray("objcet"), now)) {
					addNote(v, license + " 超速 " + b.speed + "km/h", now);
				}
			}
			JSONObject areas = warns.get(v.vid + "/2");
			for (Object o : areas != null && areas.getIntValue("wiState") == 1 ? areas.getJSONArray("objcet") : new JSONArray()) {
				JSONObject ar = (JSONObject) o;
				double r = Double.parseDouble(ar.getString("bwiRaii"));
				double lat = ar.getDoubleValue("bwiLatitude"), lng = ar.getDoubleValue("bwiLongitude");
				if (ar.getIntValue("bwiState") == 1 && km(lat, lng, a.lat, a.lng) <= r && km(lat, lng, b.lat, b.lng) > r
						&& inForce(ar.getJSONArray("warningTime"), now)) {
					addNote(v, license + " 驶出预警区域 " + ar.getString("bwiAddRess"), now);
				}
			}
		}
	}

	void changed(Vehicle v) {
		JSONObject d = new JSONObject();
		d.put("vid", v.vid);
		d.put("vstate", v.moving ? "1" : "0");
		server.push(v.owner, env("ChangeVehicle", d));
	}

	void addNote(Vehicle v, String text, LocalDateTime now) {
		Note n = new Note();
		n.mid = nextMid++;
		n.uid = v.owner;
		n.note = text;
		n.sender = v.seed.getString("vlicense");
		n.noteType = 1;
		n.dateTime = TIME.format(now);
		notes.add(n);
		server.push(v.owner, env("Note", note(n)));
	}

	static int bearing(Point a, Point b) {
		double dx = (b.lng - a.lng) * Math.cos(Math.toRadians(a.lat)), dy = b.lat - a.lat;
		return (int) Math.round(Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
