/*
 * Wraps one parsed Jaxen expression together with its source text and evaluates it against
 * whatever DOM node each call supplies. Each select method converts Jaxen's result into DOM or
 * Java types. Node lists become NodeListImpl, single nodes are cast to Node, and selectString
 * reduces a node set to the text of its first node. Any failure, including a cast error, is
 * rethrown as XPathException carrying the expression text that toString returns.
 */
package com.ixteza.xpath.jaxen;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;

import java.util.List;

import org.jaxen.JaxenException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Implementation of <code>XPath</code>
 */
public class XPathImpl implements XPath {

    private String xpath;
    private org.jaxen.XPath expression;
    
    XPathImpl( org.jaxen.XPath xpath, String xpathStr ) {
        this.expression = xpath;
        this.xpath = xpathStr;
    }
     
    public Object selectObject( Node contextNode ) throws XPathException {
        try {  
            // Evaluate the XPath expression
            Object result = expression.evaluate( contextNode );
        
            // Create a NodeListImpl if it's a list, otherwise return the Object
            if ( result instanceof List ) {
                // A node-set result arrives as a java.util.List and is wrapped by reference.
                NodeListImpl nl = new NodeListImpl( (List)result );
                return nl;
            } else if ( result instanceof Number ) {
                return (Number)result;
            } else if ( result instanceof java.lang.String ) {
                return (String)result;
            } else if ( result instanceof Boolean ) {
                return (Boolean)result;
            }
            // Any result type other than list, number, string or boolean yields null.
            return null;
        }
        catch ( JaxenException je ) {
            // toString supplies the original expression text for the exception.
            throw new XPathException( toString(), je );
        } catch( Exception ex ) {
            throw new XPathException( toString(), ex );
        }
    }
    
    public String selectString( Node contextNode ) throws XPathException {
        try {
            String result = null;
            
            Object evaluateResult = expression.evaluate( contextNode );

            // Use the text of the first node if it's a list, otherwise return the value as a String
            if ( evaluateResult instanceof List ) {
                // An empty node set gives null rather than an empty string.
                if (((List)evaluateResult).isEmpty())
                    return null;
                
                Node targetNode = (Node)((List)evaluateResult).get( 0 );

                if ( targetNode != null ) {
                    // Only the first node in the list is used; for <a>x<b>y</b>z</a> the result is
                    // "xz".
                    result = getTextContents( targetNode );
                }
            } else if ( evaluateResult instanceof Number ) {
                // Numbers are rendered with toString, so a Double of 3 gives "3.0".
                return evaluateResult.toString();
            } else if ( evaluateResult instanceof java.lang.String ) {
                return evaluateResult.toString();
            } else if ( evaluateResult instanceof Boolean ) {
                return evaluateResult.toString();
            }
            // Holds the first node's text here, or null when the result is none of the four
            // handled types.
            return result;
        }
        catch ( JaxenException je ) {
            throw new XPathException( toString(), je );
        } catch( Exception ex ) {
            throw new XPathException( toString(), ex );
        }
    }

    public NodeIterator selectNodeIterator( Node contextNode ) throws XPathException {
        throw new UnsupportedOperationException("Method selectNodeIterator() not yet implemented.");
    }

    public NodeList selectNodeList( Node contextNode ) throws XPathException {
        try {
            // selectNodes returns the node set as a List, which NodeListImpl then exposes.
            List results = expression.selectNodes( contextNode );
            NodeListImpl nl = new NodeListImpl(results);
            return nl;
        }
        catch ( JaxenException je ) {
            throw new XPathException( toString(), je );
        } catch( Exception ex ) {
            throw new XPathException( toString(), ex );
        }
    }

    public Node selectSingleNode( Node contextNode ) throws XPathException {
        try {
            // Gives null when nothing matches. A non-node result such as a number fails the cast,
            // and the generic catch below wraps that failure.
            return (Node) expression.selectSingleNode( contextNode );
        }
        catch ( JaxenException je ) {
            throw new XPathException( toString(), je );
        } catch( Exception ex ) {
            throw new XPathException( toString(), ex );
        }
    }
    
    public String toString() {
        return xpath;
    }

    /**
     * Get the concatenated text of the direct text children of a node.
     * @return the text contents, empty if there are none.
     */
    private String getTextContents(Node targetNode) {
        // Only TEXT_NODE children are joined; element children and CDATA sections, which have
        // their own node types, add nothing.
        StringBuffer contents = new StringBuffer();

        org.w3c.dom.NodeList childNodes = targetNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.TEXT_NODE) {
                contents.append(childNodes.item(i).getNodeValue());
            }
        }
        return contents.toString();
    }
}
