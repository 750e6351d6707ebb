package com.ixteza.beans;

/**
 * Class Resource_poolsDescriptor.
 */
public class Resource_poolsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    private java.lang.String nsPrefix;

    /**
     * The child resource_pool elements use the same namespace through setNameSpaceURI below, so
     * change both together.
     */
    private java.lang.String nsURI = "http://www.vendor.example/schema";

    private java.lang.String xmlName = "resource_pools";

    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    /**
     * Both fields are filled lazily without locking, so a concurrent first use can call
     * classForName more than once and store the result again.
     */
    static java.lang.Class topLevelResourcePoolTypeClass;
    static java.lang.Class resourcePoolsClass;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Resource_poolsDescriptor() {
        super();

        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc =
            null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize element descriptors

        // -- _resource_poolList
        desc =
            new org.exolab.castor.xml.util.XMLFieldDescriptorImpl((topLevelResourcePoolTypeClass == null 
                ? (topLevelResourcePoolTypeClass = classForName("com.ixteza.beans.TopLevelResourcePoolType"))
                : topLevelResourcePoolTypeClass), "_resource_poolList", "resource_pool", org.exolab.castor.xml.NodeType.Element);
        // getValue returns the whole pool collection. setValue adds one pool per call and appends
        // it rather than replacing the collection.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue(java.lang.Object object)
                throws IllegalStateException
            {
                Resource_pools target = (Resource_pools) object;
                return target.getResource_pool();
            }
            public void setValue(java.lang.Object object, java.lang.Object value)
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Resource_pools target = (Resource_pools) object;
                    target.addResource_pool( (TopLevelResourcePoolType) value);
                } catch (Exception ex) {
                    // Any failure, including a ClassCastException for a value that is not a
                    // TopLevelResourcePoolType, is rethrown with only its text. The cause is not
                    // chained.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Each resource_pool element becomes a plain TopLevelResourcePoolType, not a
                // Resource_pool.
                return new TopLevelResourcePoolType();
            }
        };
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.vendor.example/schema");
        // The unmarshaller calls setValue once per resource_pool element instead of once for the
        // list.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero resource_pool elements are accepted, and no maximum is set.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } // -- com.ixteza.beans.Resource_poolsDescriptor()

    // -----------/

    // - Methods -/

    // -----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    } // -- org.exolab.castor.mapping.AccessMode getAccessMode()

    /**
     * Method getExtends.
     * 
     * @return the extends element defined in the XML Schema for
     * this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return null;
    } // -- org.exolab.castor.mapping.ClassDescriptor getExtends()

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return identity;
    } // -- org.exolab.castor.mapping.FieldDescriptor getIdentity()

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        // Resolved by name on the first call and cached in resourcePoolsClass for later calls.
        return (resourcePoolsClass == null
            ? (resourcePoolsClass = classForName("com.ixteza.beans.Resource_pools"))
            : resourcePoolsClass);
    } // -- java.lang.Class getJavaClass()

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    } // -- java.lang.String getNameSpacePrefix()

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    } // -- java.lang.String getNameSpaceURI()

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        return this;
    } // -- org.exolab.castor.xml.TypeValidator getValidator()

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    } // -- java.lang.String getXMLName()

    /**
     * Method classForName.
     * 
     * @param className
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            try {
            // Uses the loader of this class and initializes the named class.
            return java.lang.Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A missing class is reported as an Error that carries the ClassNotFoundException
                // as its cause.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught unchanged, without wrapping it or declaring it.
            throw rethrow(t);
        }
    }

// Rethrows the given throwable without declaring it as checked.
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // T is erased, so this cast never fails and t is thrown as it is. The RuntimeException return
    // type only lets callers write throw rethrow(t).
    throw (T) t;
}

}
