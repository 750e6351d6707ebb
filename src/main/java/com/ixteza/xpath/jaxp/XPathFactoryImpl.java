package com.ixteza.xpath.jaxp;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;
import com.ixteza.xpath.XPathFactory;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A factory for generating XPath objects from xpath strings.
  */
public class XPathFactoryImpl extends XPathFactory {

    ////////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////////

    private javax.xml.xpath.XPathFactory factory;

    private NamespaceContextImpl namespaceContext;

    private VariableResolverImpl variableResolver;


    ////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance of this class.
     */
    public XPathFactoryImpl() {
    	// Each factory starts with an empty namespace context and variable resolver of its own.
    	factory = javax.xml.xpath.XPathFactory.newInstance();
        namespaceContext = new NamespaceContextImpl();
        variableResolver = new VariableResolverImpl();
    }
    
    
    /**
     * Creates an XPath object which represents the xpath string.
     * <p/>
     * This method uses the variable resolver and namespace resolver set on the
     * factory.
     *
     * @param xpath xpath to represent in an XPath object.
     *
     * @return XPath to represent this xpath.
     *
     * @throws XPathException occurs when xpath is invalid.
     */
    public XPath newXPath(String xpath) throws XPathException {
        // The expression is compiled here with the resolvers current at this moment, so an invalid
        // xpath fails at creation time. compile throws NullPointerException for a null string;
        // that case is also wrapped.
        try {
            javax.xml.xpath.XPath xp = factory.newXPath();
            xp.setNamespaceContext(namespaceContext);
            xp.setXPathVariableResolver(variableResolver);
            XPathExpression xpathExpression = xp.compile(xpath);
            return new XPathImpl(xpathExpression, xpath);
        } catch (XPathExpressionException xpe) {
            throw new XPathException(xpath, xpe);
        } catch (NullPointerException e) {
            throw new XPathException(xpath, e);
        }
    }


    /**
     * Creates an XPath object which represents the xpath string.
     * <p/>
     * This method uses the variable resolver and namespace resolver set on the
     * factory.
     *
     * @param xpath xpath to represent in an XPath object.
     * @param requireThreadSafety true if an thread safe version is required.
     *
     * @return XPath to represent this xpath.
     *
     * @throws XPathException occurs when xpath is invalid.
     */
    public XPath newXPath(String xpath, boolean requireThreadSafety)
            throws XPathException {
        if (requireThreadSafety) {
            // The thread-safe form defers compilation, so an invalid xpath is not reported here
            // but on its first evaluation.
            return new ThreadSafeXPathImpl(xpath, namespaceContext, variableResolver);
        } else {
            return newXPath(xpath);
        }
    }

    
    /**
     * Set the namespace resolver for the xpath. The namespace is resolved at creation time
     * of the xpath so all xpaths created from this factory will use the same
     * namespace resolver. This means that shared xpaths must have the same
     * namespace requirements.
     *
     * @param namespacePrefixes map of namespace Prefixes (key) to namespace URIs (value).
     * All given namespaces must be unique.
     */
    public void setNamespacePrefix(Map namespacePrefixes) {
        // A new context object replaces the old one instead of being cleared. Xpaths created
        // earlier keep the context they were given.
        namespaceContext = new NamespaceContextImpl();
        namespaceContext.addNamespaces(namespacePrefixes);
    }


    /**
     * Set the namespace resolver for the xpath. The namespace is resolved at creation time
     * of the xpath so all xpaths created from this factory will use the same
     * namespace resolver. This means that shared xpaths must have the same
     * namespace requirements.
     *
     * @param namespaceContext node which contains name space attribute mappings.
     */
    public void setNamespacePrefix(Node namespaceContext) {
    	// Only attributes named "xmlns:prefix" are copied; a plain "xmlns" default namespace is
    	// ignored. For example, xmlns:a="urn:x" maps prefix "a" to "urn:x".
    	NamedNodeMap nnm = namespaceContext.getAttributes();

   		HashMap prefixMap = new HashMap();
    	// Nodes without attributes give null here. The result is then an empty map, which still
    	// replaces the current context.
    	if (nnm != null) {
	    	for (int i = 0; i < nnm.getLength(); i++) {
	    		Node attr = nnm.item(i);
		    	String aname = attr.getNodeName();
		    	boolean isPrefix = aname.startsWith("xmlns:");
		    	if (isPrefix) {
		    		// The prefix is everything after the first colon.
		    		int index = aname.indexOf(':');
		    		String prefix = aname.substring(index+1);
		    		String namespace = attr.getNodeValue();
			    	prefixMap.put(prefix, namespace);
		    	}
	    	}
    	}
    	setNamespacePrefix(prefixMap);
    }


    /**
     * Add an namespace (namespace Prefix, namespace URI pair) to the name space resolver
     * for all xpaths created by this factory.
     *
     * @param prefix prefix of namespace to add.
     * @param namespaceUri namespace URI bound to this prefix.
     */
    public void addNamespace(String prefix, String namespaceUri) {
        // This adds to the context object shared by every xpath created since the last
        // setNamespacePrefix call.
        namespaceContext.addNamespace(prefix, namespaceUri);
    }

    /**
     * Add an variable (and value) to the variable resolver for all
     * xpaths created by this factory.
     * 
     * @param name name of variable to bind to value.
     * @param value value to be bound to name.
     */
	public void addVariable(String name, Object value) {
		// The resolver object is never replaced and is consulted at evaluation time. A variable
		// added here is therefore visible to all xpaths from this factory, including earlier ones.
		variableResolver.addVariable(name, value);
	}

}
