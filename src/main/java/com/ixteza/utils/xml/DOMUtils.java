package com.ixteza.utils.xml;

import com.ixteza.xplatform.XPlatformException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class contains utility methods used to aid in dealing with DOM trees.
 */
public final class DOMUtils
{
    /**
     * This class can never be constructed.
     */
    private DOMUtils()
    {
    }

    /**
     * Returns the <code>Document</code> that a <code>Node</code> is
     * associated with.  If the <code>Node</code> is itself a
     * <code>Document</code>, then that <code>Node</code> is returned.
     *
     * @param node the <code>Node</code> for which the owner document is
     *        desired
     * @return the <code>Document</code> that the node is owned by
     */
    public static Document getOwnerDocument(Node node)
    {
        // A Document is returned as itself because the DOM defines getOwnerDocument() as null for
        // a document node. Any other null owner is passed back as is.
        return (node instanceof Document)
            ? (Document) node : node.getOwnerDocument();
    }

    /**
     * Returns the element node represented by a node.  If the given node is a
     * document, the element returned is the document element; otherwise, the
     * same node is returned.
     *
     * @param node the <code>Node</code> from which an element is requested
     * @return the element represented by the <code>Node</code>
     */
    public static Node getElement(Node node)
    {
        // A node that is not a Document is returned unchanged, even when it is not an element,
        // such as a text node.
        return (node instanceof Document)
            ? ((Document) node).getDocumentElement() : node;
    }

    /**
     * Returns a <code>String</code> representing the text content of a
     * <code>Node</code>.  The text content is all of the child nodes of the
     * element which are of type <code>Node.TEXT_NODE</code> appended
     * together into a single <code>String</code>.
     *
     * @param node the node from which text content is desired
     * @return a <code>String</code> containing the text children of the
     *         <code>Node</code>
     */
    public static String getText(Node node)
    {
        // Only direct Text children are joined. Text inside nested elements and CDATA sections is
        // skipped. With no text children the result is "".
        StringBuffer contents = new StringBuffer();
        NodeList childNodes = node.getChildNodes();

        for (int i=0; i<childNodes.getLength(); i++)
        {
            if (childNodes.item(i).getNodeType() == Node.TEXT_NODE)
            {
                contents.append(childNodes.item(i).getNodeValue());
            }
        }

        return contents.toString();
    }

    /**
     * Sets the text value of a given <code>Node</code>.  All children are
     * removed from the <code>Node</code>, then a <code>Text</code> node is
     * added with the given <code>String</code> value.
     *
     * @param targetNode the <code>Node</code> on which the text is to be set
     * @param text the <code>String</code> containing the text value
     */
    public static void setText(Node targetNode, String text)
    {
        // first, remove all the children from the node
        while (targetNode.hasChildNodes())
        {
            // The first child is always removed because the child list is live. Stepping through
            // it by index would skip every other node.
            targetNode.removeChild(targetNode.getFirstChild());
        }

        // then, add a text node to the node
        targetNode.appendChild(getOwnerDocument(targetNode).
                               createTextNode(text));
    }

    /**
     * Returns a new empty <code>Document</code> element.
     *
     * @return a new empty <code>Document</code> element
     */
    public static Document newDocument()
    {
        // Each thread has its own builder, because one DocumentBuilder is not meant to be shared
        // between threads.
        return getDocumentBuilder().newDocument();
    }

    /**
     * Returns a new <code>Document</code> parsed from the given XML string.
     *
     * @return a new <code>Document</code> parsed from the given XML string
     */
    public static Document newDocument(String xmlString)
    {
        try
        {
            // getBytes("UTF-8") can throw UnsupportedEncodingException, which is an IOException,
            // so it lands in the second catch.
            byte[] b = xmlString.getBytes("UTF-8");
            ByteArrayInputStream stringIS = new ByteArrayInputStream(b);
            return getDocumentBuilder().parse(stringIS);
        }
        catch (SAXException se)
        {
            // The method declares no checked exceptions, so parse failures reach the caller only
            // as XPlatformException.
            throw new XPlatformException("Error parsing XML string", se);
        }
        catch (IOException ioe)
        {
            throw new XPlatformException("Error parsing XML string", ioe);
        }
    }

    /**
     * Returns a new <code>Document</code> parsed from the given
     * <code>InputStream</code>.
     *
     * @return a new <code>Document</code> parsed from the given
     *         <code>InputStream</code>
     */
    public static Document newDocument(InputStream is)
    {
        try
        {
            // A null stream makes parse throw IllegalArgumentException, which is not caught here.
            return getDocumentBuilder().parse(is);
        }
        catch (SAXException se)
        {
            throw new XPlatformException("Error parsing InputStream", se);
        }
        catch (IOException ioe)
        {
            throw new XPlatformException("Error parsing InputStream", ioe);
        }
    }

    /**
     * <code>ThreadLocalDocumentBuilder</code> represents a 
     * {@link DocumentBuilder} that will be unique for each thread
     * accessing it.
     */
    private static class ThreadLocalDocumentBuilder extends ThreadLocal {

        /**
         * Initialized each unique {@link DocumentBuilder} that
         * will be returned by the {@link #get} method.
         *
         * @return the unique {@link DocumentBuilder} value for the thread
         */
        public Object initialValue() {      
            // This runs once per thread, on that thread's first get(). Later calls on the thread
            // reuse the same configured builder.
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setValidating(false);
                // Entity references stay in the tree as reference nodes instead of being replaced
                // by their text.
                dbf.setExpandEntityReferences(false);
                dbf.setNamespaceAware(true);

                DocumentBuilder db = dbf.newDocumentBuilder();
                // With DefaultHandler, warnings and recoverable errors are ignored and only fatal
                // errors throw. Parsing continues past non-fatal problems and nothing is printed.
                db.setErrorHandler(new DefaultHandler());
                // Every external entity is answered from memory, so the parser never opens a file
                // or URL for one.
                db.setEntityResolver(new EntityResolver() {
                    public InputSource resolveEntity(String publicId, String systemId)
                        throws SAXException, IOException
                    {
                        // for security, don't resolve external entities; the
                        // Web Application 2.3 DTD is replaced by a bare
                        // XML declaration
                        if ("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN".equals(publicId))
                        {
                            return new InputSource(new ByteArrayInputStream(
                                "<?xml version='1.0' encoding='UTF-8'?>".getBytes()));
                        }

                        // Any other external entity resolves to empty input, so its declarations
                        // contribute nothing.
                        return new InputSource(new ByteArrayInputStream(new byte[0]));
                    }
                });
                return db;
            }
            catch (ParserConfigurationException pce)
            {
                throw new XPlatformException("Error creating DocumentBuilder", pce);
            }
        }
    }

    /**
     * Thread local <code>DocumentBuilder</code>.
     */
    private static ThreadLocalDocumentBuilder db =
        new ThreadLocalDocumentBuilder();

    /**
     * Returns the <code>DocumentBuilder</code> of the current thread.
     *
     * @return the <code>DocumentBuilder</code> of the current thread
     */
    private static DocumentBuilder getDocumentBuilder()
    {
        // The cast is needed because the ThreadLocal is raw.
        return (DocumentBuilder) db.get();
    }

    /**
     * Default <code>DOMSerializer</code>.
     */
    private static DOMSerializer serializer;

    /**
     * Returns the default <code>DOMSerializer</code>.
     *
     * @return the default <code>DOMSerializer</code>
     */
    public static DOMSerializer getSerializer()
    {
        // make sure serializer is created
        if (serializer == null)
        {
            // createSerializer checks again under its lock, so only one default instance is kept.
            createSerializer();
        }

        // return the shared serializer
        return serializer;
    }

    /**
     * Returns a <code>DOMSerializer</code> based on the value of
     * <code>com.ixteza.utils.xml.DOMSerializer</code> system property.
     *
     * @return a specific <code>DOMSerializer</code>
     */
    public static DOMSerializer getSpecificSerializer()
    {
        // This builds a new instance and reads the system property again on every call. The shared
        // default is not used.
        return getNewSerializer();
    }

    /**
     * Returns a <code>DOMSerializer</code> of the given class.
     *
     * @param className the class name of the <code>DOMSerializer</code> to
     *          instantiate
     * @return a specific <code>DOMSerializer</code>
     */
    public static DOMSerializer getSpecificSerializer(String className)
    {
        return getNewSerializer(className);
    }

    /**
     * Creates the default <code>DOMSerializer</code>.
     */
    private synchronized static void createSerializer()
    {
        if (serializer == null)
        {
            serializer = getNewSerializer();
        }
    }

    /**
     * Returns a new <code>DOMSerializer</code>.
     *
     * @return a new <code>DOMSerializer</code>
     */
    private static DOMSerializer getNewSerializer()
    {
        // The property is read when the serializer is created. Without it the built-in
        // implementation is used.
        return getNewSerializer(System.getProperty("com.ixteza.utils.xml.DOMSerializer",
            "com.ixteza.utils.xml.DOMSerializerImpl"));
    }

    /**
     * Returns a new <code>DOMSerializer</code>.
     *
     * @param className the class name of the <code>DOMSerializer</code> to
     *          instantiate
     * @return a new <code>DOMSerializer</code>
     */
    private static DOMSerializer getNewSerializer(String className)
    {
        // we can optimize the most common case
        if (className.equals("com.ixteza.utils.xml.DOMSerializerImpl"))
        {
            // The built-in class is created directly and given an escape map for &, <, > and the
            // double quote, with the XML declaration left out. Classes loaded by name below get
            // none of this setup.
            DOMSerializer ds = new DOMSerializerImpl();
            Map escapeEntities = new HashMap();
            escapeEntities.put("&", "&amp;");
            escapeEntities.put("<", "&lt;");
            escapeEntities.put(">", "&gt;");
            escapeEntities.put("\"", "&quot;");
            ds.setEntities(escapeEntities);
            ds.setXmlDeclarationOutput(false);
            return ds;
        }

        try
        {
            // The named class needs an accessible no-argument constructor. If it is not a
            // DOMSerializer, the cast throws ClassCastException, which is not caught.
            Class serializerClass = Class.forName(className);
            return (DOMSerializer) serializerClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            throw new XPlatformException("Error finding serializer class", e);
        }
        catch (IllegalAccessException e)
        {
            throw new XPlatformException("Error accessing serializer class", e);
        }
        catch (InstantiationException e)
        {
            throw new XPlatformException("Error instantiating serializer class", e);
        }
    }

    /**
     * returns true if the node has any non-text child nodes
     */
    public static boolean hasNonTextChildNodes(Node node) {
        // Comments, CDATA sections, processing instructions and elements all count as non-text. A
        // node with no children returns false.
        if (node.hasChildNodes()) {
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                if (node.getChildNodes().item(i).getNodeType() != Node.TEXT_NODE)
                    return true;
            }
        }
        return false;
    }
}
