package com.ixteza.xpath.jaxp;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * A thread safe version of XPathImpl. This implementation makes use of thread
 * local storage to cache xpath expressions on a per thread per xpath basis.
  */
public class ThreadSafeXPathImpl implements XPath {

    ////////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////////

    /** The actual xpath string which this XPathImpl represents */
    private String xpath;

    /** The namespace resolver for this xpath */
    private NamespaceContextImpl namespaceContext;

    /** The variable resolver for this xpath */
    private VariableResolverImpl variableResolver;


    ////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Recommended constructor. Takes the xpath string and the resolvers used
     * when compiling it.
     *
     * @param xpath XPath expression in string format.
     * @param namespaceContext the namespace resolver for this xpath.
     * @param variableResolver the variable resolver for this xpath.
     */
    ThreadSafeXPathImpl(String xpath, NamespaceContextImpl namespaceContext, VariableResolverImpl variableResolver) {
        // Only the source text and resolver references are kept. Compilation happens once per
        // thread on first use, so an invalid expression is reported by the first select call in
        // each thread, not here.
        this.xpath = xpath;
        this.namespaceContext = namespaceContext;
        this.variableResolver = variableResolver;
    }


    /**
     * Execute the XPath based on the given context node and return the result as
     * an Object. If the results are a node set then NodeList is returned, if the
     * result is a single string that string is returned.
     *
     * @param contextNode the node to start the search from.
     *
     * @return Object containing the result.
     * 
     * @throws XPathException occurs when execution of xpath fails.
     */
    public Object selectObject(Node contextNode)
            throws XPathException {
        // xp stays null if getXPath rethrows a compile error. The fallback call then throws
        // NullPointerException, which is wrapped into XPathException below.
        XPathExpression xp = null;
        try {
            xp = getXPath();
            // A result that is not a node set makes this throw XPathExpressionException. The
            // expression is then evaluated a second time as STRING.
            return xp.evaluate(contextNode, XPathConstants.NODESET);
        } catch (XPathExpressionException xpe) {
            try {
                return xp.evaluate(contextNode, XPathConstants.STRING);
            } catch (XPathExpressionException xpe2) {
                throw new XPathException(toString(), xpe2);
            } catch (NullPointerException npe) {
                throw new XPathException(toString(), npe);
            }
        }
    }


    /**
     * Execute the XPath based on the given context node and return the result as
     * an String.
     *
     * @param contextNode the node to start the search from.
     *
     * @return result as a string.
     * 
     * @throws XPathException occurs when execution of xpath fails.
     */
    public String selectString(Node contextNode)
            throws XPathException{
        try {
            // STRING applies the XPath string conversion: a node set yields the string value of
            // its first node in document order.
            return (String)getXPath().evaluate(contextNode, XPathConstants.STRING);
        } catch (XPathExpressionException xpe) {
            throw new XPathException(toString(), xpe);
        }
    }


    /**
     * Execute the XPath based on the given context node and return the result as
     * an NodeIterator.
     *
     * @param contextNode the node to start the search from.
     *
     * @return result as a NodeIterator.
     *
     * @throws XPathException occurs when execution of xpath fails.
     */
    public NodeIterator selectNodeIterator(Node contextNode)
            throws XPathException {
        throw new UnsupportedOperationException(
                "Method selectNodeIterator() not yet implemented.");
    }


    /**
     * Execute the XPath based on the given context node and return the result as
     * a node list. If the result of the xpath is not a node set then an exception
     * occurs, see selectObject() for more details.
     *
     * @param contextNode the node to start the search from.
     *
     * @return result as a node list.
     * 
     * @throws XPathException occurs when execution of xpath fails.
     */
    public NodeList selectNodeList(Node contextNode)
            throws XPathException {
        try {
            // An expression whose result is not a node set throws here and surfaces as
            // XPathException.
            return (NodeList)getXPath().evaluate(contextNode, XPathConstants.NODESET);
        } catch (XPathExpressionException xpe) {
            throw new XPathException(toString(), xpe);
        }
    }
	
	
	/**
	 * Execute the XPath based on the given context node and return the result as
	 * a single node. If the result of the xpath contains multiple nodes then the first node
	 * from the node list is returned.
	 * 
	 * @param contextNode the node to start the search from.
	 *
	 * @return Returns a single node as the result of the query.
	 * 
	 * @throws XPathException occurs when execution of xpath fails.
	 */
	public Node selectSingleNode(Node contextNode)
	        throws XPathException {
        try {
            // NODE yields the first node in document order, or null when the node set is empty.
            return (Node)getXPath().evaluate(contextNode, XPathConstants.NODE);
        } catch (XPathExpressionException xpe) {
            throw new XPathException(toString(), xpe);
        }
	}
	
	
	/**
	 * Return the xpath as a string.
	 * 
	 * @return xpath as a string.
	 */
	public String toString() {
	    return xpath;
	}


    ////////////////////////////////////////////////////////////////////////////////////
    // ThreadLocal Pool Methods
    ////////////////////////////////////////////////////////////////////////////////////

    private XPathExpression getXPath() throws XPathExpressionException {
        // The first get() in a thread runs initialValue. Later calls reuse the stored value, so a
        // compile error is rethrown on every call in that thread without recompiling.
        Object x = tlx.get();
        if (x instanceof XPathExpression) {
            return (XPathExpression)x;
        } else {
            throw (XPathExpressionException)x;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////////////

    private ThreadLocalXPath tlx = new ThreadLocalXPath();

    /**
     * Each thread gets its own factory, XPath and compiled expression, because the JAXP objects
     * are not thread safe.
     */
    private class ThreadLocalXPath extends ThreadLocal {

        public Object initialValue() {
            try {
                XPathFactory factory = XPathFactory.newInstance();
                javax.xml.xpath.XPath xp = factory.newXPath();
                xp.setNamespaceContext(namespaceContext);
                xp.setXPathVariableResolver(variableResolver);
                return xp.compile(xpath);
            } catch (XPathExpressionException e) {
                // initialValue cannot throw a checked exception, so the failure is stored as the
                // value and rethrown by getXPath.
                return e;
            }
        }
    }

}
