package com.ixteza.xplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteza.ExampleApp;
import com.ixteza.utils.xml.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XPlatformLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainRefusesWithoutLicenceAndWritesNoResponse() throws Exception {
		String morphyc = ExampleApp.copyTo(tmp.getRoot());
		File response = new File(tmp.getRoot(), "response.xml");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream oldOut = System.out, oldErr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
		try {
			XPlatformLauncher.main(new String[] {morphyc, "example/request.xml", response.getPath(),
					"echo-main-echoes-echo", "echo"});
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		assertTrue(out.toString(), out.toString().contains("An error occurrred during processing : "));
		// the licence check refuses the example's blueprint, which is no licensed product
		assertTrue(out.toString(), out.toString().contains("at com.ixteza.utils.xWing.validateBlueprints"));
		assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), "logs/platform.log"), "UTF-8")
				.contains("The XPlatform licence is invalid"));
		assertFalse(response.exists());
	}

	@Test
	public void serviceAnswersThroughTheXEngineNodeBehindTheLicence() throws Exception {
		XPlatformLauncher xpl = BehindLicence.launcher(ExampleApp.copyTo(tmp.getRoot()));
		try {
			Document request = DOMUtils.newDocument(new FileInputStream("example/request.xml"));
			Document response = DOMUtils.newDocument();
			assertTrue(xpl.service("echo-main-echoes-echo", request, response, "echo", "s1"));
			assertEquals("greeting", response.getDocumentElement().getLocalName());
			assertEquals("Hello XPlatform", response.getDocumentElement().getTextContent().trim());

			// an entity reference of the request is written back once, without its replacement text again
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertTrue(xpl.service("echo-main-echoes-echo", new ByteArrayInputStream(("<!DOCTYPE greeting "
					+ "[<!ENTITY who 'XPlatform'>]><greeting><text>Hello &who;</text></greeting>").getBytes("UTF-8")), out, "echo", "s1"));
			assertTrue(out.toString(), out.toString("UTF-8").contains("<text>Hello &who;</text>"));

			out = new ByteArrayOutputStream();
			assertFalse(xpl.service("echo-main-echoes-nosuchnode", new FileInputStream("example/request.xml"), out, "echo", "s1"));
			assertFalse(xpl.service("echo-main-echoes-nosuchnode", request, response, "echo", "s1"));
			assertFalse(xpl.service("echo-main-echoes-nosuchnode", new FileInputStream("example/request.xml"), response, "echo", "s1"));
		} finally {
			xpl.shutdown();
		}
	}
}
