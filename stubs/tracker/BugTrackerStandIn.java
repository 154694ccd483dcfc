/*
 * Stand-in for the bug tracker that Tortue's error dialog files reports with (SourceForgeBug), which
 * this machine cannot reach. It listens on 127.0.0.1 only, accepts POST /tracker/index.php with a
 * multipart/form-data body, and files each report for real: it prints the fields it received and
 * appends them to a file, then answers 200.
 *
 * Start: java stubs/tracker/BugTrackerStandIn.java PORT [FILE]   (FILE defaults to bug-reports.txt)
 */
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BugTrackerStandIn {
	static final Pattern BOUNDARY = Pattern.compile("(?im)^Content-Type:\\s*multipart/form-data;.*boundary=\"?([^\"\\r\\n;]+)");
	static final Pattern NAME = Pattern.compile("(?i)name=\"?([^\";\\r\\n]+)");

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String file = args.length > 1 ? args[1] : "bug-reports.txt";
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Bug tracker stand-in on 127.0.0.1:" + port + ", filing reports in " + file);
		int filed = 0;
		while (true) {
			try (Socket socket = server.accept()) {
				String request = readRequest(socket.getInputStream());
				int headerEnd = request.indexOf("\r\n\r\n");
				String head = headerEnd < 0 ? request : request.substring(0, headerEnd);
				Matcher boundary = BOUNDARY.matcher(head);
				if (!head.startsWith("POST /tracker/index.php ") || !boundary.find()) {
					answer(socket, "404 Not Found", "Only POST /tracker/index.php with multipart/form-data is served here.\n");
					continue;
				}
				String report = "=== Report " + (++filed) + ", received " + Instant.now() + " ===\n"
						+ fields(request.substring(headerEnd + 4), "--" + boundary.group(1));
				System.out.print(report);
				try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
					out.write(report);
				}
				answer(socket, "200 OK", "Report " + filed + " filed.\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Reads the request until the body's closing delimiter or the end of the stream. */
	static String readRequest(InputStream in) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			data.write(buffer, 0, n);
			String text = data.toString(StandardCharsets.UTF_8);
			Matcher boundary = BOUNDARY.matcher(text);
			if (boundary.find() && text.endsWith("--" + boundary.group(1) + "--\r\n"))
				break;
		}
		return data.toString(StandardCharsets.UTF_8);
	}

	/** Lists each form field of the body as "name: value", one field after another. */
	static String fields(String body, String delimiter) {
		StringBuilder report = new StringBuilder();
		for (String part : body.split(Pattern.quote(delimiter))) {
			int valueStart = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (valueStart < 0 || !name.find() || name.start() > valueStart)
				continue;
			String value = part.substring(valueStart + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			report.append(name.group(1)).append(": ").append(value).append('\n');
		}
		return report.toString();
	}

	static void answer(Socket socket, String status, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		try {
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			// the client may have closed its end already: it reads no answer
		}
	}
}
