package com.ixteza.testapp;

import com.ixteza.engine.Engine;
import com.ixteza.engine.StreamEngine;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xplatform.JController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;

/**
 * The engine classes of the test application, named by runtime_instance in its patterns.
 */
public final class AppEngines {

	private AppEngines() {
	}

	/** Answers <upper>PREFIX + REQUEST TEXT</upper>, the prefix read from its logicsheet. */
	public static class Upper implements Engine {
		private String prefix;

		public void init(XDocument logicsheet, XAgentCallback agent) {
			// The prefix is the logicsheet root's prefix attribute, read once at init and used for
			// every request.
			prefix = ((Element) logicsheet.getRootNode()).getAttribute("prefix");
		}

		public void execute(RequestIdentification id, XDocument in, XDocument out, String action) {
			// The whole text content of the request, trimmed and upper-cased in the default
			// locale; markup is dropped.
			String text = in.getRootNode().getTextContent().trim().toUpperCase();
			out.setDocument(DOMUtils.newDocument("<upper>" + prefix + text + "</upper>"));
		}

		public void freeEngine() {
		}
	}

	/** A JController: greets the user of the form, keeps the name in the session cache, moves to page done. */
	public static class Form extends JController {
		protected XDocument handleRequest(XDocument data, Map control, String action) {
			// The user's name is kept in the session under user, so later requests of the same
			// session can read it.
			getSession().setValue("user", control.get("user"));
			// The platform moves to page done after this answer.
			setNextPage("done");
			return new XDocument("<hello>" + action + " " + control.get("user") + "</hello>");
		}
	}

	/** A StreamEngine: copies the request stream, upper-cased. */
	public static class Copy extends Upper implements StreamEngine {
		/**
		 * Copy extends Upper, so it shares Upper's init and document execute and adds the stream
		 * forms.
		 */
		public void execute(RequestIdentification id, InputStream in, OutputStream out, String action) {
			try {
				out.write(IOUtils.toString(in, "UTF-8").toUpperCase().getBytes("UTF-8"));
			} catch (IOException e) {
				// Wrapped unchecked because this execute declares no checked exception.
				throw new IllegalStateException(e);
			}
		}

		public void execute(RequestIdentification id, InputStream in, XDocument out, String action) {
			// A stream request is parsed into a document and handled by Upper's document execute.
			execute(id, new XDocument(in), out, action);
		}

		public void execute(RequestIdentification id, XDocument in, OutputStream out, String action) {
			// A document request is serialized and handled by the stream copy above.
			execute(id, new java.io.ByteArrayInputStream(in.toString().getBytes()), out, action);
		}
	}
}
