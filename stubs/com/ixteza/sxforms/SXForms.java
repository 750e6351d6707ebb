/*
 * Stand-in for the vendor's server-side XForms product (sxforms), which is
 * not part of this project. Only what XGate calls is here.
 */
package com.ixteza.sxforms;

import com.ixteza.Namespaces;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.concurrent.ThreadLocalUtils;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Server-side XForms for XGate. On input it builds the XForms instance of a
 * request: the instance posted back with it (xg:xform_instance), with the
 * request fields whose names are paths into it bound in (see
 * {@link SXFormsInputProcessor}). On output it writes that instance into the
 * response (into its empty xform:instance element, or a new one under the root),
 * unless the response carries an instance of its own.
 */
public class SXForms {

	/**
	 * The instance of the request being processed by the current thread
	 * (input and output of one request run on the same thread):
	 * { RequestIdentification, Document }.
	 */
	private static final ThreadLocal current = new ThreadLocal();

	/** Source id for the log */
	private String id;

	private XLog log;

	private XGatePreProcessor preProcessor;

	private SXFormsInputProcessor inputProcessor = new SXFormsInputProcessor();

	public SXForms(String id, XLog log) {
		this.id = id;
		this.log = log;
	}

	/**
	 * Sets the XPaths used to read requests.
	 *
	 * @throws SXFormsParserException if the XPaths for the fields or their names are missing
	 */
	public void setInputPreProcessor(XGatePreProcessor preProcessor) throws SXFormsParserException {
		if (preProcessor == null || preProcessor.getAttributesXPath() == null
				|| preProcessor.getNameXPath() == null || preProcessor.getValueXPath() == null) {
			throw new SXFormsParserException("sxforms needs the XPaths of the fields, their names and their values");
		}
		this.preProcessor = preProcessor;
	}

	public SXFormsInputProcessor getInputProcessor() {
		return inputProcessor;
	}

	/**
	 * Builds the XForms instance of the request.
	 *
	 * @param message the request (xg:attributes)
	 * @return the instance, or null when the request has none and binds no field
	 */
	public Node processInput(Document message, RequestIdentification reqId) {
		current.remove();
		Document instance = null;

		if (preProcessor.getXFormContainerXPath() != null) {
			Node container = preProcessor.getXFormContainerXPath().selectSingleNode(message);
			if (container != null) {
				instance = readInstance(container, reqId);
				if (preProcessor.getRemoveXPaths()) {
					container.getParentNode().removeChild(container);
				}
			}
		}

		NodeList found = preProcessor.getAttributesXPath().selectNodeList(message);
		List fields = new ArrayList();
		for (int i = 0; i < found.getLength(); i++) {
			fields.add(found.item(i));
		}
		for (int i = 0; i < fields.size(); i++) {
			Element field = (Element) fields.get(i);
			Document bound = inputProcessor.bind(instance, preProcessor.getNameXPath().selectString(field), values(field));
			if (bound != null) {
				instance = bound;
				if (inputProcessor.getRemoveField()) {
					field.getParentNode().removeChild(field);
				}
			} else if (inputProcessor.getMarkUnbound()) {
				field.setAttributeNS(Namespaces.XGATE, Namespaces.XGATE_PREFIX + ":unbound", "true");
			}
		}

		if (instance != null) {
			current.set(new Object[] {reqId, instance});
			ThreadLocalUtils.valueSet(SXForms.class.getName());
			if (log != null) {
				log.debug(id, "XPlatform.SXForms.InstanceBuilt", new XDocument(instance), reqId);
			}
		}
		return instance;
	}

	/**
	 * Writes the instance built for the request into the response.
	 */
	public void processOutput(Document response, RequestIdentification reqId) {
		Object[] built = (Object[]) current.get();
		current.remove();
		if (built == null || response == null || response.getDocumentElement() == null) {
			return;
		}
		RequestIdentification builtFor = (RequestIdentification) built[0];
		if (builtFor != reqId && (builtFor == null || reqId == null
				|| builtFor.getRequestId() == null || !builtFor.getRequestId().equals(reqId.getRequestId()))) {
			return;
		}

		Node target = response.getElementsByTagNameNS(Namespaces.XFORMS, "instance").item(0);
		if (target == null) {
			target = response.createElementNS(Namespaces.XFORMS, Namespaces.XFORMS_PREFIX + ":instance");
			response.getDocumentElement().appendChild(target);
		}
		if (firstElement(target) == null) {
			target.appendChild(response.importNode(((Document) built[1]).getDocumentElement(), true));
		}
	}

	/**
	 * Reads the posted instance: the element inside the container, or its text parsed.
	 */
	private Document readInstance(Node container, RequestIdentification reqId) {
		Node root = firstElement(container);
		if (root != null) {
			Document instance = DOMUtils.newDocument();
			instance.appendChild(instance.importNode(root, true));
			return instance;
		}
		String text = DOMUtils.getText(container).trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			return DOMUtils.newDocument(text);
		} catch (RuntimeException re) {
			if (log != null) {
				log.warning(id, "XPlatform.SXForms.InvalidInstance", re, reqId);
			}
			return null;
		}
	}

	/**
	 * The values of a field: its xg:value children, or else its own value.
	 */
	private List values(Element field) {
		List values = new ArrayList();
		if (preProcessor.getAttributeValuesXPath() != null) {
			NodeList valueNodes = preProcessor.getAttributeValuesXPath().selectNodeList(field);
			for (int i = 0; i < valueNodes.getLength(); i++) {
				values.add(DOMUtils.getText(valueNodes.item(i)));
			}
		}
		if (values.isEmpty()) {
			values.add(preProcessor.getValueXPath().selectString(field));
		}
		return values;
	}

	private static Node firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return child;
			}
		}
		return null;
	}
}
