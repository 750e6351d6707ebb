package com.ixteza.xgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixteza.ExampleApp;
import com.ixteza.xcache.SessionCacheManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTTP2JavaTest {

	/**
	 * Content type of the form posts.
	 */
	private static final String FORM = "application/x-www-form-urlencoded";

	/** Actions added to a copy of the webapp's mapping.xml for the tests behind the licence. */
	private static final String TEST_ACTIONS =
			"<action name=\"soap_echo\"><destination type=\"xagent\" name=\"echo-main-echoes-echo\" action=\"echo\" wrapper=\"\"/></action>"
			+ "<action name=\"info\"><destination type=\"xagent\" action=\"get_xplatform_info\"/></action>"
			+ "<action name=\"refresh\"><destination type=\"xagent\" action=\"refresh_xplatform_log_settings\"/></action>"
			+ "<action name=\"reload\"><destination type=\"xagent\" action=\"reload_xgate_application\"/></action>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;
	private WebAppContext webapp;
	private String base;
	private String morphyc;

	/** Starts the webapp in Jetty as users start it, with -Dmorphyc on a copy of the example. */
	private HTTP2Java start(String webappDir) throws Exception {
		morphyc = ExampleApp.copyTo(tmp.newFolder("example"));
		// Read by the webapp when it starts. It is cleared in stop so later tests do not inherit
		// it.
		System.setProperty("morphyc", morphyc);
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		webapp = new WebAppContext(webappDir, "/");
		// The webapp uses the test's class loader, so the HTTP2Java it creates can be cast to the
		// test's HTTP2Java class.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
		// Jetty wraps a servlet that is not async-supported
		return (HTTP2Java) ((ServletHolder.Wrapper) webapp.getServletHandler().getServlet("HTTP2Java").getServletInstance()).getWrapped();
	}

	/** A copy of the webapp (with the test actions) whose application was started behind the licence. */
	private AppDetail startBehindLicence() throws Exception {
		File dir = tmp.newFolder("webapp");
		// Works on a copy, so adding the test actions never changes src/main/webapp.
		FileUtils.copyDirectory(new File("src/main/webapp"), dir);
		File mapping = new File(dir, "doc/mapping.xml");
		// The actions are inserted before the closing tag, inside the root element.
		FileUtils.write(mapping, FileUtils.readFileToString(mapping, "UTF-8").replace("</mapping>", TEST_ACTIONS + "</mapping>"), "UTF-8");
		// The webapp is started first, so the servlet is initialised before install replaces its
		// application.
		return XGateBehindLicence.install(start(dir.getPath()), morphyc);
	}

	@After
	public void stop() throws Exception {
		System.clearProperty("morphyc");
		if (server != null) {
			server.stop();
		}
	}

	/** Posts body and returns the response's content type, a blank line and its body. */
	private String post(String path, String contentType, String body, String soapAction) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			if (soapAction != null) {
				c.setRequestProperty("SOAPAction", soapAction);
			}
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For status 400 and above, the body comes from the error stream, because
			// getInputStream would throw.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return c.getContentType() + "\n\n" + IOUtils.toString(in, "UTF-8");
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void startedAsUsersStartItAnswersWithTheLicenceRefusal() throws Exception {
		start("src/main/webapp");
		String page = post("/echo.do", FORM, "greeting=Hello", null);
		assertTrue(page, page.startsWith("text/html"));
		assertTrue(page, page.contains("Reason for error: Invalid layer information in blueprint file."));
		// The platform log lies in logs/ beside the copied morphyc file.
		assertTrue(FileUtils.readFileToString(new File(new File(morphyc).getParentFile(), "logs/platform.log"), "UTF-8")
				.contains("The XPlatform licence is invalid"));
	}

	@Test
	public void formPostsReachTheNodeThroughTheWrapperAndAnUnmappedActionGetsTheErrorPage() throws Exception {
		startBehindLicence();
		String page = post("/xgate", FORM, "action=echo&greeting=Hello", null);
		assertTrue(page, page.startsWith("text/html"));
		assertTrue(page, page.contains("<title>XGate</title>"));
		assertTrue(page, page.contains("<p>greeting: Hello</p>"));
		assertTrue(page, page.contains("<p>action: echo</p>"));
		// The action may also come from a field named xgate_action_ followed by the action name,
		// whatever its value. It may also come from the .do path.
		assertTrue(post("/xgate", FORM, "xgate_action_echo=Go&greeting=Hi", null).contains("<p>greeting: Hi</p>"));
		assertTrue(post("/echo.do", FORM, "greeting=Hey", null).contains("<p>greeting: Hey</p>"));

		page = post("/xgate", FORM, "action=nosuch", null);
		assertTrue(page, page.contains("Reason for error: Unable to find mapping for URL xgate or action nosuch"));
	}

	@Test
	public void xmlPostGetsXmlAndInvalidXmlGetsASoapFault() throws Exception {
		startBehindLicence();
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<greeting>Hello</greeting></s:Body></s:Envelope>";
		// The SOAPAction value is quoted here and unquoted below; both select soap_echo.
		String answer = post("/xgate", "text/xml", envelope, "\"soap_echo\"");
		assertTrue(answer, answer.startsWith("text/xml"));
		// xmlns="" shows the greeting is still in no namespace inside the answer's envelope.
		assertTrue(answer, answer.contains("<s:Body><greeting xmlns=\"\">Hello</greeting></s:Body>"));

		answer = post("/xgate", "text/xml", "<greeting>", "soap_echo");
		assertTrue(answer, answer.startsWith("text/xml"));
		assertTrue(answer, answer.contains("SOAP-ENV:Fault"));
		assertTrue(answer, answer.contains("did not contain a valid XML document"));
	}

	@Test
	public void specialActionsReportRefreshTheLogSettingsAndReload() throws Exception {
		AppDetail app = startBehindLicence();
		String report = post("/xgate", FORM, "action=info", null);
		assertTrue(report, report.startsWith("text/xml"));
		assertTrue(report, report.contains("<action name=\"echo\">"));
		assertTrue(report, report.contains("<xplatform_info"));

		assertFalse(app.getXplatform().getXLog().isDebug("XGate: HTTP2Java"));
		// Raises the log level in the morphyc file itself. Only the refresh action makes the
		// running platform read it again.
		FileUtils.write(new File(morphyc), FileUtils.readFileToString(new File(morphyc), "UTF-8").replace(">info<", ">debug<"), "UTF-8");
		assertTrue(post("/xgate", FORM, "action=refresh", null).contains("Log settings refreshed successfully"));
		assertTrue(app.getXplatform().getXLog().isDebug("XGate: HTTP2Java"));

		// reloading shuts the platform down and loads the application again as users start it
		assertTrue(post("/xgate", FORM, "action=reload", null).contains("Application reloaded"));
		// The old platform was shut down, so its XLog is gone.
		assertNull(app.getXplatform().getXLog());
		// The reloaded application goes through the normal startup, not through BehindLicence, so
		// the licence check refuses it.
		assertTrue(post("/xgate", FORM, "action=echo", null).contains("Reason for error: Invalid layer information in blueprint file."));
	}

	@Test
	public void sessionEndDestroysTheSessionCache() throws Exception {
		SessionCacheManager sessions = startBehindLicence().getXplatform().getCacheManager().getSessionCacheManager();
		post("/echo.do", FORM, "greeting=Hello", null);
		// The one post created the one session cache entry.
		assertEquals(1, sessions.getCount());
		String id = (String) sessions.getSessionList().iterator().next();
		// Invalidated through Jetty, as when a session ends, so the servlet's session handling has
		// to remove the cache.
		webapp.getSessionHandler().getSession(id).invalidate();
		assertFalse(sessions.checkContainsKey(id));
	}
}
