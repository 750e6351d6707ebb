package com.ixteza.xlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteza.ExampleApp;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.BehindLicence;
import com.ixteza.xplatform.XPlatform;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XLogTest {

	private static final String AGENT = "echo-main-echoes-echo";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The example's morphyc.xml in tmp, in this mode, with this logging section. */
	private String morphyc(String mode, String logging) throws IOException {
		String morphyc = ExampleApp.copyTo(tmp.getRoot());
		String text = FileUtils.readFileToString(new File(morphyc), "UTF-8").replace("mode=\"static\"", "mode=\"" + mode + "\"")
				.replaceAll("(?s)<platform_logging.*</administration_logging>", logging);
		FileUtils.writeStringToFile(new File(morphyc), text, "UTF-8");
		return morphyc;
	}

	private String platformLogging(String level) {
		return "<platform_logging log=\"true\" check_log_overrides=\"true\"><log_destination>p/platform.log</log_destination>"
				+ "<log_level>" + level + "</log_level><override agent_id=\"echo-main-echoes\" log_level=\"debug\"/>"
				+ "</platform_logging>";
	}

	private String log(String file) throws IOException {
		return FileUtils.readFileToString(new File(tmp.getRoot(), file), "UTF-8");
	}

	private void echo(XPlatform xp) {
		assertTrue(xp.service(AGENT, new XDocument(new File("example/request.xml")), new XDocument(), "echo",
				new RequestIdentification("s1", "r1")));
	}

	@Test
	public void eachLoggingWritesItsDestinationAtItsLevelWithOverridesByAgentId() throws Exception {
		XPlatform xp = BehindLicence.start(morphyc("static", platformLogging("info")
				+ "<development_logging log=\"true\" check_log_overrides=\"true\">"
				+ "<log_destination>d/development.log</log_destination><log_agent_messages>false</log_agent_messages>"
				+ "<override agent_id=\"echo-main\" log_agent_messages=\"true\"/></development_logging>"
				+ "<administration_logging log=\"true\"><log_destination>a/administration.log</log_destination>"
				+ "<log_session_activity>true</log_session_activity><log_cache_activity>false</log_cache_activity>"
				+ "</administration_logging>"));
		try {
			echo(xp);
		} finally {
			xp.shutdown();
		}
		// platform: info, and debug for the agents under the override only
		String platform = log("p/platform.log");
		assertTrue(platform, platform.contains("<level>Debug</level><source>" + AGENT
				+ "</source><message>xplatform.startup.stanadardagentinitialised</message>"));
		assertFalse(platform, platform.contains("<level>Debug</level><source>com.ixteza.xplatform.ConfigParser</source>"));
		assertFalse(platform, platform.contains("Agent Message") || platform.contains("<level>Session</level>"));
		// development: agent messages, turned on by the override
		String development = log("d/development.log");
		assertTrue(development, development.contains("<level>Agent Message</level><source>" + AGENT
				+ "</source><message>incoming</message><request_identification><request_id>r1</request_id>"));
		assertTrue(development, development.contains("<message>outgoing</message>"));
		assertTrue(development, development.contains("<text>Hello XPlatform</text>"));
		assertFalse(development, development.contains("<level>Debug</level>"));
		// administration: session activity, no cache activity
		String administration = log("a/administration.log");
		assertTrue(administration, administration.contains("<level>Session</level>"));
		assertFalse(administration, administration.contains("<level>Cache</level>") || administration.contains("Agent"));
	}

	@Test
	public void refreshLogSettingsAppliesAChangedLevel() throws Exception {
		String morphyc = morphyc("on-demand", platformLogging("fatal").replace(" check_log_overrides=\"true\"", ""));
		XPlatform xp = BehindLicence.start(morphyc);
		try {
			assertFalse(log("p/platform.log").contains("<level>"));
			FileUtils.writeStringToFile(new File(morphyc), FileUtils.readFileToString(new File(morphyc), "UTF-8")
					.replace("<log_level>fatal</log_level>", "<log_level>debug</log_level>"), "UTF-8");
			xp.refreshLogSettings();
			// on demand, the first request creates the agent, which logs at debug
			echo(xp);
			assertTrue(log("p/platform.log").contains("<level>Debug</level><source>" + AGENT + "</source>"));
		} finally {
			xp.shutdown();
		}
	}
	@Test
	public void aLogWhoseFileCannotBeCreatedLeavesTheOthersWorking() throws Exception {
		tmp.newFile("blocked");
		XPlatform xp = BehindLicence.start(morphyc("static", platformLogging("info")
				+ "<development_logging log=\"true\"><log_destination>blocked/development.log</log_destination>"
				+ "<log_agent_messages>true</log_agent_messages></development_logging>"));
		try {
			echo(xp);
		} finally {
			xp.shutdown();
		}
		assertTrue(log("p/platform.log").contains("<level>Debug</level><source>" + AGENT + "</source>"));
	}
}
