package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real one): a small HTTP server on 127.0.0.1 port 80, reached through
 * -Djdk.net.hosts.file=stubs/hosts, which maps scores.example, games.example and studio.example to this machine.
 * It serves the highscore paths (getHighscores.php, getRanks.php, submitEvent.php) from what it is sent, keeps
 * its data in memory, and accepts the request checksum without checking it. More paths are added with register().
 */
public final class GameServer {
	private static final String KEY = "stubs.gameserver";
	private static final Map<String, Player> players = new HashMap<>();
	private static final Map<String, Integer> events = new HashMap<>();

	/** One stored best score: key map/deviceid. */
	private static final class Player {
		String name, country, city, zipcode, date;
		int score;
	}

	/** Starts the server once per JVM (or hands its paths to this class loader's handlers) and registers the highscore paths. */
	public static synchronized HttpServer start() throws IOException {
		register("/highscore/php/getHighscores.php", GameServer::highscores);
		register("/highscore/php/getRanks.php", GameServer::ranks);
		register("/highscore/php/submitEvent.php", GameServer::event);
		return server();
	}

	private static synchronized HttpServer server() throws IOException {
		HttpServer server = (HttpServer) System.getProperties().get(KEY);
		if (server == null) {
			server = HttpServer.create();
			for (int tries = 0; ; tries++) { // another JVM (a parallel test run) may hold the port for a while
				try {
					server.bind(new InetSocketAddress("127.0.0.1", 80), 16);
					break;
				} catch (java.net.BindException e) {
					if (tries == 600) throw e;
					if (tries == 0) System.out.println("GameServer: port 80 is held by another process; waiting for it");
					try { Thread.sleep(500); } catch (InterruptedException ie) { throw e; }
				}
			}
			server.start();
			System.getProperties().put(KEY, server);
		}
		return server;
	}

	/** Serves path with handler (replacing an earlier one), starting the server if need be; the handler answers with reply(). */
	public static void register(String path, HttpHandler handler) throws IOException {
		HttpServer server = server();
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException notThere) {
		}
		server.createContext(path, handler);
	}

	/** The query parameters, and those of a form-encoded body, decoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** How often the event was counted (the sum of its numbers). */
	public static synchronized int eventCount(String name) {
		Integer n = events.get(name);
		return n == null ? 0 : n;
	}

	/** Stores the sent best score of map and device, then lists the map's scores in the asked scope, best first. */
	private static void highscores(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String map = p.get("map"), type = p.get("type");
		StringBuilder out = new StringBuilder();
		synchronized (GameServer.class) {
			int score = Integer.parseInt(p.get("score"));
			String name = p.get("name").replace('\n', ' ');
			if (score > 0 && name.length() > 0) {
				Player player = players.computeIfAbsent(map + "/" + p.get("deviceid"), k -> new Player());
				if (score > player.score) {
					player.score = score;
					player.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				}
				player.name = name;
				player.country = p.get("country");
				player.city = p.get("city");
				player.zipcode = p.get("zipcode");
			}
			List<Player> list = new ArrayList<>();
			for (Map.Entry<String, Player> e : players.entrySet()) {
				Player o = e.getValue();
				if (e.getKey().startsWith(map + "/") && ("global".equals(type)
						|| "country".equals(type) && o.country.equals(p.get("country"))
						|| "city".equals(type) && o.city.equals(p.get("city"))
						|| "zipcode".equals(type) && o.zipcode.equals(p.get("zipcode")))) {
					list.add(o);
				}
			}
			list.sort((a, b) -> a.score != b.score ? b.score - a.score : a.date.compareTo(b.date));
			for (Player o : list.subList(0, Math.min(100, list.size()))) {
				out.append(o.name).append('\n').append(o.score).append('\n').append(o.country).append('\n').append(o.date).append('\n');
			}
		}
		reply(exchange, 200, out.toString());
	}

	/** numberOfRanks rising thresholds at even shares of the map's stored best scores, the percent below each, then the top score. */
	private static void ranks(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		List<Integer> scores = new ArrayList<>();
		synchronized (GameServer.class) {
			for (Map.Entry<String, Player> e : players.entrySet()) {
				if (e.getKey().startsWith(p.get("map") + "/")) {
					scores.add(e.getValue().score);
				}
			}
		}
		Collections.sort(scores);
		int n = Integer.parseInt(p.get("numberOfRanks")), m = scores.size();
		StringBuilder out = new StringBuilder("0,0");
		for (int i = 1, last = 0; i < n && m > 0; i++) {
			int threshold = scores.get(m * i / n);
			if (threshold > last) {
				int below = 0;
				while (scores.get(below) < threshold) below++;
				out.append(',').append(threshold).append(',').append(100 * below / m);
				last = threshold;
			}
		}
		reply(exchange, 200, out.append(',').append(m == 0 ? 0 : scores.get(m - 1)).append('\n').toString());
	}

	/** Counts the sent events (event, event2, event3) by their numbers. */
	private static void event(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		synchronized (GameServer.class) {
			for (String suffix : new String[] {"", "2", "3"}) {
				if (p.containsKey("event" + suffix)) {
					events.merge(p.get("event" + suffix), Integer.parseInt(p.get("number" + suffix)), Integer::sum);
				}
			}
		}
		reply(exchange, 200, "OK\n");
	}
}
