// Stand-in for the WebIO device that MainActivity drives: not the device, a plain
// stand-in so the app can run here. It speaks HTTP/1.0, one request a connection.
//
//   java stubs/WebIODevice.java <port> <passcode> <inside C> [<name> <temp F> <humidity> <state>]...
//
// Port 0 takes a free port; the port in use is printed first. Up to three wireless
// channels follow the inside temperature. X10 commands with the right passcode
// (userpass or ups) are printed and answered 302; a wrong passcode gets 401.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebIODevice {

	private final String passcode;
	private final double insideC;
	private final String[] channels;

	WebIODevice(String passcode, double insideC, String[] channels) {
		this.passcode = passcode;
		this.insideC = insideC;
		this.channels = channels;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3 || (args.length - 3) % 4 != 0 || args.length > 15) {
			System.err.println("usage: WebIODevice <port> <passcode> <inside C> [<name> <temp F> <humidity> <state>]...");
			System.exit(2);
		}
		String[] channels = new String[args.length - 3];
		System.arraycopy(args, 3, channels, 0, channels.length);
		WebIODevice device = new WebIODevice(args[1], Double.parseDouble(args[2]), channels);
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("WebIO listening on port " + server.getLocalPort());
			while (true) {
				try (Socket socket = server.accept()) {
					device.serve(socket);
				} catch (IOException e) {
					System.out.println("connection failed: " + e.getMessage());
				}
			}
		}
	}

	void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = in.readLine();
		String line;
		while ((line = in.readLine()) != null && !line.isEmpty()) {
			// headers are not used
		}
		// Read what else the client sent, so that closing does not reset the connection
		socket.setSoTimeout(100);
		char[] rest = new char[256];
		try {
			while (in.read(rest) >= 0) {
			}
		} catch (SocketTimeoutException e) {
		}
		OutputStream out = socket.getOutputStream();
		out.write(respond(requestLine).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	String respond(String requestLine) {
		// the target may hold a space (house " "), so it ends at the protocol
		int end = requestLine == null ? -1 : requestLine.lastIndexOf(" HTTP/");
		if (end < 4 || !requestLine.startsWith("GET ")) {
			return status("400 Bad Request");
		}
		String target = requestLine.substring(4, end);
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
		switch (path) {
			case "/x10.spi":
			case "/webiox10.spi":
				String pass = query.containsKey("userpass") ? query.get("userpass") : query.get("ups");
				if (!passcode.equals(pass)) {
					System.out.println("X10 refused: wrong passcode");
					return status("401 Unauthorized");
				}
				System.out.println("X10 house=" + query.get("house") + " unit=" + query.get("unit")
						+ " cmd=" + query.get("cmd"));
				return status("302 Found");
			case "/webio.spi":
				if (!"1".equals(query.get("tevent")) && !"3".equals(query.get("xmevent"))) {
					return status("400 Bad Request");
				}
				System.out.println("sensor reading taken");
				return status("302 Found");
			case "/temperature.html":
				return page(String.format(Locale.ROOT,
						"<table>\r\n<tr><td>Celsius:</td><td bgcolor=\"#F0F0F0\">%.2f</td></tr>\r\n"
						+ "<tr><td>Fahrenheit:</td><td bgcolor=\"#F0F0F0\">%.2f</td></tr>\r\n</table>",
						insideC, fahrenheit(insideC)));
			case "/rsptemp.html":
				// readings in fixed fields of six characters
				StringBuilder body = new StringBuilder(String.format(Locale.ROOT,
						"T0 C: %-6.3f T0 F: %-6.3f<br>\r\n", insideC, fahrenheit(insideC)));
				for (int i = 0; i < channels.length; i += 4) {
					body.append(String.format("T%d N:%s F:%s H:%s ID:%d S:%s<br>\r\n",
							i / 4 + 1, channels[i], channels[i + 1], channels[i + 2], i / 4 + 1, channels[i + 3]));
				}
				return page(body.toString());
			default:
				return status("404 Not Found");
		}
	}

	static double fahrenheit(double celsius) {
		return celsius * 9 / 5 + 32;
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static String status(String status) {
		return "HTTP/1.0 " + status + "\r\n\r\n";
	}

	static String page(String body) {
		String html = "<html><head><title>Temperature</title></head><body>\r\n" + body + "\r\n</body></html>\r\n";
		return "HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + html.length() + "\r\n\r\n" + html;
	}
}
