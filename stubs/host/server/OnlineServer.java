package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the studio's online paths of the game server (not the real one), added to GameServer: it serves
 * the online-properties files kept in stubs/online/ (GET http://studio.example/<file name>) and accepts crash
 * reports (form POST to http://studio.example/crashreport), keeping each posted report in memory and printing it.
 */
public final class OnlineServer {
	private static final List<Map<String, String>> crashReports = new ArrayList<>();

	/** Starts GameServer if need be and registers the properties files and the crash-report path. */
	public static synchronized void start() throws IOException {
		GameServer.start();
		GameServer.register("/", OnlineServer::file);
		GameServer.register("/crashreport", OnlineServer::crashReport);
	}

	/** The crash reports posted so far, each as its form fields. */
	public static synchronized List<Map<String, String>> crashReports() {
		return new ArrayList<>(crashReports);
	}

	private static void file(HttpExchange exchange) throws IOException {
		File file = new File("stubs/online", new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			GameServer.reply(exchange, 200, Files.readString(file.toPath()));
		} else {
			GameServer.reply(exchange, 404, "");
		}
	}

	private static void crashReport(HttpExchange exchange) throws IOException {
		Map<String, String> report = GameServer.params(exchange);
		synchronized (OnlineServer.class) {
			crashReports.add(report);
		}
		System.out.println("Crash report received: " + report);
		GameServer.reply(exchange, 200, "OK\n");
	}
}
