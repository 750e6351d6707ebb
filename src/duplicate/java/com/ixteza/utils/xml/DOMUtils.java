package com.ixteza.utils.xml;

import com.ixteza.utils.concurrent.ThreadLocalUtils;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathException;
import com.ixteza.xpath.XPathFactory;
import com.ixteza.xplatform.XPlatformException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static class with utility methods for DOM trees
 */
public final class DOMUtils {

    private DOMUtils(){}

    /**
     * Returns the document of a node.  If node is a document, that document
     * is returned.
     */
    public static Document getOwnerDocument(Node node) {
        // This branch is needed because a Document's own getOwnerDocument() returns null.
        return (node instanceof Document) ?
            (Document)node :
            node.getOwnerDocument();
    }

    /**
     * If the node passed in is a document, the root element node is returned.
     * Otherwise the node itself is returned.
     */
    public static Node getElement(Node node) {
        // For a document that has no root element yet, this returns null.
        return (node instanceof Document)
            ? ((Document)node).getDocumentElement()
            : node;
    }

    /**
     * returns the any text node which is a child of the node passed in.  If no
     * text nodes are present, an empty string is returned.  No whitespace is added to
     * separate nodes.
     * @param node node to query
     * @return String result of child text nodes
     */
    public static String getText(Node node) {
        StringBuffer contents = new StringBuffer();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            // Only direct text children are joined. CDATA sections and text inside child elements
            // are not included.
            if (childNodes.item(i).getNodeType() == Node.TEXT_NODE) {
                contents.append(childNodes.item(i).getNodeValue());
            }
        }
        return contents.toString();
    }


    /**
     * Sets the text of the current node target node passed in.
     * All current children are removed.
     * @param targetNode target node
     * @param text string to set within in it
     */
    public static void setText(Node targetNode, String text) {
        // Every child is removed, including elements, so afterwards the node holds exactly one
        // text node.
        while (targetNode.hasChildNodes()) {
            targetNode.removeChild(targetNode.getFirstChild());
        }

        targetNode.appendChild(getOwnerDocument(targetNode)
            .createTextNode(text));
    }

    /**
     * Creates a new document with no contents.
     * Centralization of document creation does two things:
     *  -- Allows standardization of document settings throughout the app
     *  -- Removes sensitivity to which parser is being used
     */

    public static Document newDocument() {
        return getDocumentBuilder().newDocument();
    }


    /**
     * Creates a new document with the contents of the passed in string
     * This is the preferred method of parsing Strings into DOMs
     * because it is default encoding indpendent.
     * @param xmlString a string version of an XML document to parse
     */

    public static Document newDocument(String xmlString) {

        Document doc = null;

        try {
            // The parser reads bytes, not characters. With no encoding declaration XML defaults to
            // UTF-8, which matches these bytes. UTF-8 is always supported, so no encoding error
            // can come from this line.
            byte[] b = xmlString.getBytes("UTF-8");
            ByteArrayInputStream stringIS = new ByteArrayInputStream(b);
            doc = getDocumentBuilder().parse(stringIS);
        }
        catch (SAXException se) {
            throw new XPlatformException("Error parsing XML string", se);
        }
        catch (IOException ioe) {
            throw new XPlatformException("Error parsing XML string", ioe);
        }

        return doc;
    }

    /**
     * Creates a new document with the contents of the passed in InputStream
     * @param is InputStream
     */
    public static Document newDocument(InputStream is) {
        Document doc;

        try {
            doc = getDocumentBuilder().parse(is);
        }
        catch (SAXException se) {
            throw new XPlatformException("Error parsing InputStream", se);
        }
        catch (IOException ioe) {
            throw new XPlatformException("Error parsing InputStream", ioe);
        }

        return doc;
    }

    /**
     * Each thread gets its own DocumentBuilder, because one builder instance is not meant to be
     * shared between threads.
     */
    private static class ThreadLocalDocumentBuilder extends ThreadLocal {
        @Override
        public Object initialValue() {
            DocumentBuilder db;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setValidating(false);
                dbf.setExpandEntityReferences(false);
                dbf.setNamespaceAware(true);
                // do not resolve external entities
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                db = dbf.newDocumentBuilder();
                db.setErrorHandler(new DefaultHandler());
                // Requests for these two DTD public ids, or any system id starting with the W3C
                // prefix, get an XML declaration with no content. The DTD is then never fetched.
                // Returning null leaves other ids to the parser's default resolution.
                db.setEntityResolver(new EntityResolver() {
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                        if (
                            (publicId != null && (
                                publicId.equals("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN") ||
                                publicId.equals("-//W3C//DTD XHTML 1.0 Transitional//EN")))
                            ||
                            (systemId != null && systemId.indexOf("http://www.w3.org/") == 0)) {

                            return new InputSource(new ByteArrayInputStream("<?xml version='1.0' encoding='UTF-8'?>".getBytes()));
                        }
                        return null;
                    }
                });

                ThreadLocalUtils.valueSet("com.ixteza.utils.xml.DOMUtils");
            }
            catch (ParserConfigurationException pce) {
                throw new XPlatformException("Error creating DocumentBuilder", pce);
            }
            return db;
        }
    }

    private static ThreadLocalDocumentBuilder db = new ThreadLocalDocumentBuilder();

    /**
     * Returns the DocumentBuilder for building new or parsing old documents
     */
    private static DocumentBuilder getDocumentBuilder() {
        return ((DocumentBuilder)db.get());
    }


    private static DOMSerializer serializer = null;

    public static DOMSerializer getSerializer() {
        if(serializer == null) createSerializer();
        return serializer;
    }

    public static DOMSerializer getSpecificSerializer() {
        return getNewSerializer();
    }

    // Allows a new instance of the DOMSerializer to be created and returned
    // for the specified type of DOMSerializer.
    public static DOMSerializer getSpecificSerializer(String className) {
        return getNewSerializer(className);
    }

    /**
     * This rechecks under the lock, so callers that race past the unsynchronized check still keep
     * a single shared instance.
     */
    private static synchronized void createSerializer() {
        if(serializer == null)
            serializer = getNewSerializer();
    }

    private static DOMSerializer getNewSerializer() {
        // The class can be chosen with a system property. If it is not set, the built-in
        // implementation is used.
        return getNewSerializer(System.getProperty("com.ixteza.utils.xml.DOMSerializer",
                                                  "com.ixteza.utils.xml.DOMSerializerImpl"));
    }

    private static DOMSerializer getNewSerializer(String className) {
        // Only the built-in class gets the escape map for & < > " and has its XML declaration
        // turned off. Other classes get a plain no-arg instance with their own defaults.
        if (className.equals("com.ixteza.utils.xml.DOMSerializerImpl")) {
            DOMSerializer ds = new DOMSerializerImpl();
            Map escapeEntities = new HashMap();
            escapeEntities.put("&", "&amp;");
            escapeEntities.put("<", "&lt;");
            escapeEntities.put(">","&gt;");
            escapeEntities.put("\"","&quot;");
            ds.setEntities(escapeEntities);
            ds.setXmlDeclarationOutput(false);
            return ds;
        } else {
            try {
                Class serializerClass = Class.forName(className);
                return (DOMSerializer) serializerClass.newInstance();
            } catch (ClassNotFoundException e) {
                throw new XPlatformException("Error finding serializer class", e);
            } catch (IllegalAccessException e) {
                throw new XPlatformException("Error accessing serializer class", e);
            } catch (InstantiationException e) {
                throw new XPlatformException("Error instantiating serializer class", e);
            }
        }
    }

    /**
     * Creates a set of XML nodes in the passed in node to match the XPath
     * passed in.  This follows XPath rules as best possible: (should not go
     * to a different section in the document or allow multiple results) No
     * predicate expressions allowed.
     */
    public static boolean createXPathElements(Node node, String xpathStr, XPathFactory xpf) {

        Stack steps = new Stack();
        String matchingXPath = xpathStr;
        Node context;

        try {

            XPath xp = xpf.newXPath(xpathStr);
            // Walk back from the full path one step at a time until some prefix selects an
            // existing node. Each stripped step is pushed, so the stack pops them in document
            // order. For "a/b/c" where only "a" exists, "c" then "b" are pushed, and "b" is
            // created under "a", then "c" under "b". If the full path already matches, nothing is
            // created and true is returned.
            while ((context = xp.selectSingleNode(node)) == null) {

                int pos = matchingXPath.lastIndexOf("/");
                if (pos != -1) {
                    String step = matchingXPath.substring(pos + 1);
                    // Only plain name steps can be created. Functions, predicates, wildcards and
                    // explicit axes make the target ambiguous, so they are refused.
                    if ( (step.indexOf("(") == -1) && (step.indexOf("[") == -1) &&
                         (step.indexOf("*") == -1) && (step.indexOf("::") == -1)) {
                        steps.push( step );
                    }
                    else {
                        return false;
                    }
                    matchingXPath = matchingXPath.substring(0, pos);
                    // An absolute path such as "/x" becomes empty here. Since there is no relative
                    // anchor to build from, it is refused.
                    if (matchingXPath.equals(""))
                        return false;
                    xp = xpf.newXPath(matchingXPath);
                }
                else {
                    // No separator is left, so the remaining text is the first step and is created
                    // directly under the node passed in.
                    steps.push( matchingXPath );
                    context = node;
                    break;
                }
            }

            if (context != null) {

               Document doc = getOwnerDocument(context);
               while (!steps.empty()) {
                  String nextStep = (String)steps.pop();
                  boolean isAttr = false;

                    // attribute step
                    if (nextStep.charAt(0) == '@') {
                        isAttr = true;
                        nextStep = nextStep.substring(1);
                    }

                    // resolve namespace, if any
                    String uri = null;
                    // A prefix must be declared in the factory. Otherwise nothing is created for
                    // this step and false is returned, though nodes made by earlier steps stay in
                    // the tree.
                    int cPos = nextStep.indexOf(":");
                    if (cPos != -1) {
                        String prefix = nextStep.substring(0, cPos);
                        uri = xpf.getDefinedUriForNamespacePrefix(prefix);
                        if (uri == null)
                            return false;
                    }

                    // if attribute, add it to current context and return
                    if (isAttr) {
                      ((Element) context).setAttributeNS(uri, nextStep, "");
                      return true;
                    }

                    // now create the new node and attach it to the current context
                    Node newNode = doc.createElementNS(uri, nextStep);
                    context.appendChild(newNode);
                    context = newNode;
                }
            }

            return true;
        }
        catch (XPathException e) {
            // XPath couldn't be parsed correctly.  Since we're creating new nodes,
            // we have no contextual information to add so we return false.
            return false;
        }
        catch (DOMException e) {
            // Node couldn't be created.  (invalid character)
            return false;
        }
    }
}
