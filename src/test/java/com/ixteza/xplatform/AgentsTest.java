package com.ixteza.xplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.w3c.dom.Document;

/** Agents from blueprints behind the licence: modes, custom and built-in engines, links, SpecUpdater, report. */
public class AgentsTest extends TestProjects {

	@Test
	public void staticOnDemandAndDynamicModesCreateAgentsAndRefuseUnknownNodes() throws Exception {
		String[] modes = {"static", "on-demand", "dynamic"};
		for (int i = 0; i < modes.length; i++) {
			tmp.delete();
			tmp.create();
			xp = BehindLicence.start(morphyc(modes[i], POOLING, APP));
			assertEquals(modes[i], i == 0 ? 6 : 0, xp.getXAgentRM().getXAgentsCount());
			assertEquals("app:HI", ask("app-main-nodes-upper", "upper", "hi"));
			XAgent first = xp.getXAgentRM().getXAgent("app-main-nodes-upper");
			assertEquals("app:AGAIN", ask("app-main-nodes-upper", "upper", "again"));
			if (i < 2) {
				assertSame(modes[i], first, xp.getXAgentRM().getXAgent("app-main-nodes-upper"));
			} else {
				assertNotSame(first, xp.getXAgentRM().getXAgent("app-main-nodes-upper"));
			}
			assertNull(ask("app-main-nodes-nosuchnode", "upper", "hi"));
			assertTrue(platformLog().contains("xplatform.servicerequest.xagentmissing"));
			xp.shutdown();
			xp = null;
		}
	}

	@Test(timeout = 20000)
	public void customEnginesServeXmlAndStreamActionsAndAMissingEngineClassFailsCleanly() throws Exception {
		XPlatformLauncher xpl = BehindLicence.launcher(morphyc("static", POOLING, APP));
		Field platform = XPlatformLauncher.class.getDeclaredField("xplatform");
		platform.setAccessible(true);
		xp = (XPlatform) platform.get(xpl);
		Document response = DOMUtils.newDocument();
		// JController: the form's control values in, greeting in the data, next page, user kept in the session
		String mvc = "xmlns:mvc='http://www.ixteza.com/mvc'";
		assertTrue(xpl.service("app-main-nodes-form", DOMUtils.newDocument("<mvc:eForm " + mvc + "><mvc:Control>"
				+ "<mvc:action>hello</mvc:action><mvc:Page>start.xsl</mvc:Page><mvc:user>ann</mvc:user></mvc:Control>"
				+ "<mvc:Data/></mvc:eForm>"), response, "submit", "s1"));
		XDocument answer = new XDocument(response);
		answer.addNamespace("mvc", "http://www.ixteza.com/mvc");
		assertEquals("hello ann", answer.selectString("/mvc:eForm/mvc:Data/hello"));
		assertEquals("done.xsl", answer.selectString("/mvc:eForm/mvc:Control/mvc:Page"));
		assertEquals("ann", xp.getCacheManager().getSessionCacheManager().getSessionCache("s1").getValue("user"));
		// a stream action through the StreamEngine; on an engine that is no StreamEngine it fails
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(xpl.service("app-main-nodes-copy", new ByteArrayInputStream("<a>x</a>".getBytes()), out, "copy", "s1"));
		assertEquals("<A>X</A>", out.toString());
		for (int i = 0; i < 3; i++) { // more than the pool's max: each failure gives its engine back
			assertFalse(xpl.service("app-main-nodes-upper", new ByteArrayInputStream("<a/>".getBytes()), out, "raw", "s1"));
		}
		assertTrue(platformLog().contains("xplatform.xagent.standard.notstreamengine"));
		// an engine class that cannot be found: logged, the request fails
		assertFalse(xpl.service("app-main-nodes-lost", DOMUtils.newDocument("<q>x</q>"), response, "upper", "s1"));
		assertTrue(platformLog().contains("xplatform.customengine.notfound"));
	}

	@Test
	public void specUpdaterRewritesAnOldBlueprintAndItsViewLayerXsl() throws Exception {
		xp = BehindLicence.start(morphyc("static", POOLING, "<project name='old-main' location='old'/>"));
		File old = new File(tmp.getRoot(), "old");
		XDocument blueprint = new XDocument(new File(old, "blueprint.xml"));
		blueprint.addNamespace("x", "http://www.ixteza.com/xfactory");
		assertEquals("5.0", blueprint.selectString("/x:blueprint/x:instance[@id='main']/@metadata_version"));
		assertFalse(FileUtils.readFileToString(new File(old, "views/page.xsl"), "UTF-8").contains("namespace=\"\""));
		assertTrue(FileUtils.readFileToString(new File(old, "other/page.xsl"), "UTF-8").contains("namespace=\"\""));
	}

	@Test
	public void interProjectLinkAnswersFromTheOtherProject() throws Exception {
		xp = BehindLicence.start(morphyc("on-demand", POOLING, APP + LIB));
		assertEquals("lib:HI", ask("app-main-nodes-link", "upper", "hi"));
	}

	@Test
	public void xengineNodeEchoesAndTheReportListsAgentsAssetsAndCaches() throws Exception {
		xp = BehindLicence.start(morphyc("static", POOLING, APP));
		assertEquals("echo me", ask("app-main-nodes-echo", "echo", "echo me"));
		xp.getCacheManager().getSessionCacheManager().newSessionCache("s9");
		XDocument report = new XDocument(xp.getReport());
		report.addNamespace("x", "http://www.ixteza.com/xfactory");
		assertEquals("6", report.selectString("/x:xplatform_info/x:xagents_info/@total_nodes"));
		assertEquals("xengine node", "1", report.selectString(
				"/x:xplatform_info/x:xagents_info/x:xagent_info[@name='app-main-nodes-echo']/pool_info/@min"));
		assertEquals("app-main-nodes-echo-view.xsl", report.selectString("//x:assets_info/x:asset_info/@name"));
		assertEquals("s9", report.selectString("//x:cache_info/x:sessions_info/x:session_info/@session_id"));
	}
}
