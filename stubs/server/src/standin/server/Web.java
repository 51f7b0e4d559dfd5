// Stand-in for the company's server: its HTTP side (queries, update feed, package download, registration page).
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

class Web {

	static void mount(HttpServer http, final Store store, final File files) {
		http.createContext("/QueryDataInterFace.do", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, "application/json; charset=UTF-8", store.query(params(ex)).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.createContext("/update.do", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, "text/xml; charset=UTF-8", update(store.update, params(ex), host(ex)).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.createContext("/download/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				params(ex);
				String name = ex.getRequestURI().getPath().substring("/download/".length());
				File f = new File(files, name);
				if (name.contains("/") || name.startsWith(".") || !f.isFile()) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
				}
			}
		});
		http.createContext("/loginOfMobile.do", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = params(ex);
				String page = "<p>请填写注册信息</p>" + FORM;
				if ("POST".equals(ex.getRequestMethod())) {
					String refused = store.register(p.get("name"), p.get("password"), p.get("realname"));
					page = refused == null ? "<p>注册成功，请返回登录</p><script>if(window.android_register)android_register.clickOnAndroid();</script>"
							: "<p>" + refused + "</p>" + FORM;
				}
				reply(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" "
						+ "content=\"width=device-width\"><title>用户注册</title></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	static final String FORM = "<form method=\"post\" action=\"/loginOfMobile.do\">"
			+ "<p>用户名：<input name=\"name\"></p><p>密码：<input type=\"password\" name=\"password\"></p>"
			+ "<p>真实姓名：<input name=\"realname\"></p><p><input type=\"submit\" value=\"注册\"></p></form>";

	/** The query string and the form body; the first value of each name, null for a name without "=". */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n > 0; n = in.read(buf)) {
			body.write(buf, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query) + "&" + body.toString("UTF-8");
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!pair.isEmpty() && !p.containsKey(key)) {
				p.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The update feed, one element a line: <cres>101</cres> first, then the apps or images section; isUp 1 when the
	 * seed's version is newer.
	 */
	static String update(JSONObject u, Map<String, String> p, String host) {
		String version = u.getString("version");
		String isUp = newer(version, p.get("version")) ? "1" : "0";
		String base = "http://" + host + "/download/";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><update>");
		if ("apps".equals(p.get("type"))) {
			x.append("<cres>101</cres><apps><vnew>").append(version).append("</vnew><url>").append(base).append(u.getString("package"))
					.append("</url><isUp>").append(isUp).append("</isUp></apps>");
		} else if ("images".equals(p.get("type"))) {
			x.append("<cres>101</cres><images><vnew>").append(version).append("</vnew>");
			for (Object o : u.getJSONArray("products")) {
				JSONObject item = (JSONObject) o;
				x.append("<item><type>").append(item.getString("type")).append("</type><name>").append(item.getString("name").replace("&", "&amp;"))
						.append("</name><url>").append(base).append(item.getString("url")).append("</url></item>");
			}
			x.append("<isUp>").append(isUp).append("</isUp></images>");
		} else {
			x.append("<cres>102</cres>");
		}
		return x.append("</update>").toString().replace("><", ">\n<");
	}

	/** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Store.number(i < x.length ? x[i] : "0") - Store.number(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}
