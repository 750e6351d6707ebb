package com.ixteza.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LogSplitterTest {

	/**
	 * Package-visible, so ViewLogTest checks the same agent name.
	 */
	static final String AGENT = "echo-main-echoes-echo";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes dir/morphyc.xml (platform and development logging to logs/all.log at debug, administration logging
	 * of sessions to logs/admin.log) and, through XLog, two XGate requests r1 and r2 whose entries interleave,
	 * with a platform entry without request between them, and one session entry. Returns the morphyc file.
	 */
	static File writeLogs(File dir) throws IOException {
		File morphyc = new File(dir, "morphyc.xml");
		FileUtils.writeStringToFile(morphyc, "<morphyc xmlns=\"http://www.ixteza.com/xfactory\"><xplatform>"
				+ "<platform_logging log=\"true\"><log_destination>logs/all.log</log_destination>"
				+ "<log_level>debug</log_level></platform_logging>"
				+ "<development_logging log=\"true\"><log_destination>logs/all.log</log_destination>"
				+ "<log_agent_messages>true</log_agent_messages></development_logging>"
				+ "<administration_logging log=\"true\"><log_destination>logs/admin.log</log_destination>"
				+ "<log_session_activity>true</log_session_activity></administration_logging>"
				+ "</xplatform></morphyc>", "UTF-8");
		XLog log = new XLog(new XDocument(morphyc),
				new XDocument(XLog.class.getResourceAsStream("/com/ixteza/xplatform/errors.xml")), dir.getPath());
		// Two requests in different sessions, so their entries can be told apart by request_id.
		RequestIdentification r1 = new RequestIdentification("s1", "r1"), r2 = new RequestIdentification("s2", "r2");
		XDocument msg = new XDocument("<greeting>Hello</greeting>");
		log.debug("XGate: app", "XPlatform.XGate.HTTP2Java.IncomingMessage", msg, r1);
		log.debug("XGate: app", "XPlatform.XGate.HTTP2Java.IncomingMessage", msg, r2);
		log.logAgentMessage(AGENT, msg, "incoming", r1);
		// An entry without a request, between the two requests' agent entries.
		log.info("License Manager", "XPlatform.Startup.SessionRestriction");
		log.logAgentMessage(AGENT, msg, "incoming", r2);
		log.logAgentMessage(AGENT, msg, "outgoing", r2);
		log.debug("XGate: app", "XPlatform.XGate.HTTP2Java.OutgoingMessage", msg, r2);
		// Order of the nine entries in all.log: r1 in, r2 in, agent r1 in, License Manager, agent
		// r2 in, agent r2 out, XGate r2 out, agent r1 out, XGate r1 out.
		log.logAgentMessage(AGENT, msg, "outgoing", r1);
		log.debug("XGate: app", "XPlatform.XGate.HTTP2Java.OutgoingMessage", msg, r1);
		// Session activity goes only to admin.log, not all.log.
		log.logSessionActivity("XPlatform.SessionCacheManager.CreatedNewSessionCacheObject");
		// Called before returning, because callers read the files straight away.
		log.finish();
		return morphyc;
	}

	/** The log file as ViewLog gives it to the splitters: topped and tailed with the logs element. */
	private InputStream wholeLog() throws IOException {
		writeLogs(tmp.getRoot());
		String raw = FileUtils.readFileToString(new File(tmp.getRoot(), "logs/all.log"), "UTF-8");
		return new ByteArrayInputStream(("<logs xmlns=\"http://www.ixteza.com/xplatform\">" + raw + "</logs>")
				.getBytes("UTF-8"));
	}

	private static XDocument read(String file) {
		XDocument doc = new XDocument(new File(file));
		doc.addNamespace("x", "http://www.ixteza.com/xplatform");
		return doc;
	}

	@Test
	public void idLogSplitterGroupsEntriesBySourceAndRequest() throws Exception {
		String dir = tmp.getRoot().getPath();
		new IdLogSplitter().split(wholeLog(), dir + "/summary.log", dir + "/detail.log");

		XDocument summary = read(dir + "/summary.log");
		NodeList top = summary.selectNodeList("/x:logs/x:node");
		// Nodes appear in the order they ended: License Manager first, then r2, whose outgoing
		// message comes before r1's.
		assertEquals(3, top.getLength());
		// the entry without request stands alone, written when it ends
		assertEquals("License Manager", ((Element) top.item(0)).getAttribute("id"));
		// each request: its XGate node holds its messages and a nested node of the agent, in the order they ended
		String[] requests = {"r2", "r1"};
		for (int i = 0; i < 2; i++) {
			String node = "/x:logs/x:node[" + (i + 2) + "]";
			assertEquals("XGate", summary.selectString(node + "/@id"));
			// Two XGate messages (incoming and outgoing) directly in the node, and the two agent
			// entries in the nested node.
			assertEquals(2, summary.selectNodeList(node + "/x:log").getLength());
			assertEquals(2, summary.selectNodeList(node + "/x:node[@id='" + AGENT + "']/x:log").getLength());
			assertEquals(4, summary.selectNodeList(node + "//x:request_id[. = '" + requests[i] + "']").getLength());
			// Equal to the previous count, so no entry of the other request was mixed in.
			assertEquals(4, summary.selectNodeList(node + "//x:request_id").getLength());
			// The summary keeps the entries without their message details.
			assertEquals(0, summary.selectNodeList(node + "//x:details").getLength());
			// its detail file holds its four entries with their details
			XDocument detail = read(summary.selectString(node + "/@detailFile"));
			assertEquals(4, detail.selectNodeList("/x:logs/x:log[x:request_identification/x:request_id = '"
					+ requests[i] + "']/x:details/greeting").getLength());
			assertEquals(4, detail.selectNodeList("/x:logs/x:log").getLength());
		}
	}

	@Test
	public void logSplitterStartsANodeAtEachChangeOfSourceAndEndsAtOutgoingMessages() throws Exception {
		String dir = tmp.getRoot().getPath();
		new LogSplitter().split(wholeLog(), dir + "/summary.log", dir + "/detail.log");

		// in order of the log, not by request: XGate until the first "Outgoing message", with the agent and
		// the entry of another source nested in it; then the rest of r1, one node per source
		XDocument summary = read(dir + "/summary.log");
		NodeList top = summary.selectNodeList("/x:logs/x:node");
		assertEquals(3, top.getLength());
		String[] ids = {"XGate", AGENT, "XGate"};
		for (int i = 0; i < 3; i++) {
			assertEquals(ids[i], ((Element) top.item(i)).getAttribute("id"));
		}
		// Node 1 holds XGate entries 1, 2 and 7 and ends at entry 7, the first outgoing message.
		// Its agent node holds entries 3, 5 and 6 and, nested in it, entry 4.
		assertEquals(3, summary.selectNodeList("/x:logs/x:node[1]/x:log").getLength());
		assertEquals(3, summary.selectNodeList("/x:logs/x:node[1]/x:node[@id='" + AGENT + "']/x:log").getLength());
		assertEquals("License Manager", summary.selectString("/x:logs/x:node[1]/x:node/x:node/@id"));
		assertEquals(0, summary.selectNodeList("//x:details").getLength());
		// a new detail file after each top-level node ends
		int[] entries = {7, 1, 1};
		for (int i = 0; i < 3; i++) {
			File detail = new File(((Element) top.item(i)).getAttribute("detailFile"));
			// Detail files are named from detail.log with a running number before the extension,
			// given as a canonical path.
			assertEquals(new File(dir, "detail" + (i + 1) + ".log").getCanonicalPath(), detail.getPath());
			assertEquals(entries[i], read(detail.getPath()).selectNodeList("/x:logs/x:log/x:details").getLength());
		}
		// A fourth detail file is opened after the last node ends but receives no entries.
		assertFalse(FileUtils.readFileToString(new File(dir, "detail4.log"), "UTF-8").contains("<log "));
	}
}
