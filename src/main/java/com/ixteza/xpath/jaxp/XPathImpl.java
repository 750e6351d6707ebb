package com.ixteza.xpath.jaxp;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Morphyc basic implementation of the XPath interface.
 * <p/>
 * <br>
 * <p/>
 * The created XPathImpl object is not thread safe. It should not be shared
 * across multiple threads. The implementation holds a compiled xpath
 * expression.
  */
public class XPathImpl implements XPath {

    ////////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////////

    /** The actual xpath string which this XPathImpl represents */
    private String xpath;

    /** The xpath as an XPathExpression for fast execution time */
    private XPathExpression expression;


    ////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Recommended constructor. Takes in a reference to the xpath expression.
     *
     * @param expression the XPathExpression for this xpath.
     * @param xpath XPath expression in string format.
     */
    XPathImpl(XPathExpression expression, String xpath) {
        // The compiled expression is shared by all calls on this object, which is why instances
        // must not be used from several threads.
        this.expression = expression;
        this.xpath = xpath;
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
        try {
            // A result that is not a node set throws, and the expression is evaluated again as
            // STRING. Numbers and booleans are therefore returned as their string form.
            return expression.evaluate(contextNode, XPathConstants.NODESET);
        } catch (XPathExpressionException xpe) {
            try {
                return expression.evaluate(contextNode, XPathConstants.STRING);
            } catch (XPathExpressionException xpe2) {
                throw new XPathException(toString(), xpe2);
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
            throws XPathException {
        try {
            // evaluate(Node) gives the same result as evaluating with XPathConstants.STRING.
            return expression.evaluate(contextNode);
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
            return (NodeList)expression.evaluate(contextNode, XPathConstants.NODESET);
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
            return (Node)expression.evaluate(contextNode, XPathConstants.NODE);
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

}
