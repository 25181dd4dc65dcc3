package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the weather service: answers every GET on localhost with the weather it was
 * started with, as {"temperature": T, "snow": S, "heavysnow": H}.
 * Start: java stubs/WeatherServer.java PORT TEMPERATURE [snow|heavysnow]
 */
public class WeatherServer {

	public static HttpServer start(int port, int temperature, String snow) throws IOException {
		byte[] body = String.format("{\"temperature\": %d, \"snow\": %b, \"heavysnow\": %b}",
				temperature, "snow".equals(snow), "heavysnow".equals(snow)).getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args.length > 2 ? args[2] : "");
		System.out.println("weather on http://localhost:" + args[0] + "/ : " + String.join(" ", args));
	}
}
