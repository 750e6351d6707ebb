/*
 * Builds Jaxen DOMXPath expressions, each given the factory's current namespace context and its
 * one shared variable context. Prefixes and variables should be registered before newXPath, since
 * each new expression takes whatever context objects the factory holds at that moment.
 * setNamespacePrefix replaces the namespace context with a new object, while addNamespace and
 * addVariable change the existing ones in place.
 */
package com.ixteza.xpath.jaxen;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;
import com.ixteza.xpath.XPathFactory;

import java.util.HashMap;
import java.util.Map;

import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.SimpleVariableContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of <code>XPathFactory</code>
 */
public class XPathFactoryImpl extends XPathFactory {

    private NamespaceContext namespaceContext;
    private SimpleVariableContext variableContext;

    public XPathFactoryImpl() {
        namespaceContext = new SimpleNamespaceContext();

        variableContext = new SimpleVariableContext();

    }

    public XPath newXPath( String xpath ) throws XPathException {
        try {
            // The DOMXPath constructor parses the text, so a syntax error is thrown here and
            // wrapped together with the expression string.
            org.jaxen.XPath xpathExpression = new DOMXPath( xpath );

            xpathExpression.setNamespaceContext( namespaceContext );
            xpathExpression.setVariableContext( variableContext );
            return new XPathImpl( xpathExpression, xpath );
        }
        catch ( JaxenException t ) {
            throw new XPathException( xpath, t );
        }
        catch ( Exception e ) {
            throw new XPathException( xpath, e );
        }
    }

    public XPath newXPath( String xpath, boolean requireThreadSafety ) throws XPathException {
        // The thread-safety flag has no effect; both overloads build the same kind of expression.
        return newXPath( xpath );
    }

    public void setNamespacePrefix( Map map ) {
        namespaceContext = new SimpleNamespaceContext( map );
    }

    public void setNamespacePrefix( Node namespaceContext ) {
        NamedNodeMap nnm = namespaceContext.getAttributes();
        HashMap prefixMap = new HashMap();

        // getAttributes() returns null for nodes that are not elements
        if ( nnm != null ) {
            for ( int i = 0; i < nnm.getLength(); i++ ) {
                Node attr = nnm.item( i );
                String aname = attr.getNodeName();
                // Only attributes of the form xmlns:prefix are taken. For example,
                // xmlns:SOAP="uri" maps SOAP to uri, while a default xmlns attribute is skipped.
                boolean isPrefix = aname.startsWith( "xmlns:" );
                if ( isPrefix ) {
                    int index = aname.indexOf( ':' );
                    String prefix = aname.substring( index + 1 );
                    String namespace = attr.getNodeValue();
                    prefixMap.put( prefix, namespace );
                }
            }
        }

        // The new map replaces all earlier prefixes, including any added with addNamespace.
        setNamespacePrefix( prefixMap );
    }

    public void addNamespace( String prefix, String namespaceUri ) {
        if ( namespaceContext == null )
            namespaceContext = new SimpleNamespaceContext();
        // A prefix is added only when the current context is a SimpleNamespaceContext.
        if ( namespaceContext instanceof SimpleNamespaceContext ) {
            ( (SimpleNamespaceContext)namespaceContext ).addNamespace( prefix, namespaceUri );
        }
    }

    public void addVariable( String name, Object value ) {
        variableContext.setVariableValue( name, value );
    }
}
