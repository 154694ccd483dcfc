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
		try (ServerSocket tracker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			tracker.setSoTimeout(10000);
			System.setProperty("bugtracker.host", "127.0.0.1");
			System.setProperty("bugtracker.port", "" + tracker.getLocalPort());
			UnhandledExceptionDialog dialog = new UnhandledExceptionDialog(new JFrame(), "java.lang.IllegalStateException: broken\n\tat Somewhere");
			dialog.summaryTextField.setText("Drawing failed");
			dialog.descriptionTextArea.setText("I pressed Run.");
			dialog.yesButton.doClick();

			String request;
			try (Socket client = tracker.accept()) {
				request = new String(client.getInputStream().readAllBytes(), "UTF-8");
			}
			assertTrue(request.startsWith("POST /tracker/index.php HTTP/1.1\r\n"), request);
			assertTrue(request.contains("name=summary\r\n\r\nDrawing failed\r\n"), request);
			assertTrue(request.contains("name=details\r\n\r\n---User Description---\nI pressed Run.\n\n---Exception Thrown---\n"
					+ "java.lang.IllegalStateException: broken\n\tat Somewhere\r\n"), request);
		} finally {
			System.clearProperty("bugtracker.host");
			System.clearProperty("bugtracker.port");
		}
	}
}
