// Stand-in for the tracking web service, written for this project: an in-memory HTTP server on
// 127.0.0.1 that answers the requests the app makes, under http://127.0.0.1:<port>/<language>/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps accounts, sessions with their CSRF token and push tokens, trackers (id and IMSI) with the
 * locations they report, the devices each account added and the feedback sent. Trackers and their
 * reports come in through {@link #addTracker} and {@link #report}/{@link #reportAlert}, the way the
 * hardware would deliver them.
 */
public class TrackingService {

	private static final String JSON = "application/json; charset=utf-8";
	private static final Pattern PATH = Pattern.compile("/([a-z]{2}(?:-[a-z]{2})?)/(.*)");
	private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern NODE = Pattern.compile("PUT mobile/node/(\\d+)\\.json");

	private final SecureRandom random = new SecureRandom();
	private final String sessionName = "SESS" + randomToken(12);
	private final Map<String, Account> accounts = new LinkedHashMap<>(); // by lower-cased e-mail
	private final Map<String, Session> sessions = new HashMap<>(); // by session id
	private final Map<String, String> trackers = new LinkedHashMap<>(); // tracker id -> IMSI
	private final Map<String, List<Report>> reports = new HashMap<>(); // IMSI -> reports as received
	private final Map<String, Device> devices = new LinkedHashMap<>(); // by nid
	private final JsonArray feedback = new JsonArray();
	private int lastUid, lastNid, lastReportId;
	private HttpServer server;

	private static class Account { String uid, mail, salt, hash, language; }
	private static class Session { Account account; String csrf; Set<String> pushTokens = new LinkedHashSet<>(); }
	private static class Device { String nid, trackerId, nickname, color, mac = ""; Account owner; JsonArray notifications = new JsonArray(); }
	private record Report(long id, String type, double lat, double lon, String place, int battery, long epoch) {}

	/** An error answered with its status and a {"form_errors": message} body. */
	private static class Fail extends RuntimeException {
		final int status;
		Fail(int status, String message) { super(message); this.status = status; }
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** The base URL the user types in the sign-in form, e.g. http://127.0.0.1:40123/en/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/en/";
	}

	/** A tracker as manufactured: the id the user types when adding it, and its SIM's IMSI. */
	public synchronized void addTracker(String trackerId, String imsi) {
		if (trackers.containsKey(trackerId)) throw new IllegalArgumentException("tracker exists: " + trackerId);
		trackers.put(trackerId, imsi);
	}

	/** A position report (geolocation) of the tracker with this IMSI; time in epoch seconds; NaN for no fix. */
	public synchronized void report(String imsi, double lat, double lon, String place, int batteryPercent, long epochSeconds) {
		addReport(imsi, "geolocation", lat, lon, place, batteryPercent, epochSeconds);
	}

	/** An alert report (geoalert) of the tracker with this IMSI, naming the airport it was seen at. */
	public synchronized void reportAlert(String imsi, double lat, double lon, String airportName, int batteryPercent, long epochSeconds) {
		addReport(imsi, "geoalert", lat, lon, airportName, batteryPercent, epochSeconds);
	}

	/** Creates an account the way register does (language "en"); returns its uid. */
	public synchronized String addAccount(String mail, String password) {
		return createAccount(mail, password, "en").uid;
	}

	/** A device the account added earlier from the app, for a known tracker; returns its nid. */
	public synchronized String addDevice(String mail, String trackerId, String nickname, String color) {
		return newDevice(String.valueOf(++lastNid), accounts.get(key(mail)), trackerId, nickname, color).nid;
	}

	/** What the owner set earlier in a device's settings: its paired Bluetooth MAC and targets such as "SMS:+15550100". */
	public synchronized void setUpDevice(String nid, String mac, String... targets) {
		Device device = devices.get(nid);
		device.mac = mac;
		for (String t : targets) device.notifications.add(target(t.substring(0, t.indexOf(':')), t.substring(t.indexOf(':') + 1)));
	}

	/** The owner deletes a device on the web site. */
	public synchronized void removeDevice(String nid) {
		devices.remove(nid);
	}

	/** The devices of an account, as the device list answers them. */
	public synchronized JsonArray devices(String mail) {
		JsonArray list = new JsonArray();
		for (Device d : devices.values()) if (d.owner == accounts.get(key(mail))) list.add(deviceJson(d));
		return list;
	}

	/** Feedback kept, oldest first: objects with nid, uid, title and field_feedback. */
	public synchronized JsonArray feedback() {
		return feedback.deepCopy();
	}

	/** Push tokens kept in the open sessions of an account. */
	public synchronized Set<String> pushTokens(String mail) {
		Set<String> tokens = new LinkedHashSet<>();
		for (Session s : sessions.values()) if (s.account == accounts.get(key(mail))) tokens.addAll(s.pushTokens);
		return tokens;
	}

	private void addReport(String imsi, String type, double lat, double lon, String place, int battery, long epoch) {
		if (!trackers.containsValue(imsi)) throw new IllegalArgumentException("no tracker has IMSI " + imsi);
		reports.computeIfAbsent(imsi, k -> new ArrayList<>()).add(new Report(++lastReportId, type, lat, lon, place, battery, epoch));
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object answer;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) { answer = route(ex, new String(body, StandardCharsets.UTF_8)); }
		} catch (Fail f) {
			status = f.status;
			answer = errors(f.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer = errors("Internal error: " + e);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : JSON);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
	}

	private Object route(HttpExchange ex, String text) {
		Matcher m = PATH.matcher(ex.getRequestURI().getPath());
		if (!m.matches()) throw new Fail(404, "Not found");
		String language = m.group(1), path = m.group(2), call = ex.getRequestMethod() + " " + path;
		JsonObject body = text.isBlank() ? new JsonObject() : parse(text);
		switch (call) {
			case "POST mobile-anonymous/user/login.json": return login(body);
			case "POST mobile-anonymous/user/register.json":
				return object("uid", createAccount(str(body, "mail"), str(body, "pass"), language).uid);
			case "GET services/session/token": return session(ex).csrf;
		}
		if (call.startsWith("GET device-id-validation/")) return validate(path.substring(path.indexOf('/') + 1));
		if (!path.startsWith("mobile/")) throw new Fail(404, "Not found");
		Session session = session(ex);
		if (!ex.getRequestMethod().equals("GET") && !session.csrf.equals(ex.getRequestHeaders().getFirst("X-CSRF-Token")))
			throw new Fail(401, "CSRF validation failed");
		Account account = session.account;
		switch (call) {
			case "POST mobile/user/logout.json":
				sessions.values().remove(session);
				return object("logged_out", account.uid);
			case "POST mobile/node.json": return createNode(account, body);
			case "GET mobile/view_service_my_devices3.json": return devices(account.mail);
			case "GET mobile/device_history.json": return history(account, query(ex, "args[0]"));
			case "GET mobile/device_list_with_last_known_location.json": return lastKnownLocations(account);
			case "POST mobile/push_notifications.json":
				String token = str(body, "token");
				if (token.isEmpty()) throw new Fail(406, "A push notification token is required.");
				session.pushTokens.add(token);
				return object("success", "1");
		}
		if (call.startsWith("DELETE mobile/push_notifications/")) {
			if (!session.pushTokens.remove(path.substring("mobile/push_notifications/".length())))
				throw new Fail(404, "Unknown push notification token.");
			return object("success", "1");
		}
		Matcher node = NODE.matcher(call);
		if (node.matches()) return updateDevice(account, node.group(1), body);
		throw new Fail(404, "Not found");
	}

	private JsonObject login(JsonObject body) {
		Account account = accounts.get(key(str(body, "mail")));
		if (account == null || !account.hash.equals(hash(account.salt, str(body, "pass"))))
			throw new Fail(401, "Wrong username or password.");
		Session session = new Session();
		session.account = account;
		session.csrf = randomToken(32);
		String sessid = randomToken(32);
		sessions.put(sessid, session);
		JsonObject user = object("uid", account.uid);
		user.addProperty("mail", account.mail);
		user.addProperty("language", account.language);
		JsonObject answer = object("sessid", sessid);
		answer.addProperty("session_name", sessionName);
		answer.add("user", user);
		return answer;
	}

	private Account createAccount(String mail, String pass, String language) {
		if (!MAIL.matcher(mail).matches()) throw new Fail(406, "The e-mail address " + mail + " is not valid.");
		if (pass.isEmpty()) throw new Fail(406, "Password field is required.");
		if (accounts.containsKey(key(mail))) throw new Fail(406, "The e-mail address " + mail + " is already taken.");
		Account account = new Account();
		account.uid = String.valueOf(++lastUid);
		account.mail = mail;
		account.salt = randomToken(12);
		account.hash = hash(account.salt, pass);
		account.language = language;
		accounts.put(key(mail), account);
		return account;
	}

	private Session session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		for (String part : cookie == null ? new String[0] : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals(sessionName) && sessions.containsKey(pair[1])) return sessions.get(pair[1]);
		}
		throw new Fail(403, "Access denied for user anonymous");
	}

	private JsonObject validate(String trackerId) {
		JsonObject answer = new JsonObject();
		if (!trackers.containsKey(trackerId)) {
			answer.addProperty("code", 1);
			answer.addProperty("message", "The device id " + trackerId + " is unknown.");
		} else if (holder(trackerId) != null) {
			answer.addProperty("code", 2);
			answer.addProperty("message", "The device " + trackerId + " is already registered.");
		} else {
			answer.addProperty("code", 3);
			answer.addProperty("message", "The device " + trackerId + " can be added.");
		}
		return answer;
	}

	private JsonObject createNode(Account account, JsonObject body) {
		String nid = String.valueOf(lastNid + 1);
		switch (str(body, "type")) {
			case "device":
				String trackerId = value(body, "field_device_id", "value");
				if (!trackers.containsKey(trackerId)) throw new Fail(406, "The device id " + trackerId + " is unknown.");
				if (holder(trackerId) != null) throw new Fail(406, "The device " + trackerId + " is already registered.");
				Device device = newDevice(nid, account, trackerId, value(body, "field_device_nickname", "value"),
						value(body, "field_device_color", "rgb"));
				if (body.has("field_device_notification2")) device.notifications = notifications(body);
				break;
			case "feedback":
				String text = value(body, "field_feedback", "value");
				if (text.isEmpty()) throw new Fail(406, "Feedback field is required.");
				JsonObject kept = object("nid", nid);
				kept.addProperty("uid", account.uid);
				kept.addProperty("title", value(body, "title_field", "value"));
				kept.addProperty("field_feedback", text);
				feedback.add(kept);
				break;
			default:
				throw new Fail(406, "Unknown content type: " + str(body, "type"));
		}
		lastNid++;
		return object("nid", nid);
	}

	private Device newDevice(String nid, Account owner, String trackerId, String nickname, String color) {
		Device device = new Device();
		device.nid = nid;
		device.trackerId = trackerId;
		device.owner = owner;
		device.nickname = nickname;
		device.color = color;
		devices.put(nid, device);
		return device;
	}

	private JsonObject updateDevice(Account account, String nid, JsonObject body) {
		Device device = devices.get(nid);
		if (device == null) throw new Fail(404, "Node " + nid + " not found");
		if (device.owner != account) throw new Fail(403, "Access denied for user " + account.uid);
		if (body.has("field_device_nickname")) device.nickname = value(body, "field_device_nickname", "value");
		if (body.has("field_device_color")) device.color = value(body, "field_device_color", "rgb");
		if (body.has("field_device_notification2")) device.notifications = notifications(body);
		if (body.has("field_device_bluetoothmac")) device.mac = value(body, "field_device_bluetoothmac", "value");
		return object("nid", nid);
	}

	/** Notification targets sent as {und: [{first: "SMS"|"Email", second: target}]}; blank entries are dropped. */
	private static JsonArray notifications(JsonObject body) {
		JsonArray targets = new JsonArray();
		for (JsonElement item : items(body, "field_device_notification2")) {
			if (!item.isJsonObject() || str(item.getAsJsonObject(), "second").isEmpty()) continue;
			targets.add(target(str(item.getAsJsonObject(), "first"), str(item.getAsJsonObject(), "second")));
		}
		return targets;
	}

	private static JsonObject target(String first, String second) {
		JsonObject target = object("first", first);
		target.addProperty("second", second);
		return target;
	}

	private JsonArray history(Account account, String imsi) {
		JsonArray list = new JsonArray();
		boolean own = devices.values().stream().anyMatch(d -> d.owner == account && imsi.equals(trackers.get(d.trackerId)));
		if (own) for (Report r : newestFirst(imsi)) {
			JsonObject geofield = object("lat", coordinate(r.lat()));
			geofield.addProperty("lon", coordinate(r.lon()));
			JsonObject entry = object("id", String.valueOf(r.id()));
			entry.addProperty("type", r.type());
			entry.add("field_geofield", geofield);
			entry.addProperty("field_battery_percent", String.valueOf(r.battery()));
			entry.addProperty("field_date_time", String.valueOf(r.epoch()));
			entry.addProperty("field_location_name", r.type().equals("geolocation") ? r.place() : "");
			entry.addProperty("field_airport_name", r.type().equals("geoalert") ? r.place() : "");
			list.add(entry);
		}
		return list;
	}

	private JsonArray lastKnownLocations(Account account) {
		JsonArray list = new JsonArray();
		for (Device d : devices.values()) {
			if (d.owner != account) continue;
			Report last = lastReport(d);
			JsonObject entry = deviceFields(d, last);
			entry.addProperty("last_known_location", last == null ? "" : last.place());
			entry.addProperty("last_known_lat", last == null ? "" : coordinate(last.lat()));
			entry.addProperty("last_known_lon", last == null ? "" : coordinate(last.lon()));
			entry.addProperty("last_ping_date_time", last == null ? "" : String.valueOf(last.epoch()));
			list.add(entry);
		}
		return list;
	}

	private JsonObject deviceJson(Device d) {
		JsonObject o = deviceFields(d, lastReport(d));
		o.addProperty("field_device_bluetoothmac", d.mac);
		o.add("field_device_notification2", d.notifications.deepCopy());
		return o;
	}

	/** The fields both device lists answer: ids, nickname, colour and the last battery state. */
	private JsonObject deviceFields(Device d, Report last) {
		JsonObject o = object("nid", d.nid);
		o.addProperty("field_device_id", d.trackerId);
		o.addProperty("field_device_imsi", trackers.get(d.trackerId));
		o.addProperty("field_device_nickname", d.nickname);
		o.addProperty("field_device_color", d.color);
		o.addProperty("last_battery_state", last == null ? "" : String.valueOf(last.battery()));
		return o;
	}

	/** A report without a fix answers its coordinates empty. */
	private static String coordinate(double degrees) {
		return Double.isNaN(degrees) ? "" : String.valueOf(degrees);
	}

	private Report lastReport(Device d) {
		List<Report> history = newestFirst(trackers.get(d.trackerId));
		return history.isEmpty() ? null : history.get(0);
	}

	/** Reports of an IMSI, latest report time first (the later received first on equal times). */
	private List<Report> newestFirst(String imsi) {
		List<Report> list = new ArrayList<>(reports.getOrDefault(imsi, List.of()));
		list.sort(Comparator.comparingLong(Report::epoch).thenComparingLong(Report::id).reversed());
		return list;
	}

	private Device holder(String trackerId) {
		return devices.values().stream().filter(d -> d.trackerId.equals(trackerId)).findFirst().orElse(null);
	}

	private static String query(HttpExchange ex, String name) {
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name))
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
		}
		throw new Fail(406, "Missing argument " + name);
	}

	/** The entries of a field as JsonUtil writes it: {"und" (or a language code): [entry, ...]}. */
	private static JsonArray items(JsonObject body, String field) {
		if (body.has(field) && body.get(field).isJsonObject())
			for (Map.Entry<String, JsonElement> e : body.getAsJsonObject(field).entrySet())
				if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
		return new JsonArray();
	}

	private static String value(JsonObject body, String field, String key) {
		JsonArray items = items(body, field);
		return items.size() > 0 && items.get(0).isJsonObject() ? str(items.get(0).getAsJsonObject(), key) : "";
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static JsonObject parse(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(400, "The request body is not a JSON object.");
		}
	}

	private static JsonObject object(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static JsonObject errors(String message) {
		return object("form_errors", message);
	}

	private static String key(String mail) {
		return mail == null ? "" : mail.trim().toLowerCase();
	}

	private String randomToken(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private static String hash(String salt, String pass) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + pass).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
