package com.ixteza.beans;

/**
 * Class SinkDescriptor.
 */
public class SinkDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public SinkDescriptor() {
        super();
        // Names and namespace are set in the constructor, and nsPrefix is never assigned, so
        // getNameSpacePrefix always returns null.
        nsURI = "http://www.ixteza.com/xfactory";
        xmlName = "sink";
        
        //-- set compositor
        setCompositorAsSequence();
        // desc, handler and fieldValidator are reused for every field below. Each block must
        // assign all three before the next block overwrites them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler         handler        = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        
        //-- initialize attribute descriptors
        
        //-- _pattern_instance_ref
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_pattern_instance_ref", "pattern_instance_ref", org.exolab.castor.xml.NodeType.Attribute);
        // The String attributes are marked immutable before their handler is set. The enum
        // attributes do this after wrapping theirs.
        desc.setImmutable(true);
        // Plain accessor handler: the attribute text arrives as a String and is stored as it is.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getPattern_instance_ref();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setPattern_instance_ref( (java.lang.String) value);
                } catch (Exception ex) {
                    // Any failure, such as a ClassCastException for a non-String value, comes back
                    // as an IllegalStateException carrying only the message. The cause is not
                    // chained. The same holds for every handler below.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Attributes are filled from text, so there is no child object to create. The same
                // holds for every attribute handler below.
                return null;
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _pattern_instance_ref
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // The validator is attached after addFieldDescriptor. It still reaches the registered
        // descriptor because desc is the same object. No occurrence bounds are set.
        desc.setValidator(fieldValidator);
        
        //-- _node_ref
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_node_ref", "node_ref", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getNode_ref();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setNode_ref( (java.lang.String) value);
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
        
        //-- validation code for: _node_ref
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _action_ref
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_action_ref", "action_ref", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getAction_ref();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setAction_ref( (java.lang.String) value);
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
        
        //-- validation code for: _action_ref
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_instance
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_instance", "runtime_instance", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_instance();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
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
        
        //-- _runtime_type
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.types.SinkRuntime_typeType.class, "_runtime_type", "runtime_type", org.exolab.castor.xml.NodeType.Attribute);
        // This inner handler works on SinkRuntime_typeType values. The EnumFieldHandler set below
        // converts between those values and the attribute text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_type();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    // Expects an already converted SinkRuntime_typeType. Raw text reaching this
                    // point would fail the cast and surface as IllegalStateException.
                    target.setRuntime_type( (com.ixteza.beans.types.SinkRuntime_typeType) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // Wraps the inner handler so text is converted through the enum type. Registering the bare
        // handler would pass raw text to the cast above.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(com.ixteza.beans.types.SinkRuntime_typeType.class, handler));
        // Marked immutable only after the wrapper is set, unlike the String attributes.
        desc.setImmutable(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _runtime_type
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_uid
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_uid", "runtime_uid", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_uid();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_uid( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_uid
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_pwd
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_pwd", "runtime_pwd", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_pwd();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_pwd( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_pwd
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_protocol
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.types.SinkRuntime_protocolType.class, "_runtime_protocol", "runtime_protocol", org.exolab.castor.xml.NodeType.Attribute);
        // Same arrangement as runtime_type: the inner handler sees SinkRuntime_protocolType
        // values, and the wrapper set below does the text conversion.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_protocol();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_protocol( (com.ixteza.beans.types.SinkRuntime_protocolType) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // Without this wrapper, raw attribute text would reach the SinkRuntime_protocolType cast
        // in setValue.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(com.ixteza.beans.types.SinkRuntime_protocolType.class, handler));
        desc.setImmutable(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _runtime_protocol
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_isolation_level
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_isolation_level", "runtime_isolation_level", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_isolation_level();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_isolation_level( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_isolation_level
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_driver
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_driver", "runtime_driver", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_driver();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_driver( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_driver
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _runtime_http_hdr
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_runtime_http_hdr", "runtime_http_hdr", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getRuntime_http_hdr();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setRuntime_http_hdr( (java.lang.String) value);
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
        
        //-- validation code for: _runtime_http_hdr
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- initialize element descriptors
        
        //-- _actions
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Actions.class, "_actions", "actions", org.exolab.castor.xml.NodeType.Element);
        // The only child element. Everything above is read from attributes of the sink element
        // itself.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Sink target = (Sink) object;
                return target.getActions();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Sink target = (Sink) object;
                    target.setActions( (com.ixteza.beans.Actions) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A fresh Actions is created for the nested element and then stored through
                // setValue.
                return new com.ixteza.beans.Actions();
            }
        };
        desc.setHandler(handler);
        // The same namespace as the sink element itself.
        desc.setNameSpaceURI("http://www.ixteza.com/xfactory");
        // Single-valued: setValue stores one Actions through setActions and replaces any earlier
        // one.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _actions
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A bare validator with no occurrence bounds set.
        desc.setValidator(fieldValidator);
    } //-- com.ixteza.beans.SinkDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is specified for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null: the described class extends no other descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this always returns null and Sink has no identity field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        // Referenced directly, so no class lookup by name or caching is needed, unlike
        // PluginsDescriptor and Resource_poolsDescriptor.
        return com.ixteza.beans.Sink.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix(
    ) {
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
        // The descriptor serves as its own type validator.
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
