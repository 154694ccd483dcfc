/*
 * Checks that answering Yes in the unhandled-exception dialog posts a multipart bug report over
 * HTTP to the host and port named by two system properties. A one-connection loopback server takes
 * the tracker's place. The test reads everything the dialog sends until the connection's end of
 * stream. It then checks the request line, the Content-Length and the summary and details fields.
 */
package org.pelriro.common.swing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class UnhandledExceptionDialogTest {

	@Test
	void yesSendsTheReportToTheTrackerThePropertiesName() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 suffices for one report; the
		// 10-second timeout makes accept fail rather than hang if nothing connects.
		try (ServerSocket tracker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			tracker.setSoTimeout(10000);
			System.setProperty("bugtracker.host", "127.0.0.1");
			System.setProperty("bugtracker.port", "" + tracker.getLocalPort());
			UnhandledExceptionDialog dialog = new UnhandledExceptionDialog(new JFrame(), "java.lang.IllegalStateException: broken\n\tat Somewhere");
			dialog.summaryTextField.setText("Dessin raté");
			dialog.descriptionTextArea.setText("I pressed Run.");
			dialog.yesButton.doClick();

			byte[] sent;
			try (Socket client = tracker.accept()) {
				sent = client.getInputStream().readAllBytes();
			}
			String request = new String(sent, "UTF-8");
			assertTrue(request.startsWith("POST /tracker/index.php HTTP/1.1\r\n"), request);
			// the headers are ASCII, so the body's bytes start where its characters do
			int bodyStart = request.indexOf("\r\n\r\n") + 4;
			// Content-Length has to count bytes, not characters: the é in the summary takes two
			// UTF-8 bytes, so the byte array's length is used.
			assertTrue(request.contains("Content-Length: " + (sent.length - bodyStart) + "\r\n"), request);
			assertTrue(request.contains("name=summary\r\n\r\nDessin raté\r\n"), request);
			// The details field joins the user's description and the stack trace under their
			// headings with bare newlines, while the multipart framing around it uses CRLF.
			assertTrue(request.contains("name=details\r\n\r\n---User Description---\nI pressed Run.\n\n---Exception Thrown---\n"
					+ "java.lang.IllegalStateException: broken\n\tat Somewhere\r\n"), request);
		} finally {
			// The properties are cleared even when an assertion fails, so they do not carry over
			// to other tests in the same JVM.
			System.clearProperty("bugtracker.host");
			System.clearProperty("bugtracker.port");
		}
	}
}
