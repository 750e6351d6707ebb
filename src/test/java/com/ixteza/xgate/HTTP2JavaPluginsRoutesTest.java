package com.ixteza.xgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteza.ExampleApp;
import com.ixteza.utils.xml.XDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * HTTP2Java's request path in Jetty, behind the licence (XGateBehindLicence), on webapp dir app1 holding the
 * example application and src/test/resources/xgate/plugins-routes in doc/: custom plugins with set_locale and
 * sxforms from doc/xgate.xml, a type="http" destination, and run_mode=multi.
 */
public class HTTP2JavaPluginsRoutesTest {

	/**
	 * A new temporary folder for each test, so the app1 tree and its edited mapping.xml never
	 * carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File app;
	private HttpServer upstream;
	private Server server;
	private String base;

	@Before
	public void setUp() throws Exception {
		app = tmp.newFolder("app1");
		File doc = new File(app, "doc");
		ExampleApp.copyTo(doc);
		// Copied over the example application, so the plugins-routes files replace the example's
		// files of the same name in doc/.
		FileUtils.copyDirectory(new File("src/test/resources/xgate/plugins-routes"), doc);
		// Port 0 lets the system pick a free port. The chosen port is read back below and written
		// into mapping.xml.
		upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", exchange -> {
			// Wraps the received body between "upstream got " and "\nend", so a test can tell the
			// answer was passed on unchanged, line break included.
			byte[] answer = ("upstream got " + IOUtils.toString(exchange.getRequestBody(), "UTF-8") + "\nend").getBytes("UTF-8");
			exchange.getResponseHeaders().add("X-Upstream", "yes");
			// The exact byte length is given, so the reply goes out with a fixed Content-Length
			// rather than chunked.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		upstream.start();
		File mapping = new File(doc, "mapping.xml");
		String url = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/up";
		// Fills the @FORWARD_URL@ placeholder in the copied mapping.xml in place. It has to run
		// after the copy, or the placeholder would not be there yet.
		FileUtils.writeStringToFile(mapping, FileUtils.readFileToString(mapping, "UTF-8").replace("@FORWARD_URL@", url), "UTF-8");
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		// The upstream server is started in every setUp, so it is stopped unconditionally. A delay
		// of 0 means it does not wait for open exchanges.
		upstream.stop(0);
	}

	@Test
	public void customPluginsRunInPriorityOrderAroundSetLocale() throws Exception {
		XGateBehindLicence.install(start(app, null), new File(app, "doc/morphyc.xml").getPath());
		String page = body(post("/traced.do", "who=me", "Accept-Language", "fr-FR"));
		// The trace starts with a space because the first append adds to an absent attribute.
		// Input runs First, Second, Last, and only Last sees fr-FR, so set_locale runs between
		// Second and Last. Output runs in the same order.
		assertTrue(page, page.contains("trace=\" First() Second() Last(fr-FR) out-First out-Second out-Last\""));
	}

	@Test
	public void sxformsMakesTheFormFieldsAnXFormsInstance() throws Exception {
		XGateBehindLicence.install(start(app, null), new File(app, "doc/morphyc.xml").getPath());
		// The field names are URL-encoded paths: %2F is "/" and %40 is "@", giving /order/item and
		// /order/@id. The field "note" has no path.
		String page = body(post("/forms.do", "%2Forder%2Fitem=book&%2Forder%2F%40id=7&note=hi"));
		assertTrue(page, page.contains("<order id=\"7\"") && page.contains("><item>book</item></order></xform:instance>"));
		assertFalse(page, page.contains("/order/item")); // delete_bound
		assertTrue(page, page.contains("xg:name=\"note\" xg:unbound=\"true\"")); // mark_unbound
	}

	@Test
	public void httpDestinationForwardsToTheServerAndReturnsItsAnswer() throws Exception {
		XGateBehindLicence.install(start(app, null), new File(app, "doc/morphyc.xml").getPath());
		// the answer is passed on as it is, line breaks included
		assertEquals("upstream got who=me&\nend", body(post("/forward.do", "who=me")));
		// A SOAP post to the root is routed by its SOAPAction to the same http destination. The
		// upstream's own X-Upstream header must come back.
		HttpURLConnection soap = post("/", "<ping/>", "Content-Type", "text/xml", "SOAPAction", "forward");
		String answer = body(soap);
		assertTrue(answer, answer.startsWith("upstream got <ping"));
		assertEquals("yes", soap.getHeaderField("X-Upstream"));
	}

	@Test
	public void multiModeServesTheApplicationNamedByThePath() throws Exception {
		// The servlet's webapp is the temporary root here, so the first path segment names the
		// application directory.
		HTTP2Java servlet = start(tmp.getRoot(), "multi");
		XGateBehindLicence.install(servlet, new File(app, "doc/morphyc.xml").getPath(), app.getPath(), "app1");
		String page = body(post("/app1/forms.do", "who=me"));
		assertTrue(page, page.contains("xg:name=\"who\""));
		// app2 is loaded from its own doc/morphyc.xml and refused by the licence check; "other" has none
		FileUtils.copyDirectory(app, tmp.newFolder("app2"));
		assertTrue(body(post("/app2/forms.do", "who=me")).contains("Invalid layer information in blueprint file."));
		assertTrue(body(post("/other/forms.do", "who=me")).contains("Cannot map request to a valid application."));
	}

	/** Test plugin: adds its class name (and on input the mvc:Language set so far) to the root's trace attribute. */
	public static class First implements XGatePlugin {
		public void processInput(XDocument input, HttpServletRequest request, HttpServletResponse response) {
			// Null when no Language element has been set yet; the trace then shows empty
			// parentheses.
			Node language = input.getDocument().getElementsByTagNameNS("http://www.ixteza.com/mvc", "Language").item(0);
			trace(input, getClass().getSimpleName() + "(" + (language == null ? "" : language.getTextContent()) + ")");
		}

		public void processOutput(XDocument output, HttpServletRequest request, HttpServletResponse response) {
			trace(output, "out-" + getClass().getSimpleName());
		}

		private static void trace(XDocument doc, String text) {
			Element root = doc.getDocument().getDocumentElement();
			root.setAttribute("trace", root.getAttribute("trace") + " " + text);
		}
	}

	/**
	 * Same behaviour as First. Only the simple class name differs, so the trace shows which of the
	 * three plugins ran.
	 */
	public static class Second extends First {
	}

	public static class Last extends First {
	}

	/** Starts HTTP2Java (with run_mode, if given) on the webapp dir in Jetty on 127.0.0.1. */
	private HTTP2Java start(File webapp, String runMode) throws Exception {
		// Bound to loopback on a free port; the actual port is read after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(webapp.getPath());
		HTTP2Java servlet = new HTTP2Java();
		ServletHolder holder = new ServletHolder("xgate", servlet);
		if (runMode != null) {
			holder.setInitParameter("run_mode", runMode);
		}
		// Init order 0 initialises the servlet when the server starts. XGateBehindLicence.install
		// needs an initialised servlet.
		holder.setInitOrder(0);
		context.addServlet(holder, "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
		return servlet;
	}

	/** Posts a form (or the body with the Content-Type among the header name/value pairs). */
	private HttpURLConnection post(String path, String body, String... headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setDoOutput(true);
		// The form type is set first, so a Content-Type pair among the headers overrides it.
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The headers are read as name/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		// The stream is not closed here. The request goes out when body asks for the response
		// code.
		connection.getOutputStream().write(body.getBytes("UTF-8"));
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		// For status 400 and above, getInputStream throws, so the error page is read from the
		// error stream.
		return IOUtils.toString(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
	}
}
