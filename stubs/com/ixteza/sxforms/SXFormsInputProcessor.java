/*
 * Stand-in for the vendor's server-side XForms product (sxforms), which is
 * not part of this project. Only what XGate calls is here.
 */
package com.ixteza.sxforms;

import com.ixteza.utils.xml.DOMUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.util.XMLChar;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds request fields into an XForms instance. A field is bound when its name
 * is an absolute path into the instance: element names from the root down,
 * optionally ending in an attribute, e.g. <code>/order/customer/@id</code>.
 * The first step names the instance root. Each value of the field sets one
 * element of that name (an attribute takes the values joined by spaces).
 */
public class SXFormsInputProcessor {

	/** Remove the fields that were bound into the instance from the request */
	private boolean removeField;

	/** Mark the fields that could not be bound (xg:unbound="true") */
	private boolean markUnbound;

	public void setRemoveField(boolean removeField) {
		this.removeField = removeField;
	}

	public void setMarkUnbound(boolean markUnbound) {
		this.markUnbound = markUnbound;
	}

	boolean getRemoveField() {
		return removeField;
	}

	boolean getMarkUnbound() {
		return markUnbound;
	}

	/**
	 * Binds a field into the instance.
	 *
	 * @param instance the instance so far, null if there is none yet
	 * @param name the name of the field
	 * @param values the values of the field (String)
	 * @return the instance holding the field (a new one if instance was null),
	 * or null when the field does not bind
	 */
	Document bind(Document instance, String name, List values) {
		List steps = parsePath(name);
		if (steps == null) {
			return null;
		}
		String rootName = (String) steps.get(0);
		if (instance == null) {
			instance = DOMUtils.newDocument();
			instance.appendChild(instance.createElementNS(null, rootName));
		} else if (!rootName.equals(localName(instance.getDocumentElement()))) {
			return null;
		}

		Element node = instance.getDocumentElement();
		for (int i = 1; i < steps.size() - 1; i++) {
			List children = childElements(node, (String) steps.get(i));
			node = children.isEmpty() ? appendElement(node, (String) steps.get(i)) : (Element) children.get(0);
		}

		String last = (String) steps.get(steps.size() - 1);
		if (steps.size() == 1) {
			DOMUtils.setText(node, join(values));
		} else if (last.startsWith("@")) {
			node.setAttributeNS(null, last.substring(1), join(values));
		} else {
			List existing = childElements(node, last);
			Element target = null;
			for (int i = 0; i < values.size(); i++) {
				if (i < existing.size()) {
					target = (Element) existing.get(i);
				} else {
					// further values go after the last element of the same name
					Element previous = target;
					target = appendElement(node, last);
					if (previous != null) {
						node.insertBefore(target, previous.getNextSibling());
					}
				}
				DOMUtils.setText(target, (String) values.get(i));
			}
			for (int i = values.size(); i < existing.size(); i++) {
				node.removeChild((Node) existing.get(i));
			}
		}
		return instance;
	}

	/**
	 * Splits /a/b/@c into its steps, or returns null when the name is not such a path.
	 */
	private static List parsePath(String name) {
		if (name == null || !name.startsWith("/") || name.length() < 2) {
			return null;
		}
		String[] parts = name.substring(1).split("/", -1);
		List steps = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			String step = parts[i];
			if (step.startsWith("@") && i == parts.length - 1 && i > 0) {
				if (!XMLChar.isValidNCName(step.substring(1))) {
					return null;
				}
			} else if (!XMLChar.isValidNCName(step)) {
				return null;
			}
			steps.add(step);
		}
		return steps;
	}

	private static String localName(Node node) {
		return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
	}

	private static List childElements(Element parent, String name) {
		List found = new ArrayList();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(child))) {
				found.add(child);
			}
		}
		return found;
	}

	/**
	 * Appends a child element in the parent's namespace.
	 */
	private static Element appendElement(Element parent, String name) {
		String qname = (parent.getPrefix() != null) ? parent.getPrefix() + ":" + name : name;
		Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), qname);
		parent.appendChild(child);
		return child;
	}

	private static String join(List values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append((String) values.get(i));
		}
		return sb.toString();
	}
}
