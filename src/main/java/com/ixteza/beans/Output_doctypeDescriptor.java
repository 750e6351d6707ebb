package com.ixteza.beans;

/**
 * Class Output_doctypeDescriptor.
 */
public class Output_doctypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field nsPrefix
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName
     */
    private java.lang.String xmlName;

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public Output_doctypeDescriptor() {
        super();
        // This descriptor matches output_doctype only in the xgate namespace, not the xfactory one
        // used by the layer and other_resource descriptors.
        nsURI = "http://www.ixteza.com/xgate";
        xmlName = "output_doctype";
        
        //-- set compositor
        setCompositorAsSequence();
        // desc, handler and fieldValidator are reused for all four fields. Each block must attach
        // its handler, register the descriptor and set its validator before the next one reassigns
        // them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler         handler        = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        
        //-- initialize attribute descriptors
        
        //-- _doctype_system
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_doctype_system", "doctype_system", org.exolab.castor.xml.NodeType.Attribute);
        // Immutable: the String is replaced through setValue rather than changed in place.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Output_doctype target = (Output_doctype) object;
                return target.getDoctype_system();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Output_doctype target = (Output_doctype) object;
                    target.setDoctype_system( (java.lang.String) value);
                } catch (Exception ex) {
                    // Any failure, including a non-String value, becomes IllegalStateException
                    // holding only ex.toString(), without the original stack trace.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Null: the attribute String is set directly, and no object is built here.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _doctype_system
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _doctype_public
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_doctype_public", "doctype_public", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Output_doctype target = (Output_doctype) object;
                return target.getDoctype_public();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Output_doctype target = (Output_doctype) object;
                    target.setDoctype_public( (java.lang.String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _doctype_public
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _condition
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_condition", "condition", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Output_doctype target = (Output_doctype) object;
                return target.getCondition();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Output_doctype target = (Output_doctype) object;
                    target.setCondition( (java.lang.String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _condition
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Nothing is configured on the validator, so only its defaults apply to condition.
        desc.setValidator(fieldValidator);
        
        //-- initialize content descriptors
        
        //-- _content
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_content", "PCDATA", org.exolab.castor.xml.NodeType.Text);
        // The element text (PCDATA) is bound to a primitive boolean. Castor converts the text to
        // Boolean before setValue, so this handler only boxes and unboxes.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Output_doctype target = (Output_doctype) object;
                // Boxes through the shared Boolean constants, so the result is never null even
                // when no text was read.
                return (target.getContent() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    // A value that is not a Boolean fails the cast below and is rethrown as
                    // IllegalStateException.
                    Output_doctype target = (Output_doctype) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    // Because null is skipped above, an element without usable text leaves content
                    // unchanged instead of resetting it.
                    target.setContent( ((java.lang.Boolean)value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // No EnumFieldHandler wrapper is needed, since the text arrives already converted to
        // Boolean.
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _content
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    } //-- com.ixteza.beans.Output_doctypeDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned here, so this returns null and Output_doctype has no identity
        // field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.ixteza.beans.Output_doctype.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix is never assigned, so this returns null and the prefix is left to the
        // marshaller; nsURI alone fixes the xgate namespace.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor validates itself through XMLClassDescriptorImpl, using the
        // FieldValidators attached in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
