package com.ixteza.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixteza.xpath.jaxen.XPath_Tester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class XPathFactoryTest {

	private static final String PROPERTY = "com.ixteza.xpath.XPathFactory";

	private static final String XML = "<m:morphyc xmlns:m='urn:m' xmlns:x='urn:x'>"
			+ "<m:project name='a'><x:loc>dirA</x:loc></m:project>"
			+ "<m:project name='b'><x:loc>dirB</x:loc></m:project></m:morphyc>";

	@Test
	public void jaxenByDefaultAndJaxpByPropertySelectWithNamespacePrefixes() throws Exception {
		Document doc = parse(XML);
		System.clearProperty(PROPERTY);
		assertEquals(com.ixteza.xpath.jaxen.XPathFactoryImpl.class, XPathFactory.newInstance().getClass());
		selectsWithPrefixes(doc);
		System.setProperty(PROPERTY, "com.ixteza.xpath.jaxp.XPathFactoryImpl");
		try {
			assertEquals(com.ixteza.xpath.jaxp.XPathFactoryImpl.class, XPathFactory.newInstance().getClass());
			selectsWithPrefixes(doc);
		} finally {
			System.clearProperty(PROPERTY);
		}
	}

	/** selects nodes, strings and node lists through the factory that newInstance() gives */
	private void selectsWithPrefixes(Document doc) {
		String impl = XPathFactory.newInstance().getClass().getName();
		XPathFactory added = XPathFactory.newInstance();
		added.addNamespace("p", "urn:m");
		added.addNamespace("q", "urn:x");
		for (boolean threadSafe : new boolean[] {false, true}) {
			assertEquals(impl, "dirB", added.newXPath("/p:morphyc/p:project[2]/q:loc", threadSafe).selectString(doc));
			assertEquals(impl, 2, added.newXPath("//p:project", threadSafe).selectNodeList(doc).getLength());
			assertEquals(impl, "loc",
					added.newXPath("//p:project[@name='a']/q:loc", threadSafe).selectSingleNode(doc).getLocalName());
		}

		Map shared = new HashMap();
		shared.put("p", "urn:m");
		XPathFactory mapped = XPathFactory.newInstance();
		mapped.setNamespacePrefix(shared);
		mapped.addNamespace("q", "urn:x");
		assertEquals(impl, "dirA", mapped.newXPath("/p:morphyc/p:project[1]/q:loc").selectString(doc));
		assertEquals(impl + " must copy the caller's map", 1, shared.size());

		XPathFactory fromNode = XPathFactory.newInstance();
		fromNode.setNamespacePrefix(doc.getDocumentElement());
		assertEquals(impl, "b", fromNode.newXPath("/m:morphyc/m:project[x:loc='dirB']/@name").selectString(doc));

		try {
			added.newXPath("//p:project[");
			fail(impl + " accepted a bad expression");
		} catch (XPathException e) {
			assertEquals("//p:project[", e.getXPathStr());
		}
	}

	@Test
	public void xpathTesterMainPrintsTheFibonacciNumbers() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream oldOut = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			XPath_Tester.main(new String[] {"src/test/resources/xpath/fibonacci.xml"});
		} finally {
			System.setOut(oldOut);
		}
		String printed = out.toString();
		String[] parts = printed.split("\nTesting for ");
		assertEquals(printed, 6, parts.length);
		assertTrue(printed, parts[1].startsWith("selectNodeList()") && parts[1].contains("<fibonacci index=\"5\">5</fibonacci>"));
		assertTrue(printed, parts[2].startsWith("selectSingleNode()") && parts[2].contains("<Fibonacci_Numbers"));
		assertTrue(printed, parts[3].contains("f:fibonacci[2]"));
		assertTrue(printed, parts[5].startsWith("selectObject()") && parts[5].contains("<Fibonacci_Numbers"));
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}
