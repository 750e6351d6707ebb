package com.ixteza.beans;

/**
 * Class Xgate_pluginsDescriptor.
 */
public class Xgate_pluginsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public Xgate_pluginsDescriptor() {
        // Descriptor for the Xgate_plugins bean. nsURI and xmlName make it the "plugins" element
        // in the xgate namespace. nsPrefix is never assigned here, so getNameSpacePrefix returns
        // null.
        super();
        nsURI = "http://www.ixteza.com/xgate";
        xmlName = "plugins";
        
        //-- set compositor
        setCompositorAsSequence();
        // These three locals are reused for every field. Each block sets up and registers desc,
        // then attaches its validator, before desc is reassigned. Under the sequence compositor,
        // the order of the addFieldDescriptor calls is the expected child order: sxforms,
        // soap_preprocessing, set_locale, ensure_html_response, output_doctype, custom_plugins.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler         handler        = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _sxforms
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Sxforms.class, "_sxforms", "sxforms", org.exolab.castor.xml.NodeType.Element);
        // Handler for the optional sxforms child element. getValue returns whatever getSxforms
        // holds, null included.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return target.getSxforms();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, including a ClassCastException from a wrong target or value type,
                // is rethrown as IllegalStateException carrying only the original exception's
                // text.
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    target.setSxforms( (com.ixteza.beans.Sxforms) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Supplies the empty Sxforms object that Castor fills while unmarshalling the child
            // element.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.ixteza.beans.Sxforms();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _sxforms
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // The validator is attached without any occurrence bounds being set here.
        desc.setValidator(fieldValidator);
        
        //-- _soap_preprocessing
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_soap_preprocessing", "soap_preprocessing", org.exolab.castor.xml.NodeType.Element);
        // Boolean fields are declared with Boolean.TYPE, so the bean holds a primitive. getValue
        // boxes it into the shared TRUE or FALSE constants.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return (target.getSoap_preprocessing() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    // A null value has already returned, leaving the bean's previous value in
                    // place. A non-Boolean value fails the cast and surfaces as
                    // IllegalStateException.
                    target.setSoap_preprocessing( ((java.lang.Boolean)value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A primitive field has no child object to build, so there is nothing to
                // instantiate.
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _soap_preprocessing
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _set_locale
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_set_locale", "set_locale", org.exolab.castor.xml.NodeType.Element);
        // Same primitive-boolean pattern as soap_preprocessing. A null value leaves set_locale
        // unchanged.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return (target.getSet_locale() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    target.setSet_locale( ((java.lang.Boolean)value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _set_locale
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _ensure_html_response
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_ensure_html_response", "ensure_html_response", org.exolab.castor.xml.NodeType.Element);
        // Same primitive-boolean pattern as soap_preprocessing. A null value leaves
        // ensure_html_response unchanged.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return (target.getEnsure_html_response() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    target.setEnsure_html_response( ((java.lang.Boolean)value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _ensure_html_response
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _output_doctypeList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Output_doctype.class, "_output_doctypeList", "output_doctype", org.exolab.castor.xml.NodeType.Element);
        // Handler for the repeated output_doctype element. The field name carries the List suffix,
        // while the XML name is singular.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return target.getOutput_doctype();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    // Each call appends one item instead of replacing the field, so three
                    // output_doctype elements produce three addOutput_doctype calls.
                    target.addOutput_doctype( (com.ixteza.beans.Output_doctype) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.ixteza.beans.Output_doctype();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        // Marked multivalued so that each output_doctype occurrence is handed to setValue
        // separately.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _output_doctypeList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        
        //-- _custom_plugins
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.ixteza.beans.Custom_plugins.class, "_custom_plugins", "custom_plugins", org.exolab.castor.xml.NodeType.Element);
        // Handler for the single optional custom_plugins child, built the same way as sxforms.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Xgate_plugins target = (Xgate_plugins) object;
                return target.getCustom_plugins();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Xgate_plugins target = (Xgate_plugins) object;
                    target.setCustom_plugins( (com.ixteza.beans.Custom_plugins) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.ixteza.beans.Custom_plugins();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.ixteza.com/xgate");
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _custom_plugins
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    } //-- com.ixteza.beans.Xgate_pluginsDescriptor()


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
        // This descriptor has no parent class descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned in this class, so this returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        // The bean class that this descriptor marshals and unmarshals.
        return com.ixteza.beans.Xgate_plugins.class;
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
