package com.ixteza.xplatform;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.StandardXAgent;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Test helper: the test projects of src/test/resources/agents (app-main: nodes upper, form, copy,
 * echo, lost, link; lib-main: upper; old-main: an old blueprint) copied beside a morphyc.xml,
 * and the platform started from it behind the licence, shut down after each test.
 */
public abstract class TestProjects {

	static final String APP = "<project name='app-main' location='app'/>";
	static final String LIB = "<project name='lib-main' location='lib'/>";
	/** Default pool 1..2; the node with the missing engine class and the stream node are not pooled. */
	static final String POOLING = "<pooling pooled='true' min='1' max='2'>"
			+ "<override node_id='app-main-nodes-lost' pooled='false' min='0' max='0'/>"
			+ "<override node_id='app-main-nodes-copy' pooled='false' min='0' max='0'/></pooling>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	XPlatform xp;

	@After
	public void shutdown() {
		if (xp != null) {
			xp.shutdown();
		}
	}

	/** Writes a morphyc.xml beside a copy of the test projects and returns its path. */
	String morphyc(String mode, String xplatform, String projects) throws Exception {
		FileUtils.copyDirectory(new File("src/test/resources/agents"), tmp.getRoot());
		File f = new File(tmp.getRoot(), "morphyc.xml");
		FileUtils.writeStringToFile(f, "<morphyc xmlns='http://www.ixteza.com/xfactory'><xplatform mode='" + mode
				+ "'>" + xplatform + "<platform_logging log='true' output_to_screen='false'><log_destination>"
				+ "logs/platform.log</log_destination><log_level>info</log_level></platform_logging></xplatform>"
				+ "<blueprints>" + projects + "</blueprints></morphyc>", "UTF-8");
		return f.getPath();
	}

	String platformLog() throws Exception {
		return FileUtils.readFileToString(new File(tmp.getRoot(), "logs/platform.log"), "UTF-8");
	}

	/** Services <q>text</q> and returns the answer's text, or null when the service refused. */
	String ask(String node, String action, String text) {
		XDocument response = new XDocument();
		boolean ok = xp.service(node, new XDocument("<q>" + text + "</q>"), response, action, new RequestIdentification("s1"));
		return ok ? response.getRootNode().getTextContent() : null;
	}

	StandardXAgent agent(String node) {
		return (StandardXAgent) xp.getXAgentRM().getXAgent(node);
	}
}
