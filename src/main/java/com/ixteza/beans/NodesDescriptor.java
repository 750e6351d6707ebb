/*
 * Tells Castor how a Nodes object maps to a "nodes" element in the xfactory namespace, whose
 * content is a sequence of zero or more "node" child elements. The constructor registers one
 * multivalued field descriptor. Its handler reads the node collection when marshalling, and when
 * unmarshalling it builds a Node for each child and appends it through addNode. The getters give
 * Castor the element name, namespace and Java class it uses to select this descriptor.
 */
package com.ixteza.beans;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class NodesDescriptor extends XMLClassDescriptorImpl {

	/**
	 * Never assigned, so getNameSpacePrefix returns null and no prefix is fixed here.
	 */
	private java.lang.String nsPrefix;
	private java.lang.String nsURI  = "http://www.ixteza.com/xfactory";
	private java.lang.String xmlName = "nodes";

	/**
	 * Never assigned, so getIdentity returns null and Nodes has no identity field.
	 */
	private XMLFieldDescriptor identity;

	static java.lang.Class nodeClass;
	static java.lang.Class nodesClass;


	public NodesDescriptor() {
		super();

		setCompositorAsSequence();

		//-- initialize element and attribute descriptors
		XMLFieldDescriptorImpl        desc        = null;
		XMLFieldHandler               handler     = null;
		FieldValidator                fieldValidator = null;

		//-- _nodeList
		desc = new XMLFieldDescriptorImpl ((nodeClass ==
		   null ? (nodeClass = loadClass("com.ixteza.beans.Node")) : nodeClass), 
		   "_nodeList", "node", NodeType.Element);
		// For each "node" element, newInstance supplies an empty Node, Castor fills it, and then
		// setValue appends it, so list order follows document order.
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Nodes target = (Nodes) object;
				return target.getNode();
			}
			
			public void setValue(Object object, Object value) 
				throws IllegalStateException, IllegalArgumentException {
				try {
					Nodes target = (Nodes) object;
					target.addNode( (Node) value);
				} catch (Exception ex) {
					// Any failure, such as a value that is not a Node, surfaces as
					// IllegalStateException carrying only the original exception's text.
					throw new IllegalStateException(ex.toString());
				}
			}
			
			public Object newInstance( Object parent ) {
				return new Node();
			}
			
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		//-- validation code for: _nodeList
		fieldValidator = new FieldValidator();
		{ //-- local scope
			// Zero occurrences are allowed, so a "nodes" element with no children passes
			// validation.
			fieldValidator.setMinOccurs(0);
		}
		desc.setValidator(fieldValidator);
		
	}
	
	public AccessMode getAccessMode() {
		return null;
	}
	
	public ClassDescriptor getExtends() {
		return null;
	}
	
	public FieldDescriptor getIdentity() {
		return identity;
	}
	
	public Class getJavaClass() {
		return (nodesClass == null ? (nodesClass = loadClass("com.ixteza.beans.Nodes")) : nodesClass);
	}
	
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}
	
	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}
	
	public TypeValidator getValidator() {
		return this;
	}
	
	public java.lang.String getXMLName() {
		return xmlName;
	}

	static java.lang.Class loadClass(java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw (java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e);
		}
		
	}

}
