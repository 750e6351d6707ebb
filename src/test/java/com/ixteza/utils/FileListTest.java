package com.ixteza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainPrintsTheFilesAndWithSTheSubdirectoriesAsXml() throws Exception {
		tmp.newFile("a.txt");
		tmp.newFolder("sub");
		tmp.newFile("sub/b&c.txt");
		String dir = tmp.getRoot().getPath();

		NodeList folders = run(dir).getElementsByTagName("folder");
		assertEquals(1, folders.getLength());
		assertEquals(dir, ((Element) folders.item(0)).getAttribute("name"));
		assertEquals("a.txt", folders.item(0).getTextContent().trim());

		folders = run(dir, "s").getElementsByTagName("folder");
		assertEquals(2, folders.getLength());
		assertEquals(dir + File.separator + "sub", ((Element) folders.item(1)).getAttribute("name"));
		assertEquals("b&c.txt", ((Element) folders.item(1)).getElementsByTagName("file").item(0).getTextContent());

		// a path that is no directory is listed as an empty folder
		folders = run(dir + File.separator + "missing").getElementsByTagName("folder");
		assertEquals(1, folders.getLength());
		assertEquals(0, ((Element) folders.item(0)).getElementsByTagName("file").getLength());
	}

	@Test
	public void mainWithoutArgumentsPrintsItsUsage() throws Exception {
		// main ends with System.exit, so it runs in its own JVM as a user runs it
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), FileList.class.getName()).redirectErrorStream(true).start();
		String printed = IOUtils.toString(p.getInputStream(), "UTF-8");
		assertEquals(1, p.waitFor());
		assertTrue(printed, printed.startsWith("Usage: java FileList <directory> <s>"));
	}

	/** runs main and parses what it prints, so the output must be well-formed */
	private static Document run(String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream oldOut = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			FileList.main(args);
		} finally {
			System.setOut(oldOut);
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray()));
	}
}
