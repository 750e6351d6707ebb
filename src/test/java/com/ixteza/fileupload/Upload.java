package com.ixteza.fileupload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.Servlet;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Test helper for the upload servlets: Jetty serving one servlet at /upload, and a multipart/form-data post
 * built by hand (httpmime is not a dependency) and sent with httpclient 4.
 */
class Upload {

	/**
	 * The boundary must not occur inside any part's content, or the servlet splits the body there.
	 */
	private static final String BOUNDARY = "xplatform-test-boundary";
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	static Server serve(Class<? extends Servlet> servlet, File resourceBase) throws Exception {
		// Port 0 takes any free port; postTo reads the actual one from the first connector.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(resourceBase.getCanonicalPath());
		context.addServlet(servlet, "/upload");
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * Arguments alternate entry name and content, so their count must be even; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static byte[] zip(String... namesAndContents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		for (int i = 0; i < namesAndContents.length; i += 2) {
			zos.putNextEntry(new ZipEntry(namesAndContents[i]));
			zos.write(namesAndContents[i + 1].getBytes("UTF-8"));
		}
		zos.close();
		return bytes.toByteArray();
	}

	Upload field(String name, String value) throws IOException {
		return part("name=\"" + name + "\"", null, value.getBytes("UTF-8"));
	}

	Upload file(String name, String fileName, String contentType, byte[] content) throws IOException {
		return part("name=\"" + name + "\"; filename=\"" + fileName + "\"", contentType, content);
	}

	/**
	 * Each part is a boundary line, its disposition, an optional Content-Type, a blank line, the
	 * bytes and a closing CRLF; plain fields send no Content-Type.
	 */
	private Upload part(String disposition, String contentType, byte[] content) throws IOException {
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
				+ (contentType == null ? "" : "Content-Type: " + contentType + "\r\n") + "\r\n";
		body.write(head.getBytes("UTF-8"));
		body.write(content);
		body.write("\r\n".getBytes("UTF-8"));
		return this;
	}

	/** Posts the parts to the servlet and returns the answer's text. */
	String postTo(Server server) throws IOException {
		// The closing delimiter ends the body, so an Upload is posted once; parts added afterwards
		// would follow it.
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		HttpPost post = new HttpPost("http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/upload");
		post.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		post.setEntity(new ByteArrayEntity(body.toByteArray()));
		// A fresh client per post, closed with its response once the answer is read as UTF-8.
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(post)) {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}
}
