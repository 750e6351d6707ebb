package com.ixteza.beans;

/**
 * Class EngineDescriptor.
 */
public class EngineDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public EngineDescriptor() {
        super();
        // Maps the "engine" element in the xfactory namespace to the Engine class.
        nsURI = "http://www.ixteza.com/xfactory";
        xmlName = "engine";
        
        //-- set compositor
        setCompositorAsSequence();
        // desc, handler and fieldValidator are reused for each field. Each block must be fully
        // wired before the next reassignment.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler         handler        = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        
        //-- initialize attribute descriptors
        
        //-- _type
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.types.EngineTypeType.class, "_type", "type", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Engine target = (Engine) object;
                return target.getType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Engine target = (Engine) object;
                    // The cast to EngineTypeType works because the EnumFieldHandler wrapper below
                    // converts the attribute string first.
                    target.setType( (com.ixteza.beans.types.EngineTypeType) value);
                } catch (Exception ex) {
                    // Cast or setter failures are rethrown as IllegalStateException carrying only
                    // the message text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Attribute values need no new object, so null is returned.
                return null;
            }
        };
        // EnumFieldHandler converts between the attribute text and EngineTypeType. Registering the
        // raw handler instead would pass a String into the cast above.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(com.ixteza.beans.types.EngineTypeType.class, handler));
        desc.setImmutable(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _type
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_instance
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_instance", "runtime_instance", org.exolab.castor.xml.NodeType.Attribute);
        // runtime_instance is read as a plain string with no type conversion.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Engine target = (Engine) object;
                return target.getRuntime_instance();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Engine target = (Engine) object;
                    target.setRuntime_instance( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_instance
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- initialize element descriptors
        
        //-- _logicsheet
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Logicsheet.class, "_logicsheet", "logicsheet", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Engine target = (Engine) object;
                return target.getLogicsheet();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Engine target = (Engine) object;
                    target.setLogicsheet( (com.ixteza.beans.Logicsheet) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A fresh Logicsheet is returned so the nested element can be unmarshalled into it
                // before setValue stores it.
                return new com.ixteza.beans.Logicsheet();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
        // At most one logicsheet element is mapped to this field.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _logicsheet
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _other_resources
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Other_resources.class, "_other_resources", "other_resources", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Engine target = (Engine) object;
                return target.getOther_resources();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Engine target = (Engine) object;
                    target.setOther_resources( (com.ixteza.beans.Other_resources) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A fresh Other_resources is returned for the nested element before setValue
                // stores it.
                return new com.ixteza.beans.Other_resources();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
        // At most one other_resources element is mapped to this field.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _other_resources
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    } //-- com.ixteza.beans.EngineDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null access mode and null extends mean no base descriptor and no explicit access mode.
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
        // identity is never assigned in this class, so this always returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.ixteza.beans.Engine.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix is never assigned here, so this always returns null.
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
        // The descriptor acts as its own type validator.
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
