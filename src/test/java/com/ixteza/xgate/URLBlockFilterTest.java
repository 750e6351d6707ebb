package com.ixteza.xgate;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class URLBlockFilterTest {

	@Test
	public void matchingPathIsForbiddenExcludedAndOtherPathsPass() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		// Filters only direct requests, not forwards or includes.
		FilterHolder filter = context.addFilter(URLBlockFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("block_url", "/xgate/.*");
		// A regular expression; the dot is escaped so it only matches a literal dot.
		filter.setInitParameter("excludes", "/xgate/open\\.do");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.getWriter().print("passed");
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		try {
			String base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
			// Matches block_url and not excludes, so the filter answers 403 and the servlet never
			// runs.
			assertEquals(403, status(base + "/xgate/secret.do"));
			// Matches block_url, but the exclude lets it through.
			assertEquals(200, status(base + "/xgate/open.do"));
			assertEquals(200, status(base + "/other"));
		} finally {
			server.stop();
		}
	}

	private static int status(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode returns 403 without throwing; only the body streams would throw.
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
