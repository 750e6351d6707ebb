/*
 * Writes a DOM node and its subtree as XML text without recursion: serializeNode walks the tree,
 * calling writeNodeOpening on the way down and writeNodeClosing on the way back up. Element
 * opening and closing share a namespace stack: each opened element pushes the Namespace entries it
 * declares followed by an Integer count, and closing pops the count and that many entries, so the
 * in-scope URI of a prefix is found by searching the stack from the top. Text and attribute values
 * are escaped through char and string tables precomputed by setEntities. The currentIndent and
 * outputEscapedEntities fields change during a walk, so one instance cannot serve concurrent
 * serialize calls.
 */
package com.ixteza.utils.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Serializes a DOM node to a stream, file, etc.
 */
public class DOMSerializerImpl implements DOMSerializer {
    /**
     * Prefix reserved by XML; a declaration or node using it is never pushed on the namespace
     * stack or written as a namespace declaration.
     */
    private static final String XML_PREFIX = "xml";
    /**
     * Written once per nesting level before element tags when prettyPrint is on; it is empty by
     * default, so pretty printing adds no indentation unless this is set.
     */
    private String indent;
    /**
     * Written after the declaration, elements, processing instructions and comments when
     * prettyPrint is on; it is empty by default, so pretty printing alone produces no line breaks.
     */
    private String lineSeparator;
    private boolean prettyPrint;
    /**
     * Switched mid-walk by the disable and enable output escaping processing instructions; while
     * true, text nodes are escaped.
     */
    private boolean outputEscapedEntities;
    private boolean outputXMLDeclaration;
    /**
     * Consulted only when outputEscapedEntities is false: true then writes text raw, false still
     * escapes it, so turning this off makes the disable instruction have no effect on text.
     */
    private boolean doOutputEscaping = true;
    /**
     * When true, writeNamespace also emits an empty default namespace declaration, xmlns="", on
     * the document element.
     */
    private boolean doRootDefaultNamespace;
    /**
     * Element names written as an open and close tag pair even when empty, instead of the
     * self-closing form; matched against getNodeName, so any prefix is part of the match.
     */
    private Collection nonOptimized;
    
    //precalculated from the entity map for faster escaping
    private char[] entityChars;
    /**
     * Parallel to entityChars: conversionStrings[i] is written in place of entityChars[i].
     */
    private String[] conversionStrings;
    /**
     * Attribute value tables: the text tables plus a double quote mapping, since attribute values
     * are written inside double quotes.
     */
    private char[] attEntityChars;
    private String[] attConversionStrings;
    //tracks the current indent during serialization
    private int currentIndent;

    
    /**
     * Sets the defaults; further configuration is done through the set-
     * methods.
     */
    public DOMSerializerImpl() {
        indent = "";
        lineSeparator = "";
        prettyPrint = false;
        Map defaultEntities = new HashMap();
        defaultEntities.put("&", "&amp;");
        defaultEntities.put("<", "&lt;");
        defaultEntities.put(">", "&gt;");
        // The defaults escape only &, < and >; setEntities adds the double quote for the attribute
        // tables only.
        setEntities(defaultEntities);
        outputEscapedEntities = true;
        outputXMLDeclaration = true;

        // Default names kept as explicit pairs when empty, e.g. an empty div is written as
        // <div></div> rather than <div />.
        nonOptimized = new ArrayList();
        nonOptimized.add("p");
        nonOptimized.add("div");
        nonOptimized.add("span");
        nonOptimized.add("li");
        nonOptimized.add("script");
        nonOptimized.add("a");
        nonOptimized.add("iframe");
        nonOptimized.add("textarea");
        nonOptimized.add("h2");
        nonOptimized.add("select");
        nonOptimized.add("label");
    }
    
    public final void setXmlDeclarationOutput(boolean flag)
    {
        outputXMLDeclaration = flag;
    }

    /**
     * @param indent
     *            The indent to set.
     */
    public final void setIndent(String indent)
    {
        this.indent = indent;
    }

    /**
     * @param lineSeparator
     *            The lineSeparator to set.
     */
    public final void setLineSeparator(String lineSeparator)
    {
        this.lineSeparator = lineSeparator;
    }

    /**
     * @param prettyPrint
     *            The prettyPrint to set.
     */
    public final void setPrettyPrint(boolean prettyPrint)
    {
        this.prettyPrint = prettyPrint;
    }

    /**
     * @param entities
     *            The entities to set.
     */
    public final void setEntities(Map entities)
    {
        // The tables replace the previous ones wholesale, so a map without & drops its default
        // escape. An empty map gives zero-length tables, and text is then written unescaped.
        entityChars = new char[entities.size()];
        conversionStrings = new String[entities.size()];
        
        Iterator it = entities.keySet().iterator();
        int i = 0;
        while(it.hasNext())
        {
            // Keys must be non-empty Strings and values Strings, or the cast or charAt throws.
            // Each key contributes only its first character, and arrays follow the map's iteration
            // order, so of two keys sharing a first char the earlier one wins in escapeCharacter.
            String key = (String) it.next();
            entityChars[i] = key.charAt(0); 
            conversionStrings[i] = (String) entities.get(key);
            i++;
        }
        
        // Populate attribute conversion lists
        if (entities.containsKey("\""))
        {
            attEntityChars = entityChars;
            attConversionStrings = conversionStrings;
        }
        else
        {
            attEntityChars = new char[entityChars.length + 1];
            attConversionStrings = new String[entityChars.length + 1];
            
            for (int j = 0; j < entityChars.length; j++)
            {
                attEntityChars[j] = entityChars[j];
                attConversionStrings[j] = conversionStrings[j];
            }
            
            attEntityChars[attEntityChars.length - 1] = '"';
            attConversionStrings[attConversionStrings.length - 1] = "&quot;";
        }
    }

    /**
     * @param nonOptimized
     *            The nonOptimized elements to set.
     */
    public final void setNonOptimized(Collection nonOptimized)
    {
        // Stored as given; a null collection makes element serialization throw at the contains
        // call.
        this.nonOptimized = nonOptimized;
    }

    public final void setDoOutputEscaping(boolean doOutputEscaping)
    {
        this.doOutputEscaping = doOutputEscaping;
    }

    public final void setDoRootDefaultNamespace(boolean doRootDefaultNamespace)
    {
        this.doRootDefaultNamespace = doRootDefaultNamespace;
    }

    /** 
     * @param doc 
     */
    public final void serialize(Node doc, OutputStream out) throws IOException
    {
        // Encoded as UTF-8 to match the encoding named in the XML declaration; the writer is
        // flushed by the delegate but not closed, leaving the stream open for the caller.
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        serialize(doc, writer);
    }

    /** 
     * @param doc 
     */
    public final void serialize(Node doc, File file) throws IOException
    {
        // The finally block flushes and closes the file even when serialization throws.
        OutputStream outputStream = new FileOutputStream(file);
        try
        {
            serialize(doc, outputStream);
        }
        finally
        {
            outputStream.flush();
            outputStream.close();
        }
    }

    /**
     * Serializes the node to a string.
     */
    public final String serialize(Node doc) throws IOException
    {
        StringWriter writer = new StringWriter();
        serialize(doc, writer);
        return writer.toString();
    }

    /**
     * Writes the node to the writer. All other serialize methods delegate
     * here.
     */
    public final void serialize(Node doc, Writer writer) throws IOException
    {
        // A fresh namespace stack for each call, so declarations from one document never count as
        // in scope for the next.
        serializeNode(doc, writer, new Stack());
        writer.flush();
    }

    // Serializes an XML node to the writer
    private void serializeNode(Node node, Writer writer, Stack namespaces) throws IOException
    {
        // Reset so indentation starts from level zero on every call.
        currentIndent = 0;
        
        if (outputXMLDeclaration)
        {
            // Written before any node, even when the node passed in is a single element rather
            // than a document.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            if (prettyPrint)
            {
                writer.write(lineSeparator);
            }
        }

        //walks the subtree of the passed in node iteratively instead
        //of recursing, opening each node on the way down and closing
        //it on the way back up.
        boolean opening = true;
        Node visiting = node; //provides the node being manipulated
        // The walk stops on climbing back to the start node's parent or stepping to its next
        // sibling, so only the start node's subtree is written even when it sits inside a larger
        // tree. For a Document both are null, and the loop ends when climbing from it returns
        // null.
        Node nonWritableParent = node.getParentNode();
        Node nonWritableSibling = node.getNextSibling();
        while (visiting != nonWritableParent && visiting != nonWritableSibling)
        {
            if (opening)
            {
                writeNodeOpening(visiting, writer, namespaces);
                //if we have children move to there so we don't close
                if (visiting.hasChildNodes() && visiting.getNodeType() != Node.ENTITY_REFERENCE_NODE)
                {
                    visiting = visiting.getFirstChild();
                    continue;
                }
            }
            //single if block sufficient for node types that are opening
            //and closing such as comments
            writeNodeClosing(visiting, writer, namespaces);
            // A leaf is opened and closed in the same pass; the walk then opens the next sibling,
            // or climbs to the parent with opening false so the parent is closed without being
            // reopened. E.g. for <a><b/></a>: open a, descend, open and close b, climb, close a.
            if (visiting.getNextSibling() != null)
            {
                visiting = visiting.getNextSibling();
                opening = true; //opening a new sibling
            }
            else
            {
                visiting = visiting.getParentNode();
                opening = false; //moving back up to parent and closing it
            }
        }
    }

    private void writeNodeOpening(Node node, Writer writer, Stack namespaces) throws IOException
    {
        switch(node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            serializeElementOpening((Element)node, writer, namespaces);
            break;
        case Node.TEXT_NODE:
            if (node.getNodeValue() != null) {

                String text = node.getNodeValue();
                // With pretty print, whitespace-only text is dropped so the serializer's own line
                // breaks and indents take its place.
                if (prettyPrint && !StringUtils.isNotBlank(text))
                {
                    break;
                }

                // outputEscapedEntities true always escapes; after a disable instruction, text is
                // written raw only while doOutputEscaping is true.
                if (outputEscapedEntities)
                {
                    escapeEntities(text, writer);
                }
                else
                {
                    if (!doOutputEscaping)
                    {
                        escapeEntities(text, writer);
                    }
                    else
                    {
                        writer.write(text);
                    }
                }
            }
            break;
        case Node.CDATA_SECTION_NODE:
            // CDATA content, like comment text below, is written verbatim with no escaping.
            writer.write(new StringBuffer().append("<![CDATA[").append(node.getNodeValue()).append("]]>").toString());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            writer.write(new StringBuffer().append("&").append(node.getNodeName()).append(";").toString());
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            String nodeName = node.getNodeName();
            // These two instruction names act only as switches for text escaping and are never
            // written to the output.
            if (nodeName.equals("javax.xml.transform.disable-output-escaping"))
            {
                outputEscapedEntities = false;
            }
            else if (nodeName.equals("javax.xml.transform.enable-output-escaping"))
            {
                outputEscapedEntities = true;
            }
            else
            {
                writer.write(new StringBuffer().append("<?").append(node.getNodeName()).append(" ").append(node.getNodeValue()).append("?>").toString());
            }
            break;
        case Node.COMMENT_NODE:
            writer.write(new StringBuffer().append("<!--").append(node.getNodeValue()).append("-->").toString());
            break;
        case Node.DOCUMENT_TYPE_NODE:
            DocumentType docType = (DocumentType)node;
            // A doctype is written only when it has both a name and a system id; a public id
            // switches the form from SYSTEM to PUBLIC.
            if (docType != null && docType.getName() != null && docType.getSystemId() != null)
            {
                writer.write(new StringBuffer().append("<!DOCTYPE ").append(docType.getName()).toString());
                if (docType.getPublicId() != null)
                {
                    writer.write(new StringBuffer().append(" PUBLIC \"").append(docType.getPublicId()).append("\" ").toString());
                }
                else
                {
                    writer.write(" SYSTEM ");
                }
                writer.write(new StringBuffer().append("\"").append(docType.getSystemId()).append("\">").toString());
            }
            break;
        default:
        // Document nodes and any type without a case write nothing on opening; their children are
        // still walked.
        case Node.DOCUMENT_NODE:
            //do nothing!  Not a writable representation.
        }        
    }

    private void writeNodeClosing(Node node, Writer writer, Stack namespaces) throws IOException
    {
        switch(node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            serializeElementClosing(node, writer, namespaces);
            break;
        case Node.TEXT_NODE:
            break; //don't output pp indent/newline for text content
        case Node.ENTITY_REFERENCE_NODE:
            break; //don't output pp indent/newline for entity
        case Node.PROCESSING_INSTRUCTION_NODE:
            // Pretty print adds a line break after an ordinary instruction, but not after the
            // escaping switches, which wrote nothing.
            if (!node.getNodeName().equals("javax.xml.transform.disable-output-escaping") && !node.getNodeName().equals("javax.xml.transform.enable-output-escaping"))
            {
                if (prettyPrint)
                {
                    writer.write(lineSeparator);
                }
            }
            break;
        case Node.DOCUMENT_NODE:
            //do nothing!  Not a writable representation.
            break;
        default:
            // Every other node type, including comments, CDATA and the doctype, is followed by a
            // line break when pretty printing.
            if (prettyPrint)
            {
                writer.write(lineSeparator);
            }
        }
    }
    
    // Serializes the closing of an XML element
    private void serializeElementClosing(Node node, Writer writer, Stack namespaces) throws IOException
    {
        // Same test as in serializeElementOpening, so a closing tag is written exactly when the
        // opening tag ended with > rather than />.
        if (node.hasChildNodes() || nonOptimized.contains(node.getNodeName()))
        {
            if (prettyPrint)
            {
                // The closing tag gets its own indent only when the last child is not non-blank
                // text; after inline text such as <b>hi</b> the level is only lowered, so the tag
                // stays on the text's line.
                if (node.hasChildNodes() && (node.getLastChild().getNodeType() != Node.TEXT_NODE || !StringUtils.isNotBlank(node.getLastChild().getNodeValue())))
                {
                    outputIndent(writer, --currentIndent);
                }
                else
                {
                    currentIndent--;
                }
            }
            
            writer.write("</");
            writer.write(node.getNodeName());
            writer.write(">");
        }
        
        if (prettyPrint)
        {
            // A line break follows unless the next sibling is non-blank text, which keeps mixed
            // content like <b>x</b>, y on one line.
            if ((node.getNextSibling() == null || node.getNextSibling().getNodeType() != Node.TEXT_NODE || StringUtils.isBlank(node.getNextSibling().getNodeValue())))
            {
                writer.write(lineSeparator);
            }
        }
        // Must run for every element, self-closing ones too, because serializeElementOpening
        // always pushes a count.
        popElementNamespaces(namespaces);
    }

    // Pops the namespaces from the stack that corresponds to this element
    private void popElementNamespaces(Stack namespaces)
    {
        // The top of the stack is this element's Integer count, and popping that many more removes
        // just the entries it pushed. E.g. declaring xmlns:a and xmlns:b leaves nsA, nsB, 2;
        // closing pops 2, then both entries.
        int total = ((Integer)namespaces.pop()).intValue();
        for (int i = 0; i < total; i++)
        {
            namespaces.pop();
        }
    }

    // Serializes an XML element, namespace and attributes
    private void serializeElementOpening(Element node, Writer writer, Stack namespaces) throws IOException
    {
        int namespaceDeclaredTotal = 0;
        
        String name = node.getNodeName();

        if (prettyPrint)
        {
            // When the previous sibling is non-blank text, the element continues inline with no
            // indent; the level is still raised so closing can lower it.
            if (node.getPreviousSibling() != null && node.getPreviousSibling().getNodeType() == Node.TEXT_NODE && !StringUtils.isBlank(node.getPreviousSibling().getNodeValue()))
            {
                currentIndent++;
            }
            else
            {
                outputIndent(writer, currentIndent++);
            }
        }

        writer.write("<");
        writer.write(name);
        
        // Attributes
        NamedNodeMap attributes = node.getAttributes();
        // Attributes go first so their declarations are on the stack before the element's own
        // check; for <a:x xmlns:a="u"> the attribute pushes a=u, and writeImplicitNamespace then
        // finds u and writes nothing.
        namespaceDeclaredTotal += writeAttributes(attributes, writer, namespaces);
        
        // Elements Namespace
        namespaceDeclaredTotal += writeImplicitNamespace(node, writer, namespaces);
        
        // Elements with children, or named in nonOptimized, get > and a later closing tag; all
        // others close at once with />.
        if (node.hasChildNodes() || nonOptimized.contains(node.getNodeName()))
        {
            writer.write(">");
            // Line break after > only when the first child is not non-blank text, so <p>text keeps
            // the text on the tag's line.
            if (prettyPrint && node.hasChildNodes() && (node.getFirstChild().getNodeType() != Node.TEXT_NODE || !StringUtils.isNotBlank(node.getFirstChild().getNodeValue())))
            {
                writer.write(lineSeparator);
            }
        }
        else
        {
            writer.write(" />");
            if (prettyPrint)
            {
                // Undoes the increment above, since the closing step does not lower the level for
                // a self-closing tag.
                currentIndent--;
            }
        }
        
        // Pushed last so popElementNamespaces finds the count on top.
        namespaces.push(new Integer(namespaceDeclaredTotal));
    }

    // Writes the attributes and namespaces
    private int writeAttributes(NamedNodeMap attributes, Writer writer, Stack namespaces) throws IOException
    {
        int namespaceDeclaredTotal = 0;
        int n = attributes.getLength();
        for (int i = 0; i < n; i++)
        {
            Attr current = (Attr)attributes.item(i);
            String aname = current.getNodeName();

            // Any name starting with xmlns counts as a declaration, covering both the default form
            // and xmlns:prefix.
            boolean isNamespace = aname.startsWith("xmlns");
            if (isNamespace)
            {
                int declared = declareNamespace(current, namespaces);
                namespaceDeclaredTotal += declared;

                // A declaration repeating the prefix's in-scope URI is left out of the output as
                // redundant, as is xmlns:xml.
                if (declared == 1)
                {
                    writeAttribute(current, writer);
                }
            }
            else if (aname.indexOf(':') != -1)
            {
                // A prefixed attribute may need its namespace declared on this element; the
                // declaration is written before the attribute, except for the xml prefix, as in
                // xml:lang.
                namespaceDeclaredTotal += writeImplicitNamespace(current, writer, namespaces);
                writeAttribute(current, writer);
            }
            else
            {
                writeAttribute(current, writer);
            }
        }
        
        return namespaceDeclaredTotal;
    }

    // Adds namespace to list if necessary
    private int declareNamespace(Attr attribute, Stack namespaces)
    {
        String aname = attribute.getNodeName();

        Namespace ns = new Namespace();
        // The prefix is the text after the colon; plain xmlns declares the default namespace under
        // prefix "".
        int index = aname.indexOf(':');
        if (index != -1)
        {
            String prefix = aname.substring(index + 1);
            ns.setPrefix(prefix);
        }
        else
        {
            ns.setPrefix("");
        }
        ns.setURI(attribute.getNodeValue());

        // Ignore local xml definition, per W3 specs
        if (ns.getPrefix().equals(DOMSerializerImpl.XML_PREFIX))
        {
            return 0;
        }

        // Pushes only when the prefix is unbound or bound to another URI; the new entry shadows
        // the outer binding until this element closes.
        String currentPrefixURI = findCurrentURI(namespaces, ns);
        if (currentPrefixURI == null)
        {
            // Not defined, declare it
            namespaces.push(ns);
            return 1;
        }
        else
        {
            // Already defined, if it's different, overwrite
            if (!currentPrefixURI.equals(ns.getURI()))
            {
                // Declare it
                namespaces.push(ns);
                return 1;
            }
        }
        return 0;
    }

    // Writes the attribute
    private void writeAttribute(Attr attribute, Writer writer) throws IOException
    {
        writer.write(" ");
        writer.write(attribute.getNodeName());
        writer.write("=\"");
        // A null value gives an empty attribute value.
        if (attribute.getNodeValue() != null)
        {
            // Attribute tables are used so a double quote inside the value becomes &quot;.
            escapeEntities(attribute.getNodeValue(), writer, attEntityChars, attConversionStrings);
        }
        writer.write("\"");
    }

    // Adds namespace to list if necessary
    private int writeImplicitNamespace(Node node, Writer writer, Stack namespaces) throws IOException
    {
        Namespace currentNS = new Namespace();

        // The setters turn null URI and prefix into "", so an unqualified element is checked as
        // the default prefix bound to "".
        currentNS.setURI(node.getNamespaceURI());
        currentNS.setPrefix(node.getPrefix());
        
        // Ignore local xml definition, per W3 specs
        if (currentNS.getPrefix().equals(DOMSerializerImpl.XML_PREFIX))
        {
            return 0;
        }
        
        // Unlike declareNamespace this also writes the declaration, so an element created with
        // namespace u and prefix p but no xmlns:p attribute still gets xmlns:p="u".
        String currentPrefixURI = findCurrentURI(namespaces, currentNS);
        if (currentPrefixURI == null)
        {
            // Not defined, declare it
            namespaces.push(currentNS);
            writeNamespace(node, writer, currentNS);
            return 1;
        }
        else
        {
            // Already defined, if it's diferent, overwrite
            if (!currentPrefixURI.equals(currentNS.getURI()))
            {
                // Declare it
                namespaces.push(currentNS);
                writeNamespace(node, writer, currentNS);
                return 1;
            }
        }
        return 0;
    }

    // Writes this namespace for this node
    private void writeNamespace(Node node, Writer writer, Namespace currentNS) throws IOException
    {
        // Skips an empty default namespace on the root element unless allowed
        if (!currentNS.getPrefix().equals("") || !currentNS.getURI().equals("") || !node.equals(node.getOwnerDocument().getDocumentElement()) || doRootDefaultNamespace)
        {
            // E.g. a root element with no namespace gets no xmlns="", while an unqualified child
            // under a root in default namespace u gets xmlns="" to unbind it.
            writer.write(" xmlns");
            if (!"".equals(currentNS.getPrefix()))
            {
                writer.write(new StringBuffer().append(":").append(currentNS.getPrefix()).toString());
            }
            writer.write(new StringBuffer().append("=\"").append(currentNS.getURI()).append("\"").toString());
        }
    }

    // Handles all conversions from symbols to entities
    private void escapeEntities(String input, Writer writer) throws IOException
    {
        escapeEntities(input, writer, this.entityChars, this.conversionStrings);
    }

    /**
     * Replaces all entities in the input stream with the escape sequence in the
     * output stream.
     */
    private void escapeEntities(String input, Writer writer, char[] entities, String[] conversions) throws IOException
    {
        // With an empty table the input is written in one call; otherwise each char is checked
        // against the table in turn.
        if (entities.length == 0)
        {
            writer.write(input);
        }
        else
        {
            // Convert input to chars, and then to output stream
            char chars[] = input.toCharArray();
            for (int currentIndex = 0; currentIndex < chars.length; currentIndex++)
            {
                escapeCharacter(chars, currentIndex, entities, conversions, writer);
            }
        }
    }

    /**
     * Writes the given character to the output stream, either as is, or if the
     * character is an entity, then in the escaped sequence
     */
    private void escapeCharacter(char[] chars, int index, char[] entities, String[] conversions, Writer writer) throws IOException
    {
        // The first matching entry wins; a char with no match is written unchanged. E.g. with the
        // defaults, a<b becomes a&lt;b.
        for (int i = 0; i < entities.length; i++)
        {
            if (entities[i] == chars[index])
            {
                writer.write(conversions[i]);
                return;
            }
        }

        writer.write(chars, index, 1);
    }

    // Searches for the given prefix and returns the URI in use
    private String findCurrentURI(Stack namespaces, Namespace ns)
    {
        // Stack.search calls equals on the searcher with each entry, and NamespaceSearcher.equals
        // matches any Namespace of the same prefix whatever its URI. Search starts from the top,
        // so the innermost binding wins.
        NamespaceSearcher nss = new NamespaceSearcher();
        nss.setPrefix(ns.getPrefix());
        int pos = namespaces.search(nss);
        if (pos == -1)
        {
            return null;
        } 
        else
        {
            // search returns a 1-based distance from the top, so size minus pos is the index; e.g.
            // size 5 and pos 1 gives index 4, the top.
            Object match = namespaces.get(namespaces.size() - pos);
            if (match instanceof DOMSerializerImpl.Namespace)
            {
                return ((DOMSerializerImpl.Namespace)match).getURI();
            } 
            else
            {
                return null;
            }
        }
    }

    // Outputs the indent string indentCount times
    private void outputIndent(Writer writer, int indentCount) throws IOException
    {
        // A count of zero or less writes nothing.
        for (int i = 0; i < indentCount; i++)
        {
            writer.write(indent);
        }
    }
    
    /**
     * Class that implements the hashcode and equals, for purpose of using it in
     * the stack and searching for it.
     * 
     */
    private class Namespace {
        /**
         * Every instance gets both setters called before use, and the setters replace null with
         * "", so equals can call String.equals directly.
         */
        private String prefix;
        private String uri;

        /**
         * @param prefix
         *            The prefix to set.
         */
        public void setPrefix(String prefix)
        {
            this.prefix = (prefix != null ? prefix : "");
        }

        /**
         * @param uri
         *            The uRI to set.
         */
        public void setURI(String uri)
        {
            this.uri = (uri != null ? uri : "");
        }

        /**
         * @return Returns the uRI.
         */
        public String getURI()
        {
            return this.uri;
        }

        /**
         * @return Returns the prefix.
         */
        public String getPrefix()
        {
            return this.prefix;
        }

        /*
         * Compares both the prefix and the uri
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof Namespace)
            {
                Namespace ns = (Namespace)obj;
                if (!this.prefix.equals(ns.getPrefix()))
                {
                    return false;
                }

                if (!this.uri.equals(ns.getURI()))
                {
                    return false;
                }

                return true;
            }
            return false;
        }

        public String toString()
        {
            // Also feeds hashCode, so equal prefix and uri give equal hashes.
            return new StringBuffer().append("xmlns:").append(this.prefix).append("=\"").append(this.uri).append("\"").toString();
        }

        public int hashCode()
        {
            return this.toString().hashCode();
        }
    }

    /**
     * Search key matching stack entries by prefix alone; findCurrentURI relies on its equals being
     * called with the stack entries as argument.
     */
    private class NamespaceSearcher {
        private String prefix;

        /**
         * @param prefix
         *            The prefix to set.
         */
        public void setPrefix(String prefix)
        {
            this.prefix = (prefix != null ? prefix : "");
        }

        /**
         * @return Returns the prefix.
         */
        public String getPrefix()
        {
            return this.prefix;
        }

        /*
         * Ignores the uri when checking equality
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof Namespace)
            {
                Namespace ns = (Namespace)obj;
                if (!this.prefix.equals(ns.getPrefix()))
                {
                    return false;
                }
            }
            else if (obj instanceof NamespaceSearcher)
            {
                NamespaceSearcher ns = (NamespaceSearcher)obj;
                if (!this.prefix.equals(ns.getPrefix()))
                {
                    return false;
                }
            }
            else
            {
                // Integer counts on the stack fall here and never match.
                return false;
            }
            return true;
        }

        public String toString()
        {
            return new StringBuffer().append("xmlns:").append(this.prefix).toString();
        }

        public int hashCode()
        {
            return this.toString().hashCode();
        }
    }
}
