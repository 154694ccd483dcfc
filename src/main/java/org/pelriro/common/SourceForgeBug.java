/*
 * Builds a bug report as a multipart/form-data body and sends it as an HTTP POST over a plain
 * socket. The constructors fill nine string fields, and postData turns each into one form part,
 * adds two empty file parts and a SUBMIT part, then puts Content-Type and Content-Length headers
 * in front. submit writes the request line, Host and Connection headers itself, appends postData's
 * text, flushes and closes without reading the reply. toString lists the same fields, one per
 * line.
 */
package org.pelriro.common;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SourceForgeBug {
	private String group_id;
	private String atid;
	private String func;
	private String category_id;
	private String artifact_group_id;
	private String assigned_to;
	private String priority;
	private String summary;
	private String details;


	/**
	 * Only summary and details come from the caller; the tracker fields take fixed values, with
	 * func "postadd", artifact_group_id "100" and priority "5".
	 */
	public SourceForgeBug(String summary, String details) {
		this.group_id = "GROUP_ID";
		this.atid = "TRACKER_ID";
		this.func = "postadd";
		this.category_id= "CATEGORY_ID";
		this.artifact_group_id = "100";
		this.assigned_to = "ASSIGNEE_ID";
		this.priority = "5";
		this.summary = summary;
		this.details = details;
	}

	/**
	 * Takes every form field in the order postData sends them.
	 */
	public SourceForgeBug(String group_id, String atid, String func, String category_id, String artifact_group_id, String assigned_to, String priority, String summary, String details) {
		this.group_id = group_id;
		this.atid = atid;
		this.func = func;
		this.category_id= category_id;
		this.artifact_group_id = artifact_group_id;
		this.assigned_to = assigned_to;
		this.priority = priority;
		this.summary = summary;
		this.details = details;
	}

	/**
	 * Each field becomes one part: a delimiter line, a Content-Disposition line naming the field,
	 * a blank line, then the value and CRLF. Values are concatenated as they are, so a null field
	 * is sent as the text "null".
	 */
	public String postData() {
		StringBuffer body = new StringBuffer();
		// Each delimiter line is "--" followed by the boundary declared in the Content-Type
		// header: the header has 8 dashes before 0xTuRtLeBoUnDaRy and each delimiter line has 10.
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=group_id\r\n");
		body.append("\r\n");
		body.append(group_id+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=atid\r\n");
		body.append("\r\n");
		body.append(atid+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=func\r\n");
		body.append("\r\n");
		body.append(func+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=category_id\r\n");
		body.append("\r\n");
		body.append(category_id+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=artifact_group_id\r\n");
		body.append("\r\n");
		body.append(artifact_group_id+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=assigned_to\r\n");
		body.append("\r\n");
		body.append(assigned_to+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=priority\r\n");
		body.append("\r\n");
		body.append(priority+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=summary\r\n");
		body.append("\r\n");
		body.append(summary+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=details\r\n");
		body.append("\r\n");
		body.append(details+"\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		// The file part and its description go out empty, so the report carries no attachment.
		body.append("Content-Disposition: form-data; name=input_file; filename=\r\n");
		body.append("\r\n");
		body.append("\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=file_description\r\n");
		body.append("\r\n");
		body.append("\r\n");
		body.append("----------0xTuRtLeBoUnDaRy\r\n");
		body.append("Content-Disposition: form-data; name=SUBMIT\r\n");
		body.append("\r\n");
		body.append("SUBMIT\r\n");
		// The closing delimiter is the same line with a trailing "--", which ends the multipart
		// body.
		body.append("----------0xTuRtLeBoUnDaRy--\r\n");
		// The returned text is only the tail of the request; the request line and Host header come
		// from submit.
		StringBuffer header = new StringBuffer();
		header.append("Content-Type: multipart/form-data; boundary=--------0xTuRtLeBoUnDaRy\r\n");
		// Counted in UTF-8 bytes, as submit() sends them, over the body alone, which starts after the
		// blank line below.
		header.append("Content-Length: "+body.toString().getBytes(StandardCharsets.UTF_8).length+"\r\n");
		header.append("\r\n");
		header.append(body.toString());
		return header.toString();
	}

	/**
	 * Any failure, such as an unknown host or a refused connection, is caught and printed, so
	 * callers never learn whether the report was sent.
	 */
	public void submit() {
		try {
			// The system properties bugtracker.host and bugtracker.port point the request at another
			// tracker; the Host header stays as it is.
			Socket s = new Socket(System.getProperty("bugtracker.host","sourceforge.net"),Integer.getInteger("bugtracker.port",80).intValue());
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			// The writer encodes in UTF-8, matching the charset postData uses to count
			// Content-Length.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(),StandardCharsets.UTF_8));
			out.print("POST /tracker/index.php HTTP/1.1\r\n");
			out.print("Host: sourceforge.net\r\n");
			out.print("Connection: close\r\n");
			out.print(postData());
			// Flushing must come before closing the input stream, because closing a socket's
			// stream closes the socket and the buffered request could no longer be sent.
			out.flush();
			// The reply is never read; closing here closes the whole connection.
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\nSourceForgeSubmitBug");
		buf.append("\ngroup_id="+group_id);
		buf.append("\natid="+atid);
		buf.append("\nfunc="+func);
		buf.append("\ncategory_id="+category_id);
		buf.append("\nartifact_group_id="+artifact_group_id);
		buf.append("\nassigned_to="+assigned_to);
		buf.append("\npriority="+priority);
		buf.append("\nsummary="+summary);
		buf.append("\ndetails="+details);
		return buf.toString();
	}
}
