// Stand-in for the company's server: TCP lines on 8831 and HTTP on 88, answering the app from the data in seed.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Settings (system properties, read by the no-argument constructor and main): standin.tcpPort (8831),
 * standin.httpPort (88), standin.tick (ms per step of the vehicles, 5000; 0 stops time),
 * standin.heartbeat (ms of silence before a heartbeat line, 60000), standin.seed (stubs/server/seed.json).
 */
public class StandInServer {
	final int tcpPort, httpPort;
	final long tick, heartbeat;
	final String seed;
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	Store store;
	private ServerSocket tcp;
	private Thread acceptor;
	private HttpServer http;
	private ExecutorService httpThreads;
	private ScheduledExecutorService timer;
	private int messageId = 9000;

	public StandInServer(int tcpPort, int httpPort, long tickMillis) {
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.tick = tickMillis;
		this.heartbeat = Long.getLong("standin.heartbeat", 60000);
		this.seed = System.getProperty("standin.seed", "stubs/server/seed.json");
	}

	public StandInServer() {
		this(Integer.getInteger("standin.tcpPort", 8831), Integer.getInteger("standin.httpPort", 88), Long.getLong("standin.tick", 5000));
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer();
		s.start();
		System.out.println("Server stand-in: TCP " + s.tcpPort + ", HTTP " + s.httpPort + ", tick " + s.tick + " ms, seed " + s.seed);
		Thread.currentThread().join();
	}

	/** Loads the seed afresh and opens both ports. */
	public synchronized void start() throws IOException {
		store = new Store(seed, this);
		ThreadFactory daemons = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}
		};
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(tcpPort));
		try {
			http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		} catch (IOException e) {
			tcp.close();
			throw e;
		}
		httpThreads = Executors.newCachedThreadPool(daemons);
		http.setExecutor(httpThreads);
		Web.mount(http, store, new File(new File(seed).getAbsoluteFile().getParentFile(), "download"));
		http.start();
		acceptor = daemons.newThread(new Runnable() {
			public void run() {
				accept();
			}
		});
		acceptor.start();
		timer = Executors.newSingleThreadScheduledExecutor(daemons);
		if (tick > 0) {
			timer.scheduleAtFixedRate(new Runnable() {
				public void run() {
					tick();
				}
			}, tick, tick, TimeUnit.MILLISECONDS);
		}
		timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				for (Conn c : conns) {
					if (System.currentTimeMillis() - c.lastSent >= heartbeat) {
						c.send("{\"type\":\"Heartbeat\"}");
					}
				}
			}
		}, heartbeat, heartbeat, TimeUnit.MILLISECONDS);
	}

	/** Closes both ports and every TCP line (the app sees its line drop); start() may follow at once. */
	public synchronized void stop() {
		timer.shutdownNow();
		http.stop(0);
		httpThreads.shutdownNow();
		try {
			tcp.close();
			// the port is free only once the accepting thread has left accept()
			acceptor.join();
		} catch (IOException | InterruptedException e) {
			// already closed
		}
		for (Conn c : conns) {
			c.close();
		}
	}

	void accept() {
		ServerSocket server = tcp;
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Conn c = new Conn(s);
				conns.add(c);
				Thread t = new Thread(c, "stand-in line");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void tick() {
		try {
			synchronized (store) {
				store.tick();
				for (Conn c : conns) {
					for (String vid : c.tracked) {
						Store.Vehicle v = store.own(c.uid, vid);
						if (v != null) {
							c.send(Store.env("Location", store.location(v)));
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Sends a line to every connection logged in as the user. */
	void push(int uid, String line) {
		for (Conn c : conns) {
			if (c.uid == uid) {
				c.send(line);
			}
		}
	}

	/** Finds a key whatever its case: the app writes getter names (name, password, vid, type). */
	static String field(JSONObject d, String key) {
		for (Map.Entry<String, Object> e : d.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key) && e.getValue() != null) {
				return e.getValue().toString();
			}
		}
		return null;
	}

	void received(Conn c, String line) {
		JSONObject m, d;
		try {
			m = JSON.parseObject(line);
			d = m.getJSONObject("data");
		} catch (RuntimeException e) {
			System.out.println("stand-in: bad line " + line);
			return;
		}
		if (d == null) {
			return;
		}
		synchronized (store) {
			if ("Login".equals(m.getString("type"))) {
				login(c, field(d, "name"), field(d, "password"));
			} else if ("Location".equals(m.getString("type"))) {
				String vid = field(d, "vid");
				Store.Vehicle v = store.own(c.uid, vid);
				if ("1".equals(field(d, "type")) && v != null) {
					c.tracked.add(vid);
					c.send(Store.env("Location", store.location(v)));
				} else if ("0".equals(field(d, "type")) && vid != null) {
					c.tracked.remove(vid);
				}
			}
		}
	}

	void login(Conn c, String name, String password) {
		store.endSession(c.uid, c.sid);
		c.uid = 0;
		c.tracked.clear();
		Store.User u = store.login(name, password);
		JSONObject r = new JSONObject();
		r.put("rlt", u == null ? 0 : 1);
		if (u != null) {
			for (Conn other : conns) {
				if (other != c && other.uid == u.uid) {
					JSONObject msg = new JSONObject();
					msg.put("mid", String.valueOf(++messageId));
					msg.put("type", "MSG_SERVER_LOGOUT");
					other.send(Store.env("Message", msg));
					other.uid = 0;
					other.tracked.clear();
				}
			}
			c.uid = u.uid;
			c.sid = u.sid;
			r.put("uid", u.uid);
			r.put("sid", u.sid);
			r.put("realname", u.realname);
		}
		c.send(Store.env("Login", r));
	}

	/** One TCP line from the app: JSON objects ended by "\n", UTF-8, both ways. */
	class Conn implements Runnable {
		final Socket socket;
		final Writer out;
		final Set<String> tracked = ConcurrentHashMap.newKeySet();
		final Store data = store;
		volatile int uid, sid;
		volatile long lastSent = System.currentTimeMillis();

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		}

		synchronized void send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
				lastSent = System.currentTimeMillis();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					received(this, line);
				}
			} catch (IOException e) {
				// the line dropped
			}
			close();
			conns.remove(this);
			data.endSession(uid, sid);
		}
	}
}
