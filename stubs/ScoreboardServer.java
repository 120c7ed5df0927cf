// Stand-in for the online scoreboard server, a game's server that can't be had here.
// It answers GET /backend/globalhighscore1.asp with the lines of a data file as entries, each
// ending in "~~", closed by '{' and their count, and logs the name and e-mail it was sent.
// Run: java stubs/ScoreboardServer.java PORT stubs/scoreboard.txt
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ScoreboardServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			String sender = "";
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				if (pair.startsWith("name=") || pair.startsWith("email=")) {
					sender += " " + URLDecoder.decode(pair, "UTF-8");
				}
			}
			System.out.println("scoreboard request from" + sender);
			StringBuilder body = new StringBuilder();
			int count = 0;
			for (String line : Files.readAllLines(Paths.get(args[1]))) {
				if (!line.isEmpty()) {
					body.append(line).append("~~");
					count++;
				}
			}
			byte[] bytes = body.append('{').append(count).toString().getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("scoreboard stand-in on 127.0.0.1:" + args[0]);
	}
}
