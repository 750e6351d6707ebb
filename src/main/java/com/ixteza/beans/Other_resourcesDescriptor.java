/*
 * Tells Castor how an Other_resources object maps to an "other_resources" element in the xfactory
 * namespace, whose content is a sequence of zero or more "other_resource" child elements. The
 * constructor registers a single multivalued field descriptor, and its handler bridges Castor and
 * the bean's list. When marshalling it reads all entries as an array, and when unmarshalling it
 * creates and appends one Other_resource per child element. The getters report the element name,
 * namespace and Java class that Castor uses to match this descriptor.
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

public class Other_resourcesDescriptor extends XMLClassDescriptorImpl {

	private java.lang.String nsPrefix;
	/**
	 * This matches the namespace given to the child field below, so parent and children share one
	 * namespace.
	 */
	private java.lang.String nsURI  = "http://www.ixteza.com/xfactory";
	private java.lang.String xmlName = "other_resources";

	private XMLFieldDescriptor identity;

	static java.lang.Class other_resourceClass;
	static java.lang.Class other_resourcesClass;


	public Other_resourcesDescriptor() {
		super();

		setCompositorAsSequence();

		//-- initialize element and attribute descriptors
		XMLFieldDescriptorImpl        desc        = null;
		XMLFieldHandler               handler     = null;
		FieldValidator                fieldValidator = null;

		//-- _other_resourceList
		desc = new XMLFieldDescriptorImpl ((other_resourceClass ==
		   null ? (other_resourceClass = loadClass("com.ixteza.beans.Other_resource")) : other_resourceClass), 
		   "_other_resourceList", "other_resource", NodeType.Element);
		// getValue delegates to getOther_resource(), which copies the list into a new array.
		// setValue appends one Other_resource per call, so repeated elements keep their document
		// order.
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Other_resources target = (Other_resources) object;
				return target.getOther_resource();
			}
			
			public void setValue(Object object, Object value) 
				throws IllegalStateException, IllegalArgumentException {
				try {
					Other_resources target = (Other_resources) object;
					target.addOther_resource( (Other_resource) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			
			// Gives Castor a fresh, empty Other_resource to populate for each "other_resource"
			// element before setValue receives it.
			public Object newInstance( Object parent ) {
				return new Other_resource();
			}
			
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		//-- validation code for: _other_resourceList
		fieldValidator = new FieldValidator();
		{ //-- local scope
			// A minimum of zero lets an empty or childless "other_resources" element validate.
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
		// Loads Other_resources on first use and keeps it in the static field, so later calls skip
		// the class lookup.
		return (other_resourcesClass == null ? (other_resourcesClass = loadClass("com.ixteza.beans.Other_resources")) : other_resourcesClass);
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

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
	 * a missing bean class fails as an Error rather than a checked exception.
	 */
	static java.lang.Class loadClass(java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw (java.lang.NoClassDefFoundError)new java.lang.NoClassDefFoundError().initCause(e);
		}
		
	}

}
