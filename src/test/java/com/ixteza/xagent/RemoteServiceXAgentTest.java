package com.ixteza.xagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixteza.ExampleApp;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagentrm.XAgentRM;
import com.ixteza.xgate.Java2HTTP;
import com.ixteza.xplatform.BehindLicence;
import com.ixteza.xplatform.XPlatformLauncher;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** HTTPXAgent and SOAPXAgent, made by ConfigParser from blueprint splices, against a local HTTP server. */
public class RemoteServiceXAgentTest {

	/**
	 * The SOAP envelope namespace, bound to the prefix s in call.
	 */
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XG = "xmlns:xg=\"http://www.ixteza.com/xgate\"";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The last request the server received ("METHOD URI", headers, body) and the number received. */
	private volatile String line, body;
	/**
	 * Volatile because the server's handler thread writes these and the test thread reads them.
	 */
	private volatile Headers hdrs;
	private volatile int count;
	private HttpServer server;
	private String base;
	private String down;
	private XPlatformLauncher xpl;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The socket is bound and closed again, so down points at a local port where nothing
		// listens.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			down = "http://127.0.0.1:" + closed.getLocalPort() + "/xml";
		}
		String morphyc = ExampleApp.copyTo(tmp.getRoot());
		File m = new File(morphyc);
		// Adds the project remote to the copied example, so its blueprint below is loaded.
		FileUtils.writeStringToFile(m, FileUtils.readFileToString(m, "UTF-8").replace("<blueprints>",
				"<blueprints><project name=\"remote-main\" location=\"remote\"/>"), "UTF-8");
		// Each row: node id, runtime type, target URL and the runtime_http_hdr flag; only hdr
		// reads an HttpHeader block from its request.
		String[][] nodes = {{"web", "http_service", base + "/xml", "false"}, {"soap", "soap_service", base + "/soap", "false"},
				{"soapfail", "soap_service", base + "/fail", "false"}, {"hdr", "http_service", base + "/secure", "true"},
				{"down", "http_service", down, "false"}};
		StringBuilder splices = new StringBuilder(), pattern = new StringBuilder();
		for (String[] n : nodes) {
			// Every node is spliced into pattern instance p of instance main, which names its
			// agent remote-main-p-NODE.
			splices.append("<pattern_splice><source node_ref=\"x\"/><sink pattern_instance_ref=\"p\" node_ref=\"" + n[0]
					+ "\" runtime_type=\"" + n[1] + "\" runtime_instance=\"" + n[2] + "\" runtime_http_hdr=\"" + n[3] + "\"/></pattern_splice>");
			pattern.append("<node node_id=\"" + n[0] + "\" type=\"xagent\" runtime_location=\".\"/>");
		}
		write("remote/blueprint.xml", "<blueprint xmlns=\"http://www.ixteza.com/xfactory\"><instance id=\"main\"><pattern_instance"
				+ " pattern_instance_ref=\"p\" runtime_filename=\"pattern.xml\">" + splices + "</pattern_instance></instance></blueprint>");
		write("remote/pattern.xml", "<pattern xmlns=\"http://www.ixteza.com/xfactory\"><nodes>" + pattern + "</nodes></pattern>");
		// every node's directory holds this configuration of its HTTP client
		write("remote/my_httpclient_config.xml", "<httpclient_config><connection_manager><max_total_connections>7"
				+ "</max_total_connections><max_connections_per_host>3</max_connections_per_host></connection_manager>"
				+ "<client><property name=\"http.useragent\" type=\"java.lang.String\" value=\"XTest\"/></client></httpclient_config>");
		xpl = BehindLicence.launcher(morphyc);
	}

	@After
	public void stop() {
		xpl.shutdown();
		server.stop(0);
	}

	@Test
	public void httpAgentPostsTheRequestWithItsClientConfigAndReturnsTheAnswer() throws Exception {
		XDocument r = call("web", "<greeting>hi</greeting>", "act", "s1");
		assertEquals("ok", r.selectString("/answer"));
		assertEquals("POST /xml", line);
		assertTrue(hdrs.getFirst("Content-Type").startsWith("text/xml"));
		assertEquals("act", hdrs.getFirst("action"));
		assertTrue(body, body.contains("<greeting>hi</greeting>"));

		assertEquals("XTest", hdrs.getFirst("User-Agent"));
		// 7 and 3 come from my_httpclient_config.xml, as User-Agent XTest above does.
		PoolingClientConnectionManager cm = (PoolingClientConnectionManager) client(agent("web")).getConnectionManager();
		assertEquals(7, cm.getMaxTotal());
		assertEquals(3, cm.getDefaultMaxPerRoute());
	}

	@Test
	public void soapAgentSendsEnvelopeWithActionRefusesOthersAndTurnsFailuresIntoFaults() throws Exception {
		XDocument r = call("soap", "<s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body><ask/></s:Body></s:Envelope>", "urn:ask", "s1");
		assertEquals("ok", r.selectString("/s:Envelope/s:Body/answer"));
		assertEquals("POST /soap", line);
		assertEquals("\"urn:ask\"", hdrs.getFirst("SOAPAction"));
		assertTrue(body, body.contains("<ask") && body.contains("Envelope"));

		r = call("soap", "<ask/>", "urn:ask", "s1");
		// A request without an Envelope root is answered with a fault and never sent: count stays
		// at the first call's 1.
		assertEquals("Request structure must have Envelope root element", r.selectString("/s:Envelope/s:Body/s:Fault/faultstring"));
		assertEquals(1, count);

		r = call("soapfail", "<s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body><ask/></s:Body></s:Envelope>", "urn:ask", "s1");
		assertEquals("FAILED", r.selectString("/s:Envelope/s:Body/s:Fault/faultcode"));
		// An HTTP 500 becomes a fault whose faultstring carries the status and whose detail holds
		// the server's body.
		assertTrue(r.selectString("//faultstring"), r.selectString("//faultstring").contains("500"));
		assertEquals("bad", r.selectString("/s:Envelope/s:Body/s:Fault/detail/problem"));
	}

	@Test
	public void httpHeaderBlockSetsTheCallAndReturnsResponseHeaders() throws Exception {
		XDocument r = call("hdr", "<order><xg:HttpHeader " + XG + "><xg:url merge_option=\"append\" request_method=\"PUT\">/more</xg:url>"
				+ "<xg:params><xg:param name=\"q\">a b</xg:param></xg:params>"
				+ "<xg:attributes><xg:attribute name=\"X-Test\">yes</xg:attribute></xg:attributes>"
				+ "<xg:security><xg:username>u</xg:username><xg:password>p</xg:password></xg:security>"
				+ "</xg:HttpHeader><item>1</item></order>", null, "s1");
		// merge_option append adds /more to the node's /secure URL, and the space in the parameter
		// is form-encoded as +.
		assertEquals("PUT /secure/more?q=a+b", line);
		// Basic credentials are the Base64 of u:p; /secure answers 401 to any request without
		// them.
		assertEquals("Basic dTpw", hdrs.getFirst("Authorization"));
		assertEquals("yes", hdrs.getFirst("X-Test"));
		assertTrue(body, body.contains("<item>1</item>") && !body.contains("HttpHeader"));
		assertEquals("ok", r.selectString("/s:Envelope/s:Body/answer"));
		// Response headers come back as xg:attribute elements in the envelope header; the server
		// sets Tracking on every answer.
		assertEquals("42", r.selectString("/s:Envelope/s:Header/xg:HttpHeader/xg:attribute[@name='Tracking']"));

		r = call("hdr", "<q><xg:HttpHeader " + XG + "><xg:url merge_option=\"replace\" request_method=\"GET\">" + base
				+ "/json</xg:url></xg:HttpHeader></q>", null, "s1");
		assertEquals("GET /json", line);
		// A non-XML answer is wrapped as text in non_xml_content.
		assertEquals("{\"a\":1}", r.selectString("/s:Envelope/s:Body/non_xml_content"));

		// a cookie is kept only with maintain_cookies, in the session's context
		String cookies = "<xg:url merge_option=\"replace\">" + base + "/cookie</xg:url></xg:HttpHeader></q>";
		// Flags: none, context with cookies, context only; each runs in its own session c0 to c2,
		// so no iteration sees another's cookie.
		String[] flags = {">", " maintain_context=\"true\" maintain_cookies=\"true\">", " maintain_context=\"true\">"};
		for (int i = 0; i < 3; i++) {
			call("hdr", "<q><xg:HttpHeader " + XG + flags[i] + cookies, null, "c" + i);
			assertNull(hdrs.getFirst("Cookie"));
			call("hdr", "<q><xg:HttpHeader " + XG + flags[i] + cookies, null, "c" + i);
			// Only with maintain_cookies is the cookie from the first call sent with the second.
			assertEquals(i == 1 ? "sid=abc" : null, hdrs.getFirst("Cookie"));
		}
		// a context kept without maintain_cookies sends no cookie set in another session either
		call("hdr", "<q><xg:HttpHeader " + XG + flags[2] + cookies, null, "c3");
		// Session c3 is new, so it must not receive the cookie kept for c1.
		assertNull(hdrs.getFirst("Cookie"));
	}

	@Test
	public void unreachableServerIsLoggedAsAFailure() throws Exception {
		XDocument r = call("down", "<greeting/>", null, "s1");
		assertEquals("FAILED", r.selectString("/s:Envelope/s:Body/s:Fault/faultcode"));
		assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), "logs/platform.log"), "UTF-8")
				.contains("XPlatform.XGate.Java2HTTP.Error"));
		// the forwarding of XGate's http destinations: no answer and no NullPointerException
		Map<String, String> h = new HashMap<String, String>();
		h.put("X-Test", "yes");
		// Sending to the down URL yields null instead of throwing.
		assertNull(new Java2HTTP(agent("down").getXPlatformCallback().getXLog(), "Proxy").sendNonXMLMessage(down, "<a/>", null, h));
		// No answer, so no status code is written back into the caller's header map.
		assertFalse(h.containsKey("HttpStatusCode"));
	}

	@Test
	public void shutdownClosesTheHttpClient() throws Exception {
		DefaultHttpClient client = client(agent("web"));
		xpl.shutdown();
		try {
			client.execute(new HttpGet(base + "/xml"));
			fail("the client still sends");
		} catch (IllegalStateException expected) {
			// Nothing reached the server: the closed client failed before sending.
			assertEquals(0, count);
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		line = ex.getRequestMethod() + " " + ex.getRequestURI();
		hdrs = ex.getRequestHeaders();
		body = IOUtils.toString(ex.getRequestBody(), "UTF-8");
		count++;
		String path = ex.getRequestURI().getPath(), type = "text/xml", out = "<answer>ok</answer>";
		int status = 200;
		// /secure without Authorization gets a Basic challenge and an empty 401.
		if (path.startsWith("/secure") && ex.getRequestHeaders().getFirst("Authorization") == null) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r\"");
			status = 401;
			out = "";
		} else if (path.equals("/soap")) {
			out = "<s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>" + out + "</s:Body></s:Envelope>";
		} else if (path.equals("/fail")) {
			status = 500;
			out = "<problem>bad</problem>";
		} else if (path.equals("/json")) {
			type = "application/json";
			out = "{\"a\":1}";
		} else if (path.equals("/cookie")) {
			ex.getResponseHeaders().set("Set-Cookie", "sid=abc; Path=/");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Tracking", "42");
		byte[] b = out.getBytes("UTF-8");
		// -1 declares no body; 0 would announce a chunked body of any length.
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Sends the request to node remote-main-p-NODE through the launcher; the answer with prefixes s and xg. */
	private XDocument call(String node, String request, String action, String session) throws Exception {
		Document response = DOMUtils.newDocument();
		// service must report success; faults arrive as content of the response.
		assertTrue(xpl.service("remote-main-p-" + node, DOMUtils.newDocument(request), response, action, session));
		XDocument r = new XDocument(response);
		r.addNamespace("s", SOAP);
		r.addNamespace("xg", "http://www.ixteza.com/xgate");
		return r;
	}

	private XAgent agent(String node) throws Exception {
		// Reads the private fields xplatform and xagentRM; renaming them breaks these tests.
		return ((XAgentRM) field(field(xpl, "xplatform"), "xagentRM")).getXAgent("remote-main-p-" + node);
	}

	private static DefaultHttpClient client(XAgent agent) throws Exception {
		return (DefaultHttpClient) field(field(agent, "proxy"), "httpClient");
	}

	private static Object field(Object target, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there and not inherited.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private void write(String path, String text) throws IOException {
		FileUtils.writeStringToFile(new File(tmp.getRoot(), path), text, "UTF-8");
	}
}
