// Stand-in for the app's own backend server (main API under /api/adr/, tools API under /ios/): a small in-memory HTTP server on 127.0.0.1 for local runs and tests; catalogs come from seed.json beside this file.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start: {@code BackendServer.start(seedFile, port)} (port 0 = a free one), or the main method
 * ({@code args: [seedFile [port]]}). Point the app at it with the system property {@code dgj.backend=url()}.
 * Every answer of the main API is {@code {code, data:{..., message}}}; a refused call is {@code {code:400, data:{message}}}.
 */
public class BackendServer {

	/** A handler of one path: returns the payload of "data" (message is added), or throws Refused. */
	interface Route {
		JSONObject handle(Req r) throws Exception;
	}

	/** A refused call: its message goes back in data.message. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	/** One request: its merged query and form parameters, the caller (by token) and the uploaded files. */
	class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		JSONObject user;

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		int i(String key) {
			try {
				return (int) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		JSONObject me() throws Refused {
			if (user == null) {
				throw new Refused("请先登录");
			}
			return user;
		}
	}

	private final JSONObject seed;
	/** Pictures that seed answers name as /files/NAME (beside seed.json, in files/). */
	private final File seedFiles;
	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<>();
	/** Everything the clients sent: users (by mobile), tokens, codes, loans, invests, products, sd, orders, feedback. */
	private JSONObject db;
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId = 1000;

	public static BackendServer start(File seedFile, int port) throws IOException, JSONException {
		BackendServer backend = new BackendServer(seedFile, port);
		backend.server.start();
		return backend;
	}

	public static void main(String[] args) throws Exception {
		File seed = new File(args.length > 0 ? args[0] : "stubs/stubs/backend/seed.json");
		BackendServer backend = start(seed, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
		System.out.println("backend stand-in at " + backend.url() + "  (run the app with -Ddgj.backend=" + backend.url() + ")");
	}

	private BackendServer(File seedFile, int port) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		seedFiles = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		routes();
	}

	/** Back to the seed: forgets everything the clients sent (tests start each from here). */
	public synchronized void reset() throws JSONException {
		db = new JSONObject();
		files.clear();
		nextId = 1000;
		db.put("users", new JSONObject()).put("tokens", new JSONObject()).put("picCodes", new JSONObject())
				.put("smsCodes", new JSONObject()).put("invests", new JSONArray()).put("orders", new JSONArray())
				.put("feedback", new JSONArray());
		db.put("loans", copy(seed.getJSONArray("loans"))).put("fastLoans", copy(seed.getJSONArray("fastLoans")))
				.put("products", copy(seed.getJSONArray("products"))).put("sd", copy(seed.getJSONArray("sd")));
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = newUser(users.getJSONObject(i).getString("mobile"));
			merge(u, copy(users.getJSONObject(i)));
			u.put("password", md5(u.getString("password")));
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** What the stand-in holds (for tests to check what the app sent). */
	public JSONObject db() {
		return db;
	}

	/** A stored user by mobile, or null. */
	public JSONObject user(String mobile) {
		return db.optJSONObject("users").optJSONObject(mobile);
	}

	// ------------------------------------------------------------------ HTTP

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Req r = request(ex);
			if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				body = files.get(path.substring(7));
				type = "image/jpeg";
			} else if (path.startsWith("/files/") && new File(seedFiles, path.substring(7)).isFile()) {
				body = Files.readAllBytes(new File(seedFiles, path.substring(7)).toPath());
				type = "image/png";
			} else if (path.startsWith("/ios/")) {
				body = tools(path.substring(5), r).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/api/adr/") && seed.getJSONObject("pages").has(path.substring(9))) {
				body = seed.getJSONObject("pages").getString(path.substring(9)).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else if (path.startsWith("/api/adr/")) {
				body = main(path.substring(9), r).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = "{\"code\":404,\"data\":{\"message\":\"unknown path\"}}".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = ("{\"code\":500,\"data\":{\"message\":\"" + e + "\"}}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject main(String act, Req r) throws JSONException {
		Route route = routes.get(act);
		JSONObject answer = new JSONObject();
		try {
			JSONObject data;
			if (route != null) {
				data = route.handle(r);
			} else if (seed.getJSONObject("catalog").has(act)) {
				data = catalog(act, r);
			} else {
				throw new Refused("未知接口 " + act);
			}
			if (data == null) {
				data = new JSONObject();
			}
			if (!data.has("message")) {
				data.put("message", "操作成功");
			}
			answer.put("code", 200).put("data", data);
		} catch (Refused e) {
			answer.put("code", 400).put("data", new JSONObject().put("message", e.getMessage()));
		} catch (Exception e) {
			answer.put("code", 500).put("data", new JSONObject().put("message", e.toString()));
		}
		return answer;
	}

	private Req request(HttpExchange ex) throws IOException, JSONException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] in = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(in, contentType.substring(contentType.indexOf("boundary=") + 9), r);
		} else {
			form(new String(in, StandardCharsets.UTF_8), r.p);
		}
		String mobile = db.getJSONObject("tokens").optString(r.s("token"), null);
		r.user = mobile == null ? null : user(mobile);
		return r;
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body: text parts go to the parameters, file parts to r.files (by file name). */
	private static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				r.files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name != null) {
				r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		return at < 0 ? null : head.substring(at + key.length() + 3, head.indexOf('"', at + key.length() + 3));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ tools API ({error, data})

	private JSONObject tools(String act, Req r) throws JSONException {
		JSONObject tools = seed.getJSONObject("tools");
		if ("fang/sofang".equals(act)) {
			double area = r.i("build_area");
			if (r.s("village").isEmpty() || area <= 0) {
				return new JSONObject().put("error", 1).put("data", new JSONObject().put("message", "请填写小区和面积"));
			}
			JSONObject prices = tools.getJSONObject("unitPrices");
			int unit = prices.optInt(r.s("city"), prices.getInt("default"));
			return new JSONObject().put("error", 0)
					.put("data", new JSONObject().put("unitPrice", unit).put("totalPrice", Math.round(unit * area / 10000.0)));
		}
		if ("shixin/search".equals(act)) {
			JSONArray found = new JSONArray();
			JSONArray list = tools.getJSONArray("shixin");
			for (int i = 0; i < list.length(); i++) {
				// The record's ID is masked (1101**********1234): an ID given must agree with it.
				String card = list.getJSONObject(i).getString("card_num");
				if (list.getJSONObject(i).getString("exec_name").equals(r.s("exec_name"))
						&& (r.s("card_num").isEmpty() || r.s("card_num").toUpperCase().matches(card.replace("*", ".")))) {
					found.put(list.getJSONObject(i));
				}
			}
			return new JSONObject().put("error", 0).put("data", new JSONObject().put("list", found));
		}
		return new JSONObject().put("error", 1).put("data", new JSONObject().put("message", "未知接口 " + act));
	}

	// ------------------------------------------------------------------ main API

	/**
	 * A read-only answer from the seed: "catalog" holds path → payload, or path → {"by": param, "values": {value: payload}}
	 * for answers that differ by one parameter. Pages after the first have empty lists.
	 */
	private JSONObject catalog(String act, Req r) throws Exception {
		JSONObject entry = seed.getJSONObject("catalog").getJSONObject(act);
		if (entry.has("by")) {
			JSONObject values = entry.getJSONObject("values");
			String key = r.s(entry.getString("by"));
			if (!values.has(key)) {
				throw new Refused("没有数据");
			}
			entry = values.getJSONObject(key);
		}
		JSONObject data = copy(entry);
		seedFileUrls(data);
		if (r.i("pageNo") > 1) {
			emptyLists(data);
		}
		return data;
	}

	private void routes() throws JSONException {
		// -------- account
		routes.put("device/register", r -> {
			String token = "dev-" + UUID.randomUUID();
			return new JSONObject().put("token", token);
		});
		routes.put("user/getPicVerifyCode", r -> {
			String agentId = UUID.randomUUID().toString();
			db.getJSONObject("picCodes").put(agentId, seed.getString("picCode"));
			return new JSONObject().put("agentId", agentId).put("verifyCodePic", seed.getString("picImage"));
		});
		routes.put("user2/sendRegCodeAndPic", r -> sendCode(r, false));
		routes.put("user2/forgetPasswordAndPic", r -> sendCode(r, true));
		routes.put("user2/sendVCode3AndPic", r -> sendCode(r, true));
		routes.put("user2/register", r -> {
			checkSms(r.s("mobile"), r.s("verifyCode"));
			if (user(r.s("mobile")) != null) {
				throw new Refused("该手机号已注册");
			}
			return login(newUser(r.s("mobile")));
		});
		routes.put("user2/verifyPasswordCode", r -> {
			checkSms(r.s("mobile"), r.s("verifyCode"));
			return login(existing(r.s("mobile")));
		});
		routes.put("user2/verifyVCode3", r -> {
			checkSms(r.me().getString("mobile"), r.s("verifyCode"));
			return login(r.me());
		});
		routes.put("user2/login", r -> {
			JSONObject users = db.getJSONObject("users");
			for (Iterator<String> it = users.keys(); it.hasNext();) {
				JSONObject u = users.getJSONObject(it.next());
				boolean named = r.s("name").equals(u.getString("mobile")) || r.s("name").equals(u.optString("nickName"));
				if (named && r.s("password").equalsIgnoreCase(u.getString("password"))) {
					return login(u);
				}
			}
			throw new Refused("用户名或密码错误");
		});
		routes.put("user2/updateNameAndPassword", r -> {
			r.me().put("userName", r.s("userName")).put("password", r.s("password").toLowerCase());
			return null;
		});
		routes.put("user2/updatePassword", r -> {
			r.me().put("password", r.s("password").toLowerCase());
			return null;
		});
		routes.put("user2/get", r -> {
			JSONObject u = r.me();
			JSONObject user = copy(u);
			user.remove("password");
			return new JSONObject().put("user", user).put("company", u.optJSONObject("company"))
					.put("userCompanyStatus", u.optInt("userCompanyStatus")).put("auth", u.optInt("authFlag"))
					.put("unReadMessageCount", u.optInt("unReadMessageCount")).put("signStatus", u.optInt("signStatus"))
					.put("investTicketDiscountInfo", u.optString("investTicketDiscountInfo")).put("avgScore", u.optString("avgScore"));
		});
		// Plain settings: path → {param: user field}.
		JSONObject settings = seed.getJSONObject("userSettings");
		for (Iterator<String> it = settings.keys(); it.hasNext();) {
			String act = it.next();
			routes.put(act, r -> {
				JSONObject fields = settings.getJSONObject(act);
				for (Iterator<String> f = fields.keys(); f.hasNext();) {
					String param = f.next();
					if (r.p.containsKey(param)) {
						r.me().put(fields.getString(param), r.s(param));
					}
				}
				return null;
			});
		}
		routes.put("user2/getUserInfo", r -> {
			JSONArray list = new JSONArray();
			for (String id : r.s("ids").split(",")) {
				JSONObject u = byId(id);
				if (u != null) {
					list.put(new JSONObject().put("id", u.getInt("id")).put("userName", u.optString("userName"))
							.put("avatar", u.optString("avatar")).put("companyName", u.optString("companyName")));
				}
			}
			return new JSONObject().put("list", list);
		});
		routes.put("user2/sign", r -> {
			JSONObject u = r.me();
			if (u.optInt("signStatus") == 1) {
				throw new Refused("今天已签到");
			}
			int points = seed.getJSONObject("rules").getInt("signPoints");
			int coin = r.i("giveCoin") == 2 ? seed.getJSONObject("rules").getInt("signCoin") : 0;
			u.put("signStatus", 1).put("points", u.optInt("points") + points);
			add(u, "pointsLog", new JSONObject().put("pointsNum", points).put("type", "签到奖励").put("createTime", time(now())));
			coins(u, coin, "签到赠送");
			return new JSONObject().put("points", points).put("coin", coin);
		});
		routes.put("user2/pointsRecord", r -> pageOf(r, list(r.me(), "pointsLog")));
		routes.put("user2/pointsLevelDetail", r -> {
			JSONObject u = r.me();
			int next = (u.optInt("level") + 1) * seed.getJSONObject("rules").getInt("pointsPerLevel");
			return new JSONObject().put("points", u.optInt("points")).put("level", u.optInt("level"))
					.put("nextLevel", u.optInt("level") + 1).put("nextLevelPoints", next).put("needPoints", next - u.optInt("points"));
		});
		routes.put("user2/scoreDetail", r -> {
			JSONObject u = r.me();
			int proofs = 0, passed = 0;
			for (JSONObject inv : myInvests(u)) {
				proofs += inv.has("investInfo") ? 1 : 0;
				passed += inv.has("investInfo") && inv.getJSONObject("investInfo").optInt("authFlag") == 1 ? 1 : 0;
			}
			return new JSONObject().put("avatar", u.optString("avatar")).put("avgScore", u.optString("avgScore"))
					.put("scoreCount", u.optInt("scoreCount")).put("countUserInvest", myInvests(u).length)
					.put("countUserVipLoan", u.optInt("countUserVipLoan")).put("countInvestInfo", proofs).put("countInvestInfoPass", passed);
		});
		routes.put("feedback/add", r -> {
			db.getJSONArray("feedback").put(new JSONObject().put("userId", r.me().getInt("id")).put("content", r.s("content")));
			return null;
		});

		// -------- verification and loan proof
		// Nothing submitted yet: no userAuth at all (the form then stays open for photos).
		routes.put("user2/authGet", r -> new JSONObject().put("userAuth", r.me().optJSONObject("userAuth")));
		Route auth = r -> {
			JSONObject u = r.me();
			JSONObject a = new JSONObject().put("id", u.getInt("id")).put("status", 1).put("companyStatus", 1).put("cause", "");
			for (String k : new String[] {"companyId", "name", "cardId", "companyName", "city", "telephone"}) {
				a.put(k, r.s(k));
			}
			JSONObject old = u.optJSONObject("userAuth");
			for (String k : new String[] {"cardIdInfo", "companyInfo"}) {
				a.put(k, r.p.containsKey(k) ? fileUrl(r.s(k)) : old == null ? "" : old.optString(k));
			}
			JSONObject company = company(r.i("companyId"));
			a.put("companyIcon", company == null ? "" : company.optString("icon"));
			// Verification is approved at once, so grabbing and products open up.
			u.put("userAuth", a).put("authFlag", 1).put("userName", r.s("name")).put("companyName", r.s("companyName"))
					.put("company", company == null ? new JSONObject().put("id", 0).put("name", r.s("companyName")) : company)
					.put("userCompanyStatus", company == null ? 0 : 1);
			return null;
		};
		routes.put("user2/auth", auth);
		routes.put("user2/authUpdate", auth);
		routes.put("index2/addInvestInfo", r -> {
			JSONObject inv = invest(r.me(), r.i("id"));
			JSONObject info = new JSONObject().put("authFlag", 0); // submitted: under review
			for (String k : r.p.keySet()) {
				info.put(k, r.s(k));
			}
			// The proof marks the loan as paid out (processFlag 5, status 1).
			inv.put("investInfo", info).put("processFlag", 5).put("processStatus", 1).put("updateTime", now());
			return null;
		});
		routes.put("index2/getInvestInfo", r -> {
			JSONObject inv = invest(r.me(), r.i("id"));
			JSONObject loan = loan(inv.getInt("loanId"));
			JSONObject info = inv.optJSONObject("investInfo");
			JSONObject view = new JSONObject().put("loanUserName", loan.optString("userName")).put("loanAmount", loan.optString("amount"))
					.put("loanMobile", loan.optString("userMobile")).put("userAvatar", r.me().optString("avatar"))
					.put("loanId", loan.getInt("id")).put("loanTime", inv.getLong("createTime"));
			JSONArray images = new JSONArray();
			if (info != null) { // before any proof: no authFlag, the form is new
				merge(view, info);
				view.put("loanAmount", info.optString("amount")).put("investTime", date(info.optString("investTime")));
				for (String img : info.optString("image").split(",")) {
					if (!img.isEmpty()) {
						images.put(img);
					}
				}
			}
			return new JSONObject().put("invest", view).put("images", images);
		});

		// -------- orders: list, detail, grab and what follows a grab
		routes.put("qd2", r -> listed(r, "loans", loan -> (r.i("loanType") == 3) == (loan.optInt("loanType") == 3) && status(r, loan) && filtered(r, loan)));
		routes.put("qd/vipPush", r -> listed(r, "loans", loan -> loan.optInt("loanType") == 1 && status(r, loan)));
		routes.put("v314/qd/seek", r -> listed(r, "loans", loan -> loan.optInt("loanType") == 2 && filtered(r, loan)));
		routes.put("qd2/detail", r -> {
			JSONObject loan = loan(r.i("loanId"));
			JSONObject detail = seen(r.me(), loan).put("rabbitCoin", r.me().optInt("rabbitCoin"))
					.put("similarLoanRecordCount", similar(loan.getInt("id")).length());
			detail.remove("info");
			JSONObject data = new JSONObject().put("detail", detail).put("remainTime", loan.optLong("remainTime"))
					.put("info", loan.optJSONArray("info") == null ? new JSONArray() : loan.getJSONArray("info"));
			JSONObject inv = findInvest(r.me(), loan.getInt("id"));
			if (inv != null) {
				data.put("invest", inv).put("process", inv.getJSONArray("process"));
			} else {
				data.put("process", new JSONArray());
			}
			if (loan.optInt("loanType") == 1) {
				data.put("vip", new JSONObject().put("vipStatus", vipStatus(r.me(), loan.getInt("id")))
						.put("updateTime", now()).put("remainTime", loan.optLong("remainTime") / 1000));
				if (!r.me().has("vipOpened")) {
					r.me().put("vipOpened", new JSONObject());
				}
				r.me().getJSONObject("vipOpened").put(String.valueOf(loan.getInt("id")), true);
			}
			return data;
		});
		routes.put("index2/investLoan", r -> grab(r.me(), r.i("loanId"), r.i("enjoyOnly") == 1, false));
		routes.put("v314/qd/invest/seek", r -> grab(r.me(), r.i("id"), false, true));
		routes.put("v314/qd/invest/seek/cost", r -> new JSONObject().put("seekCostCoinCount", seekCost(loan(r.i("id")))));
		routes.put("qd/invest/list", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject inv : myInvests(r.me())) {
				if ((r.i("followFlag") == 1 && inv.optInt("followFlag") != 1) || (r.i("vipFlag") == 1 && inv.optInt("vipFlag") != 1)
						|| (r.i("processFlag") > 0 && inv.optInt("processFlag") != r.i("processFlag"))
						|| (r.i("processStatus") != 0 && r.i("processStatus") != -1000 && inv.optInt("processStatus") != r.i("processStatus"))
						|| (r.i("authFlag") == 1 && !inv.has("investInfo")) || !inTime(r, inv.getLong("createTime"))
						|| inv.optBoolean("fastLoan")) { // new-species orders have their own page (fastLoan/getInvestLoanList)
					continue;
				}
				rows.put(row(inv));
			}
			return pageOf(r, rows);
		});
		routes.put("qd/vipLoan", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject inv : myInvests(r.me())) {
				if (inv.optInt("vipFlag") == 1 && inTime(r, inv.getLong("createTime"))) {
					rows.put(row(inv));
				}
			}
			return pageOf(r, rows);
		});
		routes.put("qd/invest/search", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject inv : myInvests(r.me())) {
				JSONObject row = row(inv);
				if (row.optString("userName").contains(r.s("key")) || row.optString("userMobile").contains(r.s("key"))) {
					rows.put(row);
				}
			}
			return pageOf(r, rows);
		});
		routes.put("qd/invest/follow", r -> set(invest(r.me(), r.i("id")), "followFlag", 1));
		routes.put("qd/invest/unFollow", r -> set(invest(r.me(), r.i("id")), "followFlag", 0));
		routes.put("qd/invest/report", r -> set(invest(r.me(), r.i("investId")), "isReport", 1));
		routes.put("qd/invest/updateVipLoan", r -> {
			// An exclusive order pushed to this user has no bid yet: accepting grabs it at the shared price,
			// refusing is kept on the user (the detail then reports vipStatus -1).
			JSONObject inv = findInvest(r.me(), r.i("id"));
			if (inv == null && r.i("vipStatus") != 1) {
				if (!r.me().has("vipRefused")) {
					r.me().put("vipRefused", new JSONObject());
				}
				r.me().getJSONObject("vipRefused").put(r.s("id"), r.i("vipStatus"));
				return null;
			}
			if (inv == null) {
				grab(r.me(), r.i("id"), false, false);
				inv = findInvestOrFail(r.me(), r.i("id"));
			}
			return set(inv, "vipStatus", r.i("vipStatus"));
		});
		routes.put("invest2/updateToFinish", r -> set(invest(r.me(), r.i("investId")), "processStatus", 1));
		routes.put("invest2/updateToGiveup", r -> set(invest(r.me(), r.i("investId")), "processStatus", -1));
		routes.put("qd/invest/updateProcess", r -> {
			JSONObject inv = invest(r.me(), r.i("investId"));
			inv.put("processFlag", r.i("flag")).put("processStatus", r.i("status")).put("updateTime", now());
			inv.getJSONArray("process").put(new JSONObject().put("id", ++nextId).put("type", 1).put("remark", r.s("comment")).put("time", time(now())));
			return null;
		});
		routes.put("progressFollow/save", r -> {
			JSONObject inv = findInvestOrFail(r.me(), r.i("loanId"));
			inv.put("followRemark", r.s("comment"));
			inv.getJSONArray("process").put(new JSONObject().put("id", ++nextId).put("type", 3).put("remark", r.s("comment")).put("time", time(now())));
			return null;
		});
		routes.put("progressFollow/deleteProgressFollow", r -> {
			for (JSONObject inv : myInvests(r.me())) {
				JSONArray process = inv.getJSONArray("process");
				for (int i = 0; i < process.length(); i++) {
					if (process.getJSONObject(i).getInt("id") == r.i("progressFollowId")) {
						process.remove(i);
						return null;
					}
				}
			}
			throw new Refused("记录不存在");
		});
		routes.put("index2/openRedPacket", r -> {
			JSONObject inv = invest(r.me(), r.i("investId"));
			if (inv.optInt("canOpenRedPacket") != 1) {
				throw new Refused("红包已领取");
			}
			int coin = seed.getJSONObject("rules").getInt("redPacketCoin");
			inv.put("canOpenRedPacket", 0);
			coins(r.me(), coin, "抢单红包");
			return new JSONObject().put("getRedPacketCoin", coin);
		});
		routes.put("qd/invest/comment", r -> set(invest(r.me(), r.i("id")), "comment", r.s("comment")));
		routes.put("qd/invest/loanee", r -> row(invest(r.me(), r.i("id"))));
		routes.put("qd/similarLoanRecordIndex", r -> pageOf(r, similar(r.i("loanId"))));
		routes.put("qd/similarLoanRecordDetail", r -> { // loanId: the record's id
			JSONObject record = byId(seed.getJSONArray("similarLoans"), r.i("loanId"));
			if (record == null) {
				throw new Refused("记录不存在");
			}
			return new JSONObject().put("detail", record.getJSONObject("detail"))
					.put("investListCount", record.getJSONArray("investList").length()).put("investList", record.getJSONArray("investList"));
		});
		routes.put("index2/invest", r -> null);
		routes.put("index2/lock", r -> null);
		routes.put("index2/vipLock", r -> null);
		routes.put("qd/vipLoan/unreadCount", r -> new JSONObject().put("count", vipCount(r.me(), true)));
		routes.put("qd/vipLoan/unsettledCount", r -> new JSONObject().put("count", vipCount(r.me(), false)));
		routes.put("qd/vipLoan/check", r -> new JSONObject().put("count", vipCount(r.me(), false)));
		// New-species lists: 闪贷 (fastLoanType 0) and 信速贷 (1) orders of the city still to grab.
		routes.put("fastLoan/list", r -> listed(r, "fastLoans", loan -> loan.optInt("fastLoanType") == 0 && loan.optInt("status") == 0 && inCity(r, loan)));
		routes.put("fastLoan/fastLoanSeekList", r -> listed(r, "fastLoans", loan -> loan.optInt("fastLoanType") == 1 && loan.optInt("status") == 0 && inCity(r, loan)));
		routes.put("fastLoan/getInvestLoanList", r -> {
			JSONArray mine = new JSONArray();
			for (JSONObject inv : myInvests(r.me())) {
				if (inv.optBoolean("fastLoan")) {
					mine.put(loan(inv.getInt("loanId")));
				}
			}
			return pageOf(r, mine);
		});
		routes.put("fastLoan/detail", r -> new JSONObject().put("data", seen(r.user, loan(r.i("id")))));

		// -------- grab-order settings and push settings
		routes.put("product/list", r -> new JSONObject().put("list", list(r.me(), "productSettings")));
		Route productAdd = r -> {
			JSONObject setting = r.p.containsKey("id") ? byId(list(r.me(), "productSettings"), r.i("id")) : null;
			if (setting == null) {
				setting = new JSONObject().put("id", ++nextId).put("status", 0);
				add(r.me(), "productSettings", setting);
			}
			for (String k : r.p.keySet()) {
				if (!k.equals("id") && !k.equals("token") && !k.equals("version")) {
					setting.put(k.equals("carType") ? "carTypes" : k, r.s(k));
				}
			}
			return new JSONObject().put("id", setting.getInt("id"));
		};
		routes.put("product/add", productAdd);
		routes.put("product/update", productAdd);
		routes.put("product/updateStatus", r -> {
			JSONObject setting = byId(list(r.me(), "productSettings"), r.i("id"));
			if (setting == null) {
				throw new Refused("设置不存在");
			}
			setting.put("status", r.i("status"));
			return new JSONObject().put("message", r.i("status") == 0 ? "已开启" : "已关闭");
		});
		routes.put("qdPushSet/add", r -> {
			r.me().put("pushSet", pushSet(r, r.me().optJSONObject("pushSet")));
			return null;
		});
		routes.put("qdPushSet/detail", r -> new JSONObject().put("detail",
				r.me().has("pushSet") ? r.me().getJSONObject("pushSet") : new JSONObject().put("isApply", true).put("isFirst", true)));

		// -------- loan products (pd)
		Route pdAdd = r -> {
			JSONObject pd = r.p.containsKey("id") ? product(r.i("id")) : null;
			if (pd == null) {
				pd = new JSONObject().put("id", ++nextId).put("ownerId", r.me().getInt("id"));
				db.getJSONArray("products").put(pd);
			}
			JSONObject company = r.me().optJSONObject("company");
			pd.put("authFlag", 1).put("cause", "").put("companyName", r.me().optString("companyName"))
					.put("companyIcon", company == null ? "" : company.optString("icon"));
			for (String k : r.p.keySet()) {
				if (!k.equals("id") && !k.equals("token") && !k.equals("version")) {
					pd.put(k, r.s(k));
				}
			}
			if (r.i("addFollow") == 1) {
				follow(r.me(), pd.getInt("id"));
			}
			return null;
		};
		routes.put("qd/pd/add", pdAdd);
		routes.put("qd/pd/update", pdAdd);
		routes.put("qd/pd/company/product/list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject pd : each(db.getJSONArray("products"))) {
				if (pd.optInt("authFlag") == 1) {
					list.put(pdView(pd).put("id", pd.getInt("id")));
				}
			}
			return follows(r.me()).put("list", list);
		});
		routes.put("qd/pd/follow/list", r -> {
			JSONArray list = new JSONArray();
			JSONArray ids = list(r.me(), "follows");
			for (int i = 0; i < ids.length(); i++) {
				list.put(new JSONObject().put("productId", ids.getInt(i)).put("productData", pdView(product(ids.getInt(i)))));
			}
			return follows(r.me()).put("list", list);
		});
		routes.put("qd/pd/follow/add", r -> {
			if (product(r.i("productDataId")) == null) {
				throw new Refused("产品不存在");
			}
			follow(r.me(), r.i("productDataId"));
			return null;
		});
		routes.put("qd/pd/follow/delete", r -> {
			JSONArray ids = list(r.me(), "follows");
			for (int i = 0; i < ids.length(); i++) {
				if (ids.getInt(i) == r.i("productDataId")) {
					ids.remove(i);
					return null;
				}
			}
			throw new Refused("未跟进该产品");
		});
		routes.put("qd/pd/product/detail", r -> {
			JSONObject pd = product(r.i("id"));
			if (pd == null) {
				throw new Refused("产品不存在");
			}
			JSONObject view = labelled(pd);
			for (String k : seed.getJSONArray("productArrayFields").join(",").replace("\"", "").split(",")) {
				if (view.has(k) && !(view.get(k) instanceof JSONArray)) {
					view.put(k, new JSONArray(view.getString(k).isEmpty() ? new String[0] : view.getString(k).split(",")));
				}
			}
			if (!pd.has("rate") && pd.optString("rateString").startsWith("{")) { // the form's rates, {term code: rate}
				JSONObject rates = new JSONObject(pd.getString("rateString"));
				JSONArray rate = new JSONArray();
				for (Iterator<String> it = rates.keys(); it.hasNext();) {
					String term = it.next();
					rate.put(new JSONObject().put("term", label("rateTerm-" + (pd.optInt("rateType") == 1 ? 1 : 0), term)).put("rate", rates.getString(term)));
				}
				view.put("rate", rate);
			}
			return new JSONObject().put("authFlag", pd.optInt("authFlag")).put("cause", pd.optString("cause"))
					.put("followed", hasFollow(r.me(), pd.getInt("id"))).put("product", view);
		});
		routes.put("qd/pd/fail/list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject pd : each(db.getJSONArray("products"))) {
				if (pd.optInt("authFlag") == -1 && pd.optInt("ownerId") == r.me().getInt("id")) {
					list.put(pdView(pd).put("id", pd.getInt("id")).put("authFlag", -1).put("creditRecordF", pd.optString("cause")));
				}
			}
			return new JSONObject().put("list", list);
		});

		// -------- shuaidan (passing orders on)
		routes.put("sd/add", r -> {
			JSONObject sd = r.i("id") > 0 ? sd(r.i("id")) : null;
			if (sd == null) {
				sd = new JSONObject().put("id", ++nextId).put("userId", r.me().getInt("id")).put("viewCount", 0)
						.put("timeoutTime", now() + 7L * 24 * 3600 * 1000);
				db.getJSONArray("sd").put(sd);
			}
			for (String k : r.p.keySet()) {
				if (!k.equals("id") && !k.equals("token") && !k.equals("version")) {
					sd.put(k, r.s(k));
				}
			}
			sd.put("status", r.i("status")).put("updateTime", now()).put("saleSortTime", now())
					.put("loanUserApplicationTime", date(r.s("loanUserApplicationTimeS")));
			return new JSONObject().put("coin", 0);
		});
		routes.put("sd/adminIndex", r -> {
			int owner = r.i("managerId") > 0 ? r.i("managerId") : r.me().getInt("id");
			JSONArray list = new JSONArray();
			for (JSONObject sd : sds()) {
				if (sd.optInt("userId") == owner && sd.optInt("status") == r.i("status")) {
					list.put(sdView(r.me(), sd));
				}
			}
			return pageOf(r, list);
		});
		routes.put("sd", r -> {
			JSONArray list = new JSONArray();
			JSONObject[] all = sds();
			for (int i = all.length - 1; i >= 0; i--) { // newest first
				JSONObject sd = all[i];
				if (sd.optInt("status") == 1 && (r.s("city").isEmpty() || ("," + r.s("city") + ",").contains("," + sd.optString("city") + ","))) {
					list.put(sdView(r.me(), sd));
				}
			}
			return pageOf(r, list);
		});
		routes.put("sd/contactIndex", r -> {
			JSONArray list = new JSONArray();
			JSONArray ids = list(r.me(), "contacts");
			for (int i = 0; i < ids.length(); i++) {
				list.put(sdView(r.me(), sd(ids.getInt(i))));
			}
			return pageOf(r, list);
		});
		routes.put("sd/detail", r -> {
			JSONObject sd = sd(r.i("loanSaleId"));
			sd.put("viewCount", sd.optInt("viewCount") + 1);
			JSONObject owner = byId(sd.optString("userId"));
			JSONObject item = sdView(r.me(), sd).put("userMobile", owner == null ? "" : owner.optString("mobile"));
			return new JSONObject().put("detailItem", item).put("info", sd.optJSONArray("info") == null ? sdInfo(sd) : sd.getJSONArray("info"));
		});
		routes.put("sd/updateStatus", r -> {
			JSONObject sd = sd(r.i("loanSaleId"));
			if (sd.optInt("userId") != r.me().getInt("id")) {
				throw new Refused("只能修改自己的甩单");
			}
			sd.put("status", r.i("status")).put("updateTime", now());
			if (r.i("status") == 1) {
				sd.put("timeoutTime", now() + 7L * 24 * 3600 * 1000);
			}
			return new JSONObject().put("coin", 0);
		});
		routes.put("sd/contact", r -> {
			sd(r.i("loanSaleId"));
			if (!contains(list(r.me(), "contacts"), r.i("loanSaleId"))) {
				list(r.me(), "contacts").put(r.i("loanSaleId"));
			}
			return null;
		});
		routes.put("sd/userDetail", r -> {
			JSONObject m = byId(r.s("managerId"));
			if (m == null) {
				throw new Refused("用户不存在");
			}
			JSONArray saling = new JSONArray();
			int saled = 0;
			for (JSONObject sd : sds()) {
				if (sd.optInt("userId") == m.getInt("id")) {
					if (sd.optInt("status") == 1) {
						saling.put(sd);
					} else {
						saled++;
					}
				}
			}
			JSONObject item = new JSONObject().put("userName", m.optString("userName")).put("companyName", m.optString("companyName"))
					.put("userAvatar", m.optString("avatar")).put("mobile", m.optString("mobile")).put("registerTime", m.optLong("registerTime"))
					.put("investLoanRequest", m.optString("saleLoanAsk")).put("investCount", m.optInt("investCount"))
					.put("investAuthCount", m.optInt("investAuthCount")).put("saledCount", saled).put("salingCount", saling.length())
					.put("isContact", contains(list(r.me(), "contacts"), r.i("loanSaleId")) ? 1 : 0);
			return new JSONObject().put("detailItem", item).put("data", new JSONObject().put("list", saling));
		});

		// -------- partner
		routes.put("invent/userInfo", r -> new JSONObject().put("userInfo", r.me().getJSONObject("partner")));
		routes.put("invent/setAlipayInfo", r -> {
			r.me().getJSONObject("partner").put("alipayUserName", r.s("alipayName")).put("alipayUserAccount", r.s("alipayAccount"));
			return null;
		});
		routes.put("invent/withdraw", r -> {
			JSONObject partner = r.me().getJSONObject("partner");
			double current = partner.getDouble("currentAmount");
			double amount = r.i("type") == 1 ? current : r.i("amount");
			if (amount <= 0 || amount > current) {
				throw new Refused("可用金额不足");
			}
			if (r.i("type") == 1 && partner.optString("alipayUserAccount").isEmpty()) {
				throw new Refused("请先绑定支付宝账号");
			}
			partner.put("currentAmount", current - amount);
			if (r.i("type") == 1) {
				partner.put("inWithdraw", true);
			} else {
				coins(r.me(), (int) amount, "合伙人收益兑换");
			}
			add(r.me(), "bill", new JSONObject().put("amount", amount).put("createTime", now()).put("type", 2).put("withdrawType", r.i("type")));
			return null;
		});
		routes.put("invent/bill", r -> new JSONObject().put("bill", page(r, list(r.me(), "bill"))));
		routes.put("invent/withdraw/status", r -> new JSONObject().put("inWithdraw", r.me().getJSONObject("partner").optBoolean("inWithdraw")));
		routes.put("invent/inventCode", r -> new JSONObject().put("inventCode", "DT" + r.me().getInt("id")));

		// -------- payments: an order string only, kept unpaid
		routes.put("pay/alipayCoin", r -> {
			JSONObject price = null;
			for (JSONObject p : each(seed.getJSONObject("catalog").getJSONObject("user2/buyCoin").getJSONArray("price"))) {
				if (p.getInt("key") == r.i("rabbitCoin")) {
					price = p;
				}
			}
			double fee = price != null ? price.getDouble("discountPrice") : r.i("rabbitCoin") * coinRate(r.i("rabbitCoin"));
			return new JSONObject().put("alipayParameters", order(r.me(), "兔币" + r.i("rabbitCoin"), fee));
		});
		routes.put("pay/yyg", r -> {
			JSONObject item = null;
			for (JSONObject it : each(seed.getJSONObject("catalog").getJSONObject("yyg/items").getJSONArray("itemList"))) {
				if (it.getInt("id") == r.i("itemId")) {
					item = it;
				}
			}
			if (item == null) {
				throw new Refused("商品不存在");
			}
			return new JSONObject().put("alipayParameters", order(r.me(), item.getString("name"), item.getDouble("priceUnit") * r.i("count")));
		});
		Route charge = r -> {
			String orderNo = order(r.me(), r.s("city") + r.s("dayNum") + r.s("investId"), r.i("amount"));
			if (r.p.containsKey("minAmount")) {
				r.me().put("pushSet", pushSet(r, r.me().optJSONObject("pushSet")));
			}
			return new JSONObject().put("charge", new JSONObject().put("id", orderNo).put("channel", r.s("channel"))
					.put("amount", r.i("amount")).put("paid", false).put("object", "charge"));
		};
		routes.put("pay/charge", charge);
		routes.put("pay/yxqd", charge);
		routes.put("investticket/info", r -> catalog("investticket/info", r).put("totalCoin", r.me().optInt("rabbitCoin")));
		routes.put("investticket/useRecord", r -> pageOf(r, list(r.me(), "coinLog")));
		routes.put("yyg/my", r -> new JSONObject().put("data", list(r.me(), "yyg")));
		routes.put("businessCard/getBusinessCardList", r -> {
			JSONObject data = catalog("businessCard/getBusinessCardList", r);
			if (r.i("classification") > 0) {
				JSONArray some = new JSONArray();
				for (JSONObject card : each(data.getJSONArray("businessCardList"))) {
					if (card.getInt("classification") == r.i("classification")) {
						some.put(card);
					}
				}
				data.put("businessCardList", some);
			}
			return data;
		});

		// -------- searches over the seed, uploads
		routes.put("option/city/search", r -> new JSONObject().put("cities", filter(seed.getJSONArray("cities"), null, r.s("keyword"))));
		routes.put("user2/company/search", r -> {
			JSONArray companies = new JSONArray();
			for (JSONObject c : each(filter(seed.getJSONArray("companies"), "name", r.s("companyName")))) {
				if (inCity(r, c)) {
					companies.put(c);
				}
			}
			return new JSONObject().put("companies", companies);
		});
		routes.put("expert", r -> {
			// The board of the week (type 0) or month (1) by activity; "own" is the caller's entry on it, or rank -1 when not on it.
			JSONObject[] board = each(seed.getJSONObject("ranking").getJSONArray(r.s("type")));
			java.util.Arrays.sort(board, (a, b) -> b.optInt("activityVal") - a.optInt("activityVal"));
			JSONObject own = expert(r.me(), r.me().optString("city2"), -1, 0);
			JSONArray list = new JSONArray();
			for (int i = 0; i < board.length; i++) {
				list.put(expert(user(board[i].getString("mobile")), board[i].getString("city"), i + 1, board[i].getInt("activityVal")));
				if (board[i].getString("mobile").equals(r.me().getString("mobile"))) {
					own = list.getJSONObject(i);
				}
			}
			return new JSONObject().put("own", own).put("expertList", list);
		});
		// Social-security query: login and verCode issue a captcha (sendBack → code), the search checks it and
		// looks the person up by city and ID.
		Route sbCaptcha = r -> {
			String sendBack = UUID.randomUUID().toString();
			db.getJSONObject("picCodes").put(sendBack, seed.getString("picCode"));
			return new JSONObject().put("img", seed.getString("picImage")).put("sendBack", sendBack);
		};
		routes.put("socialSecurity/verCode", sbCaptcha);
		routes.put("socialSecurity/login", r -> sbCaptcha.handle(r).put("getVerifyCode", 1)
				.put("loginPage", seed.getJSONObject("socialSecurity").getJSONObject("loginPage")));
		routes.put("socialSecurity/search", r -> {
			if (!r.s("verCode").equalsIgnoreCase(db.getJSONObject("picCodes").optString(r.s("sendBack"), null))) {
				throw new Refused("验证码错误");
			}
			for (JSONObject person : each(seed.getJSONObject("socialSecurity").getJSONArray("people"))) {
				if (person.getString("city").equals(r.s("city")) && person.getString("id").equalsIgnoreCase(r.s("first"))) {
					if (!person.getString("password").equals(r.s("second"))) {
						throw new Refused("密码错误");
					}
					return new JSONObject().put("socialSecurity", person.getJSONArray("rows"));
				}
			}
			throw new Refused("未查到该身份证号的社保记录");
		});
		routes.put("option/list", r -> {
			JSONObject options = new JSONObject();
			JSONObject lists = seed.getJSONObject("optionLists");
			JSONArray names = seed.getJSONObject("optionTypes").optJSONArray(r.s("type"));
			if (names == null) {
				throw new Refused("没有该类型");
			}
			for (int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				options.put(name, lists.getJSONObject(lists.has(r.s("type") + ":" + name) ? r.s("type") + ":" + name : name));
			}
			return new JSONObject().put("options", options);
		});
		routes.put("upload/pictures", r -> {
			if (r.files.isEmpty()) {
				throw new Refused("没有图片");
			}
			JSONArray names = new JSONArray();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				String name = (++nextId) + "_" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "");
				files.put(name, f.getValue());
				names.put(name);
			}
			return new JSONObject().put("pictureURL", url() + "/files/").put("pictures", names);
		});
	}

	// ------------------------------------------------------------------ helpers of the routes

	private JSONObject sendCode(Req r, boolean mustExist) throws Exception {
		String mobile = r.s("mobile");
		String expected = db.getJSONObject("picCodes").optString(r.s("agentId"), null);
		if (expected == null || !expected.equalsIgnoreCase(r.s("picVerifyCode"))) {
			throw new Refused("图片验证码错误");
		}
		String param = "agentId=" + r.s("agentId") + "&mobile=" + mobile + "&picVerifyCode=" + r.s("picVerifyCode");
		if (!md5(param + "&paramMd5=" + md5(param)).equalsIgnoreCase(r.s("sign"))) {
			throw new Refused("签名错误");
		}
		if (mustExist != (user(mobile) != null)) {
			throw new Refused(mustExist ? "该手机号未注册" : "该手机号已注册");
		}
		db.getJSONObject("smsCodes").put(mobile, seed.getString("smsCode"));
		return new JSONObject().put("message", "验证码已发送");
	}

	private void checkSms(String mobile, String code) throws Exception {
		if (!code.equals(db.getJSONObject("smsCodes").optString(mobile, null))) {
			throw new Refused("验证码错误");
		}
	}

	private JSONObject existing(String mobile) throws Refused {
		JSONObject u = user(mobile);
		if (u == null) {
			throw new Refused("该手机号未注册");
		}
		return u;
	}

	private JSONObject newUser(String mobile) throws JSONException {
		JSONObject u = copy(seed.getJSONObject("newUser")).put("id", ++nextId).put("mobile", mobile).put("registerTime", now());
		db.getJSONObject("users").put(mobile, u);
		return u;
	}

	/** The login payload: a fresh token for the user. */
	private JSONObject login(JSONObject u) throws JSONException {
		String token = "tk-" + UUID.randomUUID();
		db.getJSONObject("tokens").put(token, u.getString("mobile"));
		JSONObject user = new JSONObject();
		for (String k : new String[] {"id", "wxid", "wxname", "mobile", "userName", "nickName", "cardId", "avatar", "type", "authFlag"}) {
			user.put(k, u.opt(k) == null ? "" : u.opt(k));
		}
		return new JSONObject().put("token", token).put("user", user).put("openIMUserId", "im" + u.getInt("id"))
				.put("openIMPassword", "").put("authId", u.optJSONObject("userAuth") == null ? "" : String.valueOf(u.getInt("id")))
				.put("productSetting", list(u, "productSettings").length()).put("unReadMessageCount", u.optInt("unReadMessageCount"));
	}

	private JSONObject byId(String id) throws JSONException {
		JSONObject users = db.getJSONObject("users");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject u = users.getJSONObject(it.next());
			if (String.valueOf(u.getInt("id")).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject grab(JSONObject u, int loanId, boolean enjoyOnly, boolean seek) throws Exception {
		JSONObject loan = loan(loanId);
		if (findInvest(u, loanId) != null) {
			throw new Refused("您已抢过该单");
		}
		if (!seek && loan.optInt("status") != 0) {
			throw new Refused("该单已被抢完");
		}
		int cost = seek ? seekCost(loan) : price(loan, enjoyOnly);
		if (u.optInt("rabbitCoin") < cost) {
			throw new Refused("兔币不足");
		}
		coins(u, -cost, "抢单 " + loan.optString("userName"));
		JSONObject inv = new JSONObject().put("investId", ++nextId).put("loanId", loanId).put("userId", u.getInt("id"))
				.put("createTime", now()).put("updateTime", now()).put("followFlag", 0).put("isReport", 0).put("processFlag", 1)
				.put("processStatus", 0).put("vipFlag", loan.optInt("loanType") == 1 ? 1 : 0).put("vipStatus", 0)
				.put("seekType", seek ? 1 : 0).put("canOpenRedPacket", seek ? 0 : 1).put("fastLoan", loan.has("completeCount"))
				.put("process", new JSONArray());
		db.getJSONArray("invests").put(inv);
		loan.put("investCount", loan.optInt("investCount") + 1);
		if (enjoyOnly || loan.optInt("investCount") >= seed.getJSONObject("rules").getInt("maxInvestCount")) {
			loan.put("status", 1);
		}
		return new JSONObject().put("investId", inv.getInt("investId")).put("canOpenRedPacket", inv.getInt("canOpenRedPacket"))
				.put("mobile", loan.optString(loan.has("userMobile") ? "userMobile" : "mobile")).put("userName", loan.optString("userName"));
	}

	/** The price the grab screens ask: a new-species order's price; a promotion order's (loanType 3) promotion prices. */
	private static int price(JSONObject loan, boolean enjoyOnly) {
		if (loan.has("completeCount")) {
			return loan.optInt("price");
		}
		boolean promotion = loan.optInt("loanType") == 3;
		if (enjoyOnly) {
			return loan.optInt(promotion ? "promotionEnjoyOnlyPrice" : "enjoyOnlyPrice");
		}
		return loan.optInt(promotion ? "promotionPrice" : "price");
	}

	private int seekCost(JSONObject loan) throws JSONException {
		return loan.optInt("seekCost", seed.getJSONObject("rules").getInt("seekCost"));
	}

	/** A row of my orders: the loan's fields and my invest's. */
	private JSONObject row(JSONObject inv) throws Exception {
		JSONObject loan = loan(inv.getInt("loanId"));
		JSONObject row = copy(loan);
		row.remove("info");
		merge(row, inv);
		row.remove("process");
		return row.put("id", inv.getInt("investId")).put("userId", loan.optInt("userId")).put("investCreateTime", inv.getLong("createTime"))
				.put("loanInfo", loan.optString("workingIdentityStr")).put("vipPayBill", 0);
	}

	private JSONObject loan(int id) throws Exception {
		for (String table : new String[] {"loans", "fastLoans"}) {
			for (JSONObject loan : each(db.getJSONArray(table))) {
				if (loan.getInt("id") == id) {
					return loan;
				}
			}
		}
		throw new Refused("订单不存在");
	}

	private static JSONObject expert(JSONObject u, String city, int rank, int activityVal) throws JSONException {
		return new JSONObject().put("userName", u.optString("userName")).put("avatar", u.optString("avatar")).put("city", city)
				.put("rank", rank).put("activityVal", activityVal);
	}

	/** The similar-loan records of a loan, as the list shows them. */
	private JSONArray similar(int loanId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject record : each(seed.getJSONArray("similarLoans"))) {
			if (record.getInt("loanId") == loanId) {
				list.put(new JSONObject().put("id", record.getInt("id")).put("message", record.getString("message"))
						.put("time", record.getLong("time")).put("process", record.getString("process")));
			}
		}
		return list;
	}

	/** A test of one loan, for the lists. */
	interface LoanTest {
		boolean of(JSONObject loan) throws Exception;
	}

	/** One page of the loans of a table that pass the test, as the caller may see them. */
	private JSONObject listed(Req r, String table, LoanTest test) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject loan : each(db.getJSONArray(table))) {
			if (test.of(loan)) {
				list.put(seen(r.user, loan));
			}
		}
		return pageOf(r, list);
	}

	/** A loan as the caller sees it: the customer's mobile only once the caller has grabbed it. */
	private JSONObject seen(JSONObject u, JSONObject loan) throws JSONException {
		JSONObject view = copy(loan);
		if (u == null || findInvest(u, loan.getInt("id")) == null) {
			view.remove("userMobile");
			view.remove("mobile");
		}
		return view;
	}

	/** The caller's answer to an exclusive order pushed to it: 0 none yet, 1 accepted, -1 refused. */
	private int vipStatus(JSONObject u, int loanId) throws JSONException {
		JSONObject inv = findInvest(u, loanId);
		return inv != null ? inv.optInt("vipStatus") : u.has("vipRefused") ? u.getJSONObject("vipRefused").optInt(String.valueOf(loanId)) : 0;
	}

	/** The exclusive orders pushed to the caller that it has not answered; unread: only those whose detail it has not opened. */
	private int vipCount(JSONObject u, boolean unread) throws JSONException {
		int count = 0;
		for (JSONObject loan : each(db.getJSONArray("loans"))) {
			if (loan.optInt("loanType") == 1 && vipStatus(u, loan.getInt("id")) == 0
					&& !(unread && u.has("vipOpened") && u.getJSONObject("vipOpened").has(String.valueOf(loan.getInt("id"))))) {
				count++;
			}
		}
		return count;
	}

	/** The rate of a typed coin amount: that of the first tier of priceNum it lies below, else the last. */
	private double coinRate(int amount) throws JSONException {
		JSONObject table = seed.getJSONObject("catalog").getJSONObject("user2/buyCoin");
		JSONArray num = table.getJSONArray("priceNum");
		JSONArray rate = table.getJSONArray("priceRate");
		for (int i = 0; i < num.length(); i++) {
			if (amount < num.getInt(i)) {
				return rate.getDouble(i);
			}
		}
		return rate.getDouble(rate.length() - 1);
	}

	/** The status asked for (none, -1 or -1000: any). */
	private static boolean status(Req r, JSONObject loan) {
		return !r.p.containsKey("status") || r.i("status") == -1 || r.i("status") == -1000 || r.i("status") == loan.optInt("status");
	}

	private static boolean inCity(Req r, JSONObject o) {
		return r.s("city").isEmpty() || ("," + r.s("city") + ",").contains("," + o.optString("city") + ",");
	}

	/**
	 * The order filters (home 筛选, tao-dan) on the loan's own fields: the city; ranges min..max (a max of 0: open) of
	 * amount, the shared price, term and age; choices (0: any) of job (by its label), income type, guarantee, social
	 * security (1 有, 2 无), housing fund and high rate.
	 */
	private boolean filtered(Req r, JSONObject loan) throws JSONException {
		int social = r.i("socialSecurityFlag");
		return inCity(r, loan) && range(r, "Amount", loan.optInt("amount")) && range(r, "Price", price(loan, false))
				&& range(r, "Term", loan.optInt("term")) && range(r, "UserAge", loan.optInt("age"))
				&& (r.i("workingIdentity") <= 0 || label("wokingIdentity", r.s("workingIdentity")).equals(loan.optString("workingIdentityStr")))
				&& (r.i("incomeType") <= 0 || r.i("incomeType") == loan.optInt("incomeType"))
				&& (r.i("guaranteeWill") <= 0 || r.i("guaranteeWill") == loan.optInt("guaranteeWill"))
				&& (social <= 0 || (social == 1) == (loan.optInt("socialSecurityAge") > 0))
				&& (r.i("housingFund") <= 0 || loan.optInt("housingFundAge") > 0)
				&& (r.i("acceptHighRate") <= 0 || loan.optInt("acceptHighRate") == 1);
	}

	private static boolean range(Req r, String name, int value) {
		return r.i("min" + name) <= value && (r.i("max" + name) <= 0 || value <= r.i("max" + name));
	}

	private JSONObject[] myInvests(JSONObject u) throws JSONException {
		java.util.List<JSONObject> mine = new java.util.ArrayList<>();
		for (JSONObject inv : each(db.getJSONArray("invests"))) {
			if (inv.getInt("userId") == u.getInt("id")) {
				mine.add(0, inv);
			}
		}
		return mine.toArray(new JSONObject[0]);
	}

	private JSONObject findInvest(JSONObject u, int loanId) throws JSONException {
		for (JSONObject inv : myInvests(u)) {
			if (inv.getInt("loanId") == loanId) {
				return inv;
			}
		}
		return null;
	}

	private JSONObject findInvestOrFail(JSONObject u, int loanId) throws Exception {
		JSONObject inv = findInvest(u, loanId);
		if (inv == null) {
			throw new Refused("您未抢该单");
		}
		return inv;
	}

	private JSONObject invest(JSONObject u, int investId) throws Exception {
		for (JSONObject inv : myInvests(u)) {
			if (inv.getInt("investId") == investId) {
				return inv;
			}
		}
		throw new Refused("抢单记录不存在");
	}

	/** The my-orders time filter: preDay (> 0) days back, or startTime..endTime as yyyyMMdd (the end day included). */
	private static boolean inTime(Req r, long time) {
		if (r.i("preDay") > 0 && time < now() - r.i("preDay") * 86400000L) {
			return false;
		}
		if (r.s("startTime").length() == 8 && r.s("endTime").length() == 8) {
			long start = date(r.s("startTime").replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3"));
			long end = date(r.s("endTime").replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3")) + 86400000L;
			return time >= start && time < end;
		}
		return true;
	}

	private JSONObject pushSet(Req r, JSONObject old) throws JSONException {
		JSONObject set = old == null ? new JSONObject() : old;
		set.put("isApply", true).put("isFirst", false);
		for (String k : new String[] {"minAmount", "maxAmount", "minTerm", "maxTerm", "city"}) {
			if (r.p.containsKey(k)) {
				set.put(k, r.s(k));
			}
		}
		for (String k : new String[] {"wokingIdentity", "isOpen", "dayNum"}) {
			if (r.p.containsKey(k)) {
				set.put(k + "_value", r.s(k)).put(k + "_lable", label(k, r.s(k)));
			}
		}
		return set;
	}

	/** The labels of comma-joined option values (option list type 2). */
	private String label(String option, String values) throws JSONException {
		StringBuilder labels = new StringBuilder();
		JSONArray list = seed.getJSONObject("optionLists").getJSONObject(option).getJSONArray("list");
		for (String v : values.split(",")) {
			for (JSONObject o : each(list)) {
				if (o.optString("value").equals(v)) {
					labels.append(labels.length() > 0 ? "," : "").append(o.optString("label"));
				}
			}
		}
		return labels.toString();
	}

	private JSONObject product(int id) throws JSONException {
		for (JSONObject pd : each(db.getJSONArray("products"))) {
			if (pd.getInt("id") == id) {
				return pd;
			}
		}
		return null;
	}

	private JSONObject pdView(JSONObject pd) throws JSONException {
		JSONObject shown = labelled(pd);
		JSONObject view = new JSONObject();
		for (String k : new String[] {"companyIcon", "type", "amountMin", "amountMax", "name", "companyName"}) {
			view.put(k, shown.opt(k) == null ? "" : shown.opt(k));
		}
		return view;
	}

	/**
	 * A product as its screens show it: the option codes the form sent (option lists of type 6) as their labels.
	 * "productLabels" names the list of each field; a name ending in "-" is completed by the product's type.
	 */
	private JSONObject labelled(JSONObject pd) throws JSONException {
		JSONObject view = copy(pd);
		JSONObject fields = seed.getJSONObject("productLabels");
		for (Iterator<String> it = fields.keys(); it.hasNext();) {
			String k = it.next();
			String list = fields.getString(k) + (fields.getString(k).endsWith("-") ? pd.optString("type") : "");
			if (pd.opt(k) instanceof String) {
				view.put(k, label(seed.getJSONObject("optionLists").has("6:" + list) ? "6:" + list : list, pd.getString(k)));
			}
		}
		return view;
	}

	private JSONObject follows(JSONObject u) throws JSONException {
		return new JSONObject().put("followCount", list(u, "follows").length()).put("followLimit", seed.getJSONObject("rules").getInt("followLimit"));
	}

	private void follow(JSONObject u, int productId) throws Exception {
		if (hasFollow(u, productId)) {
			throw new Refused("已跟进该产品");
		}
		if (list(u, "follows").length() >= seed.getJSONObject("rules").getInt("followLimit")) {
			throw new Refused("跟进产品已达上限");
		}
		list(u, "follows").put(productId);
	}

	private boolean hasFollow(JSONObject u, int productId) throws JSONException {
		return contains(list(u, "follows"), productId);
	}

	private JSONObject company(int id) throws JSONException {
		for (JSONObject c : each(seed.getJSONArray("companies"))) {
			if (c.getInt("id") == id) {
				return c;
			}
		}
		return null;
	}

	private JSONObject sd(int id) throws Exception {
		for (JSONObject sd : sds()) {
			if (sd.getInt("id") == id) {
				return sd;
			}
		}
		throw new Refused("甩单不存在");
	}

	/** All shuaidan; one being thrown whose 7 days (timeoutTime, an end time here; 0 = none) are over is taken down (status 2). */
	private JSONObject[] sds() throws JSONException {
		JSONObject[] all = each(db.getJSONArray("sd"));
		for (JSONObject sd : all) {
			if (sd.optInt("status") == 1 && sd.optLong("timeoutTime") > 0 && sd.optLong("timeoutTime") <= now()) {
				sd.put("status", 2).put("updateTime", now());
			}
		}
		return all;
	}

	/** The loaner's fields of a shuaidan as the detail's one info group {title, values:[{key, value}]}. */
	private static JSONArray sdInfo(JSONObject sd) throws JSONException {
		JSONArray values = new JSONArray();
		String[] keys = { "年龄", "性别", "单位", "当前城市", "户籍", "身份证号", "申请时间" };
		String[] texts = { sd.optString("loanUserAge"), sd.optInt("loanUserSex") == 0 ? "男" : "女", sd.optString("loanUserCompanyName"),
				sd.optString("city"), sd.optString("householdCity"), sd.optString("loanUserIdentityCardId"),
				sd.optLong("loanUserApplicationTime") > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(sd.optLong("loanUserApplicationTime")) : "" };
		for (int i = 0; i < keys.length; i++) {
			if (!texts[i].isEmpty()) {
				values.put(new JSONObject().put("key", keys[i]).put("value", texts[i]));
			}
		}
		return new JSONArray().put(new JSONObject().put("title", "贷款人信息").put("values", values));
	}

	/** A shuaidan with its owner's name, company and avatar and whether I contacted it; timeoutTime as the time left (ms). */
	private JSONObject sdView(JSONObject me, JSONObject sd) throws JSONException {
		JSONObject owner = byId(sd.optString("userId"));
		JSONObject view = copy(sd);
		view.remove("info");
		view.put("timeoutTime", sd.optInt("status") == 1 ? Math.max(0, sd.optLong("timeoutTime") - now()) : 0);
		return view.put("userName", owner == null ? "" : owner.optString("userName")).put("companyName", owner == null ? "" : owner.optString("companyName"))
				.put("userAvatar", owner == null ? "" : owner.optString("avatar")).put("isContact", contains(list(me, "contacts"), sd.getInt("id")) ? 1 : 0);
	}

	/** Records an unpaid order and returns its order string. */
	private String order(JSONObject u, String subject, double fee) throws JSONException {
		String orderNo = "NO" + (++nextId);
		db.getJSONArray("orders").put(new JSONObject().put("orderNo", orderNo).put("userId", u.getInt("id"))
				.put("subject", subject).put("fee", fee).put("paid", false));
		return "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
	}

	private void coins(JSONObject u, int n, String message) throws JSONException {
		if (n == 0) {
			return;
		}
		u.put("rabbitCoin", u.optInt("rabbitCoin") + n);
		add(u, "coinLog", new JSONObject().put("message", message).put("time", now()).put("coin", (n > 0 ? "+" : "") + n));
	}

	/** Seed pictures named "/files/NAME" become full URLs of this server (an app loads them as given). */
	private void seedFileUrls(Object o) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Iterator<String> it = j.keys(); it.hasNext();) {
				String k = it.next();
				if (j.get(k) instanceof String && j.getString(k).startsWith("/files/")) {
					j.put(k, url() + j.getString(k));
				} else {
					seedFileUrls(j.get(k));
				}
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++) {
				if (a.get(i) instanceof String && a.getString(i).startsWith("/files/")) {
					a.put(i, url() + a.getString(i));
				} else {
					seedFileUrls(a.get(i));
				}
			}
		}
	}

	private String fileUrl(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : url() + "/files/" + path;
	}

	private static JSONObject set(JSONObject o, String key, Object value) throws JSONException {
		o.put(key, value).put("updateTime", now());
		return null;
	}

	/** A per-user list, created empty on first use. */
	private static JSONArray list(JSONObject u, String key) throws JSONException {
		if (!u.has(key)) {
			u.put(key, new JSONArray());
		}
		return u.getJSONArray(key);
	}

	/** Adds to the front of a per-user list (newest first). */
	private static void add(JSONObject u, String key, JSONObject item) throws JSONException {
		JSONArray old = list(u, key);
		JSONArray list = new JSONArray().put(item);
		for (int i = 0; i < old.length(); i++) {
			list.put(old.get(i));
		}
		u.put(key, list);
	}

	private static JSONObject byId(JSONArray list, int id) throws JSONException {
		for (JSONObject o : each(list)) {
			if (o.getInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	private static boolean contains(JSONArray list, int value) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optInt(i) == value) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray filter(JSONArray list, String field, String word) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			String text = field == null ? list.getString(i) : list.getJSONObject(i).optString(field);
			if (text.contains(word)) {
				found.put(list.get(i));
			}
		}
		return found;
	}

	/** One page (pageNo from 1, pageSize default 20) of a list. */
	private static JSONArray page(Req r, JSONArray all) throws JSONException {
		int size = r.i("pageSize") > 0 ? r.i("pageSize") : 20;
		int from = (Math.max(r.i("pageNo"), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** The paged-list payload the lists read: {data:{totalSize, list}}. */
	private static JSONObject pageOf(Req r, JSONArray all) throws JSONException {
		return new JSONObject().put("data", new JSONObject().put("totalSize", all.length()).put("list", page(r, all)));
	}

	private static JSONObject[] each(JSONArray list) throws JSONException {
		JSONObject[] items = new JSONObject[list.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.getJSONObject(i);
		}
		return items;
	}

	private static void emptyLists(JSONObject o) throws JSONException {
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			if (o.get(k) instanceof JSONObject) {
				emptyLists(o.getJSONObject(k));
			} else if ("list".equals(k) && o.get(k) instanceof JSONArray) {
				o.put(k, new JSONArray());
			}
		}
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			into.put(k, from.get(k));
		}
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONArray copy(JSONArray a) throws JSONException {
		return new JSONArray(a.toString());
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	/** A time as the seed's records and the screens show it, e.g. 2026-12-01 10:00. */
	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ms);
	}

	private static long date(String ymd) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
