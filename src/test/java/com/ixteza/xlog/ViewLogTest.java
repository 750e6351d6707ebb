package com.ixteza.xlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteza.ExampleApp;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.XPlatformLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewLogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a main with System.out and System.err caught; returns what it printed. */
	private static String run(Runnable main) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream oldOut = System.out, oldErr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		return out.toString();
	}

	@Test
	public void mainWritesTheExamplePlatformLogAsHtmlAndPrintsUsageOnWrongArguments() throws Exception {
		// as the README: the launcher refuses without a licence, having written the platform log
		final String morphyc = ExampleApp.copyTo(tmp.getRoot());
		final File html = new File(tmp.getRoot(), "platform.html");
		run(new Runnable() {
			public void run() {
				XPlatformLauncher.main(new String[] {morphyc, "example/request.xml",
						new File(tmp.getRoot(), "response.xml").getPath(), "echo-main-echoes-echo", "echo"});
			}
		});
		String printed = run(new Runnable() {
			public void run() {
				ViewLog.main(new String[] {"platform", morphyc, html.getPath()});
			}
		});
		assertTrue(printed, printed.isEmpty());
		String page = FileUtils.readFileToString(html, "UTF-8");
		assertTrue(page, page.contains("<td>Fatal</td><td>echo-main</td><td>The XPlatform licence is invalid"));

		printed = run(new Runnable() {
			public void run() {
				ViewLog.main(new String[] {"platform", morphyc});
			}
		});
		assertTrue(printed, printed.startsWith("Usage: java com.ixteza.xlog.ViewLog [log type]"));
		printed = run(new Runnable() {
			public void run() {
				ViewLog.main(new String[] {"session", morphyc, html.getPath()});
			}
		});
		assertTrue(printed, printed.startsWith("incorrect log type value"));
	}

	@Test
	public void servletDeclaredInWebXmlShowsLogsAndExplainsWhatItCannotShow() throws Exception {
		File morphyc = LogSplitterTest.writeLogs(tmp.getRoot());
		XDocument webXml = new XDocument(new File("src/main/webapp/WEB-INF/web.xml"));
		webXml.addNamespace("j", "http://java.sun.com/xml/ns/javaee");
		String name = webXml.selectString("//j:servlet[j:servlet-class = 'com.ixteza.xlog.ViewLogServlet']/j:servlet-name");
		String path = webXml.selectString("//j:servlet-mapping[j:servlet-name = '" + name + "']/j:url-pattern");

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("src/main/webapp");
		context.addServlet(ViewLogServlet.class, path).setInitParameter("morphyc", morphyc.getPath());
		server.setHandler(context);
		server.start();
		try {
			String url = "http://127.0.0.1:" + connector.getLocalPort() + path + "?";
			String m = "morphycFile=" + URLEncoder.encode(morphyc.getPath(), "UTF-8");

			// a log file: split by request (log/log.xsl), entries without their details
			String page = get(url + "logFile=" + URLEncoder.encode(tmp.getRoot() + "/logs/all.log", "UTF-8"));
			assertTrue(page, page.contains("<b>XGate</b>") && page.contains("<b>" + LogSplitterTest.AGENT + "</b>"));
			assertTrue(page, page.contains("<td>Outgoing message</td><td>r2</td>"));
			assertFalse(page, page.contains("Hello"));
			// the platform log the morphyc names: the same split view
			assertTrue(get(url + m + "&logType=platform").contains("<td>Outgoing message</td><td>r1</td>"));
			// the administration log: raw (log/basic_log.xsl)
			page = get(url + m + "&logType=administration");
			assertTrue(page, page.contains("<td>Session</td><td></td><td>XPlatform.SessionCacheManager."));

			page = get(url + "logFile=" + URLEncoder.encode(tmp.getRoot() + "/logs/none.log", "UTF-8"));
			assertTrue(page, page.startsWith("<div><h2>Unable to View Log Information</h2><div>Error Processing Log File"));
			assertTrue(page, page.contains("Unable to read input file"));
			// only files inside the platform directory (the morphyc file's) are shown
			String outside = "<div>The file is outside the platform directory</div>";
			assertTrue(get(url + "logFile=" + URLEncoder.encode(new File("pom.xml").getAbsolutePath(), "UTF-8")).contains(outside));
			assertTrue(get(url + "logType=platform&morphycFile="
					+ URLEncoder.encode(new File("example/morphyc.xml").getAbsolutePath(), "UTF-8")).contains(outside));
			assertTrue(get(url + m).contains("Unable to View Log Information</h2><div>Missing parameter"));
			assertTrue(get(url + m + "&logType=%3Cx%3E").contains("<div>Invalid log type: &lt;x&gt;</div>"));
		} finally {
			server.stop();
		}
	}

	private static String get(String url) throws Exception {
		return IOUtils.toString(new URL(url), "UTF-8");
	}
}
