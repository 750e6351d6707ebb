/*
 * Describes to the Castor XML framework how a Partner_nodes bean maps to the partner_nodes element
 * in its namespace, with a repeated child element, partner_node. When reading, newInstance creates
 * each Partner_node and setValue appends it with addPartner_node, so the list fills in document
 * order. When writing, getValue supplies the current contents as an array. Unlike the action list,
 * this child is optional, so an empty partner_nodes is valid.
 */
package com.ixteza.beans;

/**
 * Class Partner_nodesDescriptor.
 */
public class Partner_nodesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// ------------------------------/
	// - Member Variables -/
	// ------------------------------/

	private java.lang.String nsPrefix;

	private java.lang.String nsURI = "http://www.ixteza.com/xfactory";

	private java.lang.String xmlName = "partner_nodes";

	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Partner_nodesDescriptor() {
		super();
		// Children are handled as an ordered sequence.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.xml.XMLFieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- _partner_nodeList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(

				com.ixteza.beans.Partner_node.class, "_partner_nodeList",
				"partner_node", org.exolab.castor.xml.NodeType.Element);
		handler = new org.exolab.castor.xml.XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object)
					throws IllegalStateException {

				com.ixteza.beans.Partner_nodes target = (com.ixteza.beans.Partner_nodes) object;
				return target.getPartner_node();
			}

			public void setValue(java.lang.Object object, java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					com.ixteza.beans.Partner_nodes target = (com.ixteza.beans.Partner_nodes) object;

					// Appends one node per call; earlier entries are kept.
					target.addPartner_node((com.ixteza.beans.Partner_node) value);
				} catch (java.lang.Exception ex) {
					// Wrapping leaves only the original exception's text in the message, so the
					// cause's type and stack trace are lost.
					throw new IllegalStateException(ex.toString());
				}
			}

			public java.lang.Object newInstance(java.lang.Object parent) {
				return new com.ixteza.beans.Partner_node();
			}
		};
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
		// The field is marked multivalued but not required, unlike the action descriptor.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		// -- validation code for: _partner_nodeList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// minOccurs 0 lets validation accept a partner_nodes element that has no partner_node
		// children.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
	} // -- com.ixteza.beans.Partner_nodesDescriptor()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	} // -- org.exolab.castor.mapping.AccessMode getAccessMode()

	/**
	 * Method getExtends
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	} // -- org.exolab.castor.mapping.ClassDescriptor getExtends()

	/**
	 * Method getIdentity
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// Never assigned here, so this returns null.
		return identity;
	} // -- org.exolab.castor.mapping.FieldDescriptor getIdentity()

	/**
	 * Method getJavaClass
	 */
	public java.lang.Class getJavaClass() {
		return com.ixteza.beans.Partner_nodes.class;
	} // -- java.lang.Class getJavaClass()

	/**
	 * Method getNameSpacePrefix
	 */
	public java.lang.String getNameSpacePrefix() {
		// nsPrefix is never set, so no prefix is returned.
		return nsPrefix;
	} // -- java.lang.String getNameSpacePrefix()

	/**
	 * Method getNameSpaceURI
	 */
	public java.lang.String getNameSpaceURI() {
		return nsURI;
	} // -- java.lang.String getNameSpaceURI()

	/**
	 * Method getValidator
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// Returns itself so the registered field validators run during validation.
		return this;
	} // -- org.exolab.castor.xml.TypeValidator getValidator()

	/**
	 * Method getXMLName
	 */
	public java.lang.String getXMLName() {
		return xmlName;
	} // -- java.lang.String getXMLName()

}
