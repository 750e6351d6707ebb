package com.ixteza.utils.xml;

import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;
import com.ixteza.xplatform.XPlatformException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 <p>
 The <code>XDocument</code> class represents an XML Document.  The class that
 most interactions are with an XML document are expected to take place (except
 for XAgent implementors).  At a minimum, an XML Document requires a root
 Element.<p>

 The <code>XDocument</code> class offers more functionality over the
 <code>Document</code> interface, thereby facilitating better document
 interactions.  <code>XDocument</code> extends the functionality of a
 <code>Document</code> interface by adding methods for XPath evaluation,
 serialization and transformations via an XSLT stylesheet.
 </p>

 <p>
 The underlying <code>Document</code> is exposed via the
 {@link #getDocument()} method along with {@link #setDocument(Document)}
 for use with other non-xplatform classes and interfaces which interact with
 <code>Document</code> instances.  The convenience
 {@link #getRootNode()} method is provided to get the root node of the
 document's underlying structure.
 </p>

 <p>
 <code>XDocument</code> provides an extremely convenient but optional
 namespace aware XPath implementation.  For more details on using the
 provided XPath API and namespace support, see the documentation of the
 {@link #setNamespaces}, {@link #addNamespace}, {@link #selectString},
 {@link #selectSingleNode}, {@link #selectNodeList} and
 {@link #selectNodeIterator} methods.
 </p>

 <p>
 <code>XDocument</code> provides a convenience <code>toString</code> method.
 However, it is important to note activation of this method will cause the
 document represented by this XDocument object to be serialized and instantiated
 in memory as a String object, which may negatively impact system resource
 usage.  Developers should consider this when deciding to use the
 <code>toString</code> method.
 </p>

 <p>
 <code>XDocument</code> also provides the convenient {@link #transform} method
 which facilitates transformation of the underlying document representation
 and the use of a provided XSLT stylesheet.  For more details on the
 transformation methods and appropriate usage, see the documentation
 of these methods.
 </p>
 */

public class XDocument
{
    /**
     * The underlying <code>Document</code> for this <code>XDocument</code>.
     */
    private Document document;

    /**
     * The <code>XPathFactory</code> used to access XPath
     * implementations.
     */
    private XPathFactory xpf;

    /**
     * Creates a new <code>XDocument</code> which represents a new
     * underlying DOM document.<p>
     *
     * <code>new XDocument()</code> is functionally equivalent to:<br>
     *
     * <code>
     * <pre>
     * XDocument x = new XDocument(DOMUtils.newDocument());
     * </pre>
     * </code>
     */
    public XDocument()
    {
        // Starts with an empty document; getRootNode returns null until a root element is added.
        document = DOMUtils.newDocument();
        // Each instance gets its own factory, so namespace mappings are held per XDocument.
        xpf = XPathFactory.newInstance();
    }

    /**
     * Creates a new <code>XDocument</code> which represents the
     * given document
     *
     * @param  doc the underlying <code>Document</code>
     */
    public XDocument(Document doc)
    {
        // The document is kept by reference, so later changes through either reference are seen by
        // both.
        document = doc;
        xpf = XPathFactory.newInstance();
    }

    /**
     * Creates a new <code>XDocument</code> with the given node as the root
     * node of this <code>XDocument</code>'s underlying DOM document.<p>
     *
     * Creation with this method is suitable if the programmer has obtained
     * an Element and simply wants to supply it during creation.
     *
     * @param  rootNode the root node (can be a <code>Document</code>)
     */
    public XDocument(Node rootNode)
    {
        if (rootNode instanceof Document)
        {
            // A Document is adopted by reference rather than copied.
            setDocument((Document)rootNode);
        }
        else
        {
            // import a copy so the source document is left untouched
            Document tempDoc = DOMUtils.newDocument();

            // A null node yields a document with no root element.
            if (rootNode != null)
            {
                // importNode is needed because DOM refuses to append a node owned by another
                // document. The true argument copies the whole subtree.
                tempDoc.appendChild(tempDoc.importNode(rootNode, true));
            }

            setDocument(tempDoc);
        }

        xpf = XPathFactory.newInstance();
    }

    /**
     * Creates a new <code>XDocument</code> taking an XML-formatted string
     * as input to use to create an internal DOM object.<p>
     *
     * @param  xmlString the XML-formatted string to use to populate the new
     *         XDocument.
     */
    public XDocument(String xmlString)
    {
        // Null or an empty string yields an empty document instead of a parse attempt.
        if ((xmlString != null) &&(!xmlString.equals("")))
        {
            document = DOMUtils.newDocument(xmlString);
        }
        else
        {
            document = DOMUtils.newDocument();
        }

        xpf = XPathFactory.newInstance();
    }

    /**
     * Creates a new <code>XDocument</code> according to the contents of the
     * given XML file.
     *
     * @param  file the XML file from which to create this Document.
     */
    public XDocument(File file)
    {
        // The checks run before opening, so each failure carries its own message and absolute
        // path. XPlatformException must be unchecked, since the constructor declares no throws.
        if(file == null)
        {
            throw new XPlatformException("XDocument - incoming File reference is null");
        }
        if(!file.exists())
        {
            throw new XPlatformException("XDocument - File does not exist. File path: " + file.getAbsolutePath());
        }
        if(!file.isFile())
        {
            throw new XPlatformException("XDocument - File is not a file - may be a directory. File path: " + file.getAbsolutePath());
        }
        if(!file.canRead())
        {
            throw new XPlatformException("XDocument - File is not readable. File path: " + file.getAbsolutePath());
        }

        document = parse(file);
        xpf = XPathFactory.newInstance();
    }

    /**
     * Creates a new <code>XDocument</code> according to the contents of
     * the given <code>InputStream</code> which presumably represents an XML
     * document.
     *
     * @param  is the <code>InputStream</code> from which to create this
     *         <code>XDocument</code>.
     *
     */
    public XDocument(InputStream is)
    {
        // This constructor does not close the stream; unlike parse(File), it leaves that to the
        // caller.
        document = DOMUtils.newDocument(is);
        xpf = XPathFactory.newInstance();
    }

    /**
     * Parses the given file and returns the DOM representation.
     *
     * @param inputFile the file from which to create the source DOM
     */
    private Document parse(File inputFile)
    {
        // parse the XML from the file, closing the stream afterwards
        try (FileInputStream fis = new FileInputStream(inputFile))
        {
            // try-with-resources closes the stream whether parsing returns or throws.
            return DOMUtils.newDocument(fis);
        }
        catch (IOException ioe)
        {
            // This also covers the file vanishing or becoming unreadable between the constructor's
            // checks and the open.
            throw new XPlatformException("XDocument - Error reading from XML file", ioe);
        }
    }

    /**
     * Returns the underlying <code>Document</code>.
     *
     * @return the underlying <code>Document</code>
     */
    public final Document getDocument()
    {
        return document;
    }

    /**
     * Sets the underlying <code>Document</code>.
     *
     * @param  doc the underlying <code>Document</code>.
     */
    public final void setDocument(Document doc)
    {
        this.document = doc;
    }

    /**
     * Returns the root document <code>Node</code> gotten from the
     * <code>Document</code> element {@link Document#getDocumentElement}.
     *
     * @return the root <code>Node</code>
     */
    public final Node getRootNode()
    {
        // Null when the document has no root element, as after new XDocument().
        return getDocument().getDocumentElement();
    }

    /**
     * Sets the value for the Map representing the namespace mappings between
     * prefix and URL for this <code>XDocument</code> object.
     *
     * @param namespaces the prefix/URL mappings
     */
    public final void setNamespaces(Map namespaces)
    {
        // Mappings live in this instance's factory and apply to the XPaths built by later select
        // calls.
        xpf.setNamespacePrefix(namespaces);
    }

    /**
     * Add a namespace to the prefix/URL mappings for this 
     * <code>XDocument</code> object.
     *
     * @param prefix the namespace prefix
     * @param namespaceUri the namespace URI
     */
    public final void addNamespace(String prefix, String namespaceUri)
    {
        xpf.addNamespace(prefix, namespaceUri);
    }

    /**
     * Evaluates an XPath query against the underlying document and returns
     * the result as a string.
     *
     * @param xpath the expression to evaluate
     * @return the value as a <code>String</code>
     *
     * @see XPath#selectString(Object)
     */
    public final String selectString(String xpath)
    {
        // The expression is compiled on every call. The context node is the root element rather
        // than the Document node, so relative paths start at the root element.
        XPath xp = xpf.newXPath(xpath);
        return xp.selectString(document.getDocumentElement());
    }

    /**
     * Evaluates an XPath query against the underlying document and returns
     * the node requested by the query.
     *
     * @param xpath the expression to evaluate
     * @return the <code>Node</code> requested by the XPath
     * @see XPath#selectSingleNode(Object)
     */
    public final Node selectSingleNode(String xpath)
    {
        XPath xp = xpf.newXPath(xpath);
        return xp.selectSingleNode(document.getDocumentElement());
    }

    /**
     * Evaluates an XPath query against the underlying DOM document and returns
     * a closed 'snapshot' list of nodes conforming to the query.
     *
     * @param xpath the expression to evaluate
     * @return a <code>NodeList</code> conforming to the XPath
     *
     * @see XPath#selectNodeList(Object)
     */
    public final NodeList selectNodeList(String xpath)
    {
        XPath xp = xpf.newXPath(xpath);
        return xp.selectNodeList(document.getDocumentElement());
    }

    /**
     * Evaluates an XPath query against the underlying document and returns
     * an iterator over nodes conforming to the query. The results can be
     * iterated over by calling the <code>nextNode()</code> method of the
     * iterator which returns the next <code>Node</code> in the results to the
     * caller.
     * 
     * @param xpath the expression to evaluate
     * @return an <code>NodeIterator</code> list of nodes conforming to the
     *         XPath
     *
     * @see XPath#selectNodeIterator(Object)
     */
    public final NodeIterator selectNodeIterator(String xpath)
    {
        XPath xp = xpf.newXPath(xpath);
        return xp.selectNodeIterator(document.getDocumentElement());
    }

    /**
     * Produces a serialized string representation of the XDocument.<p>
     *
     * <B>WARNING: </B> Using this method will immediately instantiate the
     * contents of the XDocument as a String and will negatively impact the
     * system resource usage of the system. In most cases, this is the last thing
     * you want to do, thus use the convenience method with extreme caution.
     *
     * @return the string representation of this <code>XDocument</code>, or
     *         <code>null</code> if there is no content or serialization fails
     * @see DOMSerializer
     * @see DOMUtils#getSerializer()
     */
    public final String toString()
    {
        if(document == null)
        {
            return null;
        }
        // A document without a root element is treated as having no content.
        if(getRootNode() == null)
        {
            return null;
        }

        try
        {
            return DOMUtils.getSerializer().serialize(document);
        }
        catch (IOException e)
        {
            // Serialization errors are swallowed, so callers cannot tell a failure from an empty
            // document.
            return null;
        }
    }

    /**<p>
     * Transforms the contents of this <code>XDocument</code> according to
     * the XSLT stylesheet in <code>templates</code> and returns the result
     * as a new <code>XDocument</code>.
     * </p>
     * 
     *<p>
     * Callers of the transform method should always remember that a transform
     * operation requires construction of at least two DOM trees in memory, one
     * prior to the transform and one post-transform.  Consequently, they should
     * take care when using this operation in order to avoid resource utilization
     * problems.
     *</p>
     * 
     * @param  templates stylesheet
     * @return the transformed <code>XDocument</code>
     */
    public final XDocument transform(Templates templates)
    {
        // The output goes into a fresh XDocument with its own factory, so namespace mappings added
        // to this one are not carried over.
        XDocument response = new XDocument();
        DOMSource source = new DOMSource(this.document);
        DOMResult result = new DOMResult(response.getDocument());

        try
        {
            // A new Transformer is made per call, since a Templates object may be shared across
            // threads but a Transformer may not.
            templates.newTransformer().transform(source, result);
        }
        catch (TransformerException te)
        {
            // Wrapped so callers need not handle the checked TransformerException.
            throw new XPlatformException("Error transforming XDocument", te);
        }

        return response;
    }
}
