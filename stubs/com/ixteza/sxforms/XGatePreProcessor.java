/*
 * Stand-in for the vendor's server-side XForms product (sxforms), which is
 * not part of this project. Only what XGate calls is here.
 */
package com.ixteza.sxforms;

import com.ixteza.Namespaces;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;

/**
 * Holds the XPaths that locate the fields of an XGate request
 * (xg:attributes/xg:attribute, their names and values) and the XForms
 * instance posted back with it (xg:xform_instance).
 */
public class XGatePreProcessor {

	/** Factory for the XPaths, knowing the xg prefix */
	private XPathFactory xpathFactory;

	/** Selects the fields of the request, from the document */
	private XPath attributesXPath;

	/** Selects the name of a field, from the field */
	private XPath nameXPath;

	/** Selects the value of a single valued field, from the field */
	private XPath valueXPath;

	/** Selects the posted XForms instance, from the document */
	private XPath xformContainerXPath;

	/** Selects the values of a multi valued field, from the field */
	private XPath attributeValuesXPath;

	/** Remove the posted XForms instance from the request once read */
	private boolean removeXPaths;

	public XGatePreProcessor() {
		xpathFactory = XPathFactory.newInstance();
		xpathFactory.addNamespace(Namespaces.XGATE_PREFIX, Namespaces.XGATE);
	}

	public XPathFactory getXPathFactory() {
		return xpathFactory;
	}

	public void setAttributesXPath(XPath attributesXPath) {
		this.attributesXPath = attributesXPath;
	}

	public void setNameXPath(XPath nameXPath) {
		this.nameXPath = nameXPath;
	}

	public void setValueXPath(XPath valueXPath) {
		this.valueXPath = valueXPath;
	}

	public void setXFormContainerXPath(XPath xformContainerXPath) {
		this.xformContainerXPath = xformContainerXPath;
	}

	public void setAttributeValuesXPath(XPath attributeValuesXPath) {
		this.attributeValuesXPath = attributeValuesXPath;
	}

	public void setRemoveXPaths(boolean removeXPaths) {
		this.removeXPaths = removeXPaths;
	}

	XPath getAttributesXPath() {
		return attributesXPath;
	}

	XPath getNameXPath() {
		return nameXPath;
	}

	XPath getValueXPath() {
		return valueXPath;
	}

	XPath getXFormContainerXPath() {
		return xformContainerXPath;
	}

	XPath getAttributeValuesXPath() {
		return attributeValuesXPath;
	}

	boolean getRemoveXPaths() {
		return removeXPaths;
	}
}
