package com.ixteza.xpath;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Callers get an implementation only through newInstance. Namespace and variable settings belong
 * to that factory instance.
 */
public abstract class XPathFactory {

    /**
     * Obtain a new instance of a <code>XPathFactory</code>.
     * This static method creates a new factory instance.
     * This method uses the following ordered lookup procedure to determine
     * the <code>XPathFactory</code> implementation class to
     * load:
     * <ul>
     * <li>
     * Use the com.ixteza.xpath.XPathFactory system property.
     * </li>
     * <li>
     * Use the default Jaxen based implementation.
     * </li>
     * </ul>
     *<p>
     *Example of creating an XPathFactory instance:
     * <pre>
     * XPathFactory xpathFactory = XPathFactory.newInstance();
     * </pre>
     *@return a new instance of a <code>XPathFactory</code>.
     */
    public static XPathFactory newInstance() {

        final String defaultImplFactory = "com.ixteza.xpath.jaxen.XPathFactoryImpl";
        final String XPATH_FACTORY_PROPERTY = "com.ixteza.xpath.XPathFactory";

        // The system property overrides the Jaxen default. The named class needs a public
        // no-argument constructor, and each call builds a new, unshared instance.
        String factoryName = System.getProperty( XPATH_FACTORY_PROPERTY, defaultImplFactory );

        try {

            Class factory = Class.forName( factoryName );
            // A class that is not an XPathFactory fails this cast with a ClassCastException, which
            // none of the handlers below catch.
            return (XPathFactory)factory.newInstance();
        }
        catch ( ClassNotFoundException e ) {
            System.out.println( "Unexpected error, can't find class: " + factoryName );
            e.printStackTrace();
            // Lookup failures raise Error rather than XPathException, so a catch of Exception does
            // not stop them. All three cases report "Can't find class".
            throw new Error( "Can't find class: " + factoryName );
        }
        catch ( java.lang.IllegalAccessException e ) {
            System.out.println( "Illegal Access problem: " + factoryName );
            e.printStackTrace();
            throw new Error( "Can't find class: " + factoryName );
        }
        catch ( java.lang.InstantiationException e ) {
            System.out.println( "Instantion problem: " + factoryName );
            e.printStackTrace();
            throw new Error( "Can't find class: " + factoryName );
        }
    }

    /**
     * Sets the prefixResover, which is used to resolve prefix to namespace URI.
     * @param prefixResolver to resolve prefix to namespace URI.
     */
    public abstract void setNamespacePrefix( Map prefixResolver );

    /**
     * Set the namespace prefixes of current XPath xml document.
     * @param node the node maintaining the prefix to namespace mapping of the
     * document.
     */
    public abstract void setNamespacePrefix( Node node );

    /**
     * Add a namespace prefix and namespaceUri pair to the context.
     */
    public abstract void addNamespace( String namespacePrefix, String Uri );

    /**
     * Create a new instance of an XPath.
     * @param xpathStr XPath expression to be parsed.
     * @throws XPathException if the xpath expression does not follow the
     * language spec.
     */
    public abstract XPath newXPath( String xpathStr ) throws XPathException;


    /**
     * Create a new instance of an XPath, stating whether thread safety
     * is required.
     */
    public abstract XPath newXPath( String newStr, boolean requireThreadSafety ) throws XPathException;

    /**
     * Add a variable name and value pair to the context.
     */
    public abstract void addVariable( String name, Object value );

}
