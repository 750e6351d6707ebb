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
 *
 * <p>This class takes a DOM node (Element or Document) and writes it into an output stream.
 * This class will write the document using a space saving method of writing tags where they have
 * no children (ie &lt;tag/&gt;.  This makes the output file as small as possible.</p>
 * 
 * <p>A lot of the write methods of this class takes a stack as a parameter. this is so that
 * namespaces re-used internally do not get re-declared throughout the document.  Namespaces
 * are only declared once to save space in files.</p>
 * 
 */
public class DOMSerializerImpl implements DOMSerializer
{
	/**
	 * Used to save work generating standard prefix
	 */
	private static final String XML_PREFIX = "xml";

	private String indent = ""; //$NON-NLS-1$

	private String lineSeparator = ""; //$NON-NLS-1$

	private boolean prettyPrint = false;

	private boolean outputEscapedEntities;

	private boolean outputXMLDeclaration;

	private boolean outputDocType;

	private boolean doOutputEscaping = true;

	private boolean doRootDefaultNamespace;

	private Collection nonOptimized;

	private char[] entityChars;

	private String[] conversionStrings;

	private char[] attEntityChars;

	private String[] attConversionStrings;

	public DOMSerializerImpl()
	{
		// Initialize setters defaults
		indent = ""; //$NON-NLS-1$
		lineSeparator = ""; //$NON-NLS-1$
		prettyPrint = false;
		// By default only &, < and > are escaped. setEntities adds the double quote for attribute
		// values.
		Map defaultEntities = new HashMap();
		defaultEntities.put("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
		defaultEntities.put("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
		defaultEntities.put(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
		setEntities(defaultEntities);
		outputEscapedEntities = true;
		outputXMLDeclaration = true;
		outputDocType = true;
		nonOptimized = new ArrayList();

		// Elements named here always get a separate closing tag, even when empty: <div></div>,
		// never <div />.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setXmlDeclarationOutput(boolean)
	 */
	public final void setXmlDeclarationOutput(boolean flag)
	{
		this.outputXMLDeclaration = flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setDoctypeOutput(boolean)
	 */
	public void setDoctypeOutput(boolean flag)
	{
		this.outputDocType = flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setIndent(java.lang.String)
	 */
	public final void setIndent(String indent)
	{
		this.indent = indent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setLineSeparator(java.lang.String)
	 */
	public final void setLineSeparator(String lineSeparator)
	{
		this.lineSeparator = lineSeparator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setPrettyPrint(boolean)
	 */
	public final void setPrettyPrint(boolean prettyPrint)
	{
		this.prettyPrint = prettyPrint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setEntities(java.util.Map)
	 */
	public final void setEntities(Map entities)
	{
		// Initialize instance variables from the map.

		entityChars = new char[entities.size()];
		// Only the first character of each key is matched, and an empty key throws
		// StringIndexOutOfBoundsException. Map iteration order fixes the array order, which
		// decides the winner when two keys share a first character.
		conversionStrings = new String[entities.size()];

		Iterator it = entities.keySet().iterator();

		int i = 0;

		while (it.hasNext())
		{
			String key = (String) it.next();

			entityChars[i] = key.charAt(0);
			conversionStrings[i] = (String) entities.get(key);

			i++;
		}

		// If the entityChars set does not contain the quote entity then it needs to be 
		// added to the list for attributes - it will always double quote them so they must be
		// escape.
		if (entities.containsKey("\"")) //$NON-NLS-1$
		{
			// The attribute arrays are the same array objects as the text arrays, not copies.
			attEntityChars = entityChars;
			attConversionStrings = conversionStrings;
		}
		else
		{
			// Example: the three default entities give text arrays of length 3 and attribute
			// arrays of length 4, with '"' mapped to "&quot;" in the last slot.
			attEntityChars = new char[entityChars.length + 1];
			attConversionStrings = new String[entityChars.length + 1];

			for (int j = 0; j < entityChars.length; j++)
			{
				attEntityChars[j] = entityChars[j];
				attConversionStrings[j] = conversionStrings[j];
			}

			// Add the quote escape to the end of the list always 
			attEntityChars[attEntityChars.length - 1] = '\"'; //$NON-NLS-1$
			attConversionStrings[attConversionStrings.length - 1] = "&quot;"; //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setNonOptimized(java.util.Collection)
	 */
	public final void setNonOptimized(Collection nonOptimized)
	{
		// The collection is kept by reference, so later changes to it alter the output. A null
		// value fails at the first element written.
		this.nonOptimized = nonOptimized;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setDoOutputEscaping(boolean)
	 */
	public final void setDoOutputEscaping(boolean doOutputEscaping)
	{
		this.doOutputEscaping = doOutputEscaping;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#setDoRootDefaultNamespace(boolean)
	 */
	public final void setDoRootDefaultNamespace(boolean doRootDefaultNamespace)
	{
		this.doRootDefaultNamespace = doRootDefaultNamespace;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#serialize(org.w3c.dom.Node, java.io.OutputStream)
	 */
	public final void serialize(Node doc, OutputStream out) throws IOException
	{
		// Write the document out to the stream passed in.

		Writer writer = new OutputStreamWriter(out, "UTF-8"); //$NON-NLS-1$

		// The writer is not closed here; closing the stream is left to the caller or to the File
		// overload.
		serialize(doc, writer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#serialize(org.w3c.dom.Node, java.io.File)
	 */
	public final void serialize(Node doc, File file) throws IOException
	{
		// Open output stream to file
		OutputStream outputStream = new FileOutputStream(file, false);

		// FileOutputStream was opened with append false, so an existing file is truncated before
		// writing.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#serialize(org.w3c.dom.Node)
	 */
	public final String serialize(Node doc) throws IOException
	{
		// Write document to a string data type for easy retrieval
		StringWriter writer = new StringWriter();

		serialize(doc, writer);

		return writer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixteza.utils.xml.DOMSerializer#serialize(org.w3c.dom.Node, java.io.Writer)
	 */
	public final void serialize(Node doc, Writer writer) throws IOException
	{
		// Each call gets a fresh stack. Every element pushes its new Namespace entries and then an
		// Integer count, and its closing pops them, so a complete walk leaves the stack empty.
		serializeNode(doc, writer, new Stack());

		// Flush the stream so we know everything is written out
		writer.flush();
	}

	/**
	 * Serialize the node passed in - this will serialize any children.
	 * 
	 * @param node
	 * @param writer
	 * @param namespaces
	 * @throws IOException
	 */
	private void serializeNode(Node node, Writer writer, Stack namespaces) throws IOException
	{
		// Counts indent units. An element opening adds one and its closing takes one away, so the
		// count is back at zero after the root closes.
		int currentIndent = 0;

		// First write the xml declaration if requested
		if (outputXMLDeclaration)
		{
			// Written even when serializing a single element. It always names UTF-8, which matches
			// the OutputStream and File overloads but not necessarily a caller's own Writer.
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$

			// Move to next line if using line separators!
			if (prettyPrint)
			{
				writer.write(lineSeparator);
			}
		}

		Node n = node;
		// The walk is iterative, so tree depth is not limited by the call stack. It stops on
		// reaching the start node's parent or next sibling, so only the given subtree is written.
		// For a Document both are null, and the walk ends when climbing past the document node
		// yields null.
		Node endNode = node.getParentNode();
		Node nextSibling = node.getNextSibling();

		// Start at the top of the tree and walk the whole tree writing the opening
		// and closing of the nodes as we go so that serialization works.
		boolean opening = true;

		// opening is true when n was reached going down or sideways. It is false when n was
		// reached by climbing up; such a node gets only its closing written.
		while (n != endNode && n != nextSibling)
		{
			// Children of an entity reference are not walked, because its opening already writes
			// &name; and the expansion would repeat it.
			if (opening)
			{
				// Write the nodes opening
				currentIndent = writeNodeOpening(n, writer, namespaces, currentIndent);

				// If the node has child nodes then travel down them.
				if (n.hasChildNodes() && n.getNodeType() != Node.ENTITY_REFERENCE_NODE)
				{
					n = n.getFirstChild();

					continue;
				}
			}

			// If there are no child nodes then we need to do the inplace closing of the element
			currentIndent = writeNodeClosing(n, writer, namespaces, currentIndent);

			// If we have written all the child element nodes, then get the next sibling
			if (n.getNextSibling() != null)
			{
				// A sibling starts a fresh opening. Its parent is closed only after the last
				// sibling has been handled.
				n = n.getNextSibling();

				// As we have a sibling then we get its opening and write it 
				opening = true;

				continue;
			}

			// If there are no more children or siblings, we walk back up the tree until either
			// we run out of ancestors to the root of the tree OR the top of the tree (n) is found
			// to have further siblings to deal with.
			n = n.getParentNode();

			// We are now going up the tree so we need to write out the closing tags of the 
			// nodes walked back up to (n)
			opening = false;
		}
	}

	/**
	 * Writes the nodes opening part of its DOM, considers whether it is an element, text,
	 * or another node type.
	 * 
	 * @param node
	 * @param writer
	 * @param namespaces
	 * @throws IOException
	 */
	@SuppressWarnings("nls")
	private int writeNodeOpening(Node node, Writer writer, Stack namespaces, int currentIndent) throws IOException
	{
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
			{
				// serializeElementOpening pushes namespace entries and a count that
				// serializeElementClosing pops; the two calls must stay paired for every element.
				currentIndent = serializeElementOpening((Element) node, writer, namespaces, currentIndent);

				break;
			}
			case Node.TEXT_NODE:
			{
				if (node.getNodeValue() != null)
				{
					String text = node.getNodeValue();

					// Blank text is dropped in pretty print mode because indents and line
					// separators are written around the elements instead.
					if (prettyPrint && StringUtils.isNotBlank(text) == false)
					{
						// Blank text is skipped in pretty print mode, the surrounding nodes write the lines
					}
					else
					{
						// Starts true and is switched by the disable-output-escaping and
						// enable-output-escaping processing instructions handled below.
						if (outputEscapedEntities)
						{
							// Escape any entities that need escaping
							escapeEntities(text, writer);
						}
						else
						{
							// With escaping switched off by the instruction, text is still escaped
							// when doOutputEscaping is false. Text is written raw only when
							// doOutputEscaping is true.
							if (doOutputEscaping == false)
							{
								// We must now escape entities before comparing so that they are
								// then equal because the escaped entity value has been saved back
								// to the DOM
								escapeEntities(text, writer);
							}
							else
							{
								writer.write(text);
							}
						}
					}
				}

				break;
			}
			case Node.CDATA_SECTION_NODE:
			{
				// The content is written unescaped between the CDATA markers.
				writer.write("<![CDATA[" + node.getNodeValue() + "]]>");

				break;
			}
			case Node.ENTITY_REFERENCE_NODE:
			{
				writer.write("&" + node.getNodeName() + ";");

				break;
			}
			case Node.PROCESSING_INSTRUCTION_NODE:
			{
				String nodeName = node.getNodeName();

				// These are the JAXP output-escaping processing instruction names. They only
				// change escaping state and write nothing.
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
					// Write processing instruction
					writer.write("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
				}

				break;
			}
			case Node.COMMENT_NODE:
			{
				// If in pretty print mode, indent the comment
				if (prettyPrint)
				{
					outputIndent(writer, currentIndent);
				}

				writer.write("<!--" + node.getNodeValue() + "-->");

				break;
			}
			case Node.DOCUMENT_TYPE_NODE:
			{
				if (outputDocType)
				{
					DocumentType docType = (DocumentType) node;

					if (docType != null && docType.getName() != null)
					{
						writer.write("<!DOCTYPE " + docType.getName());

						if (docType.getPublicId() != null)
						{
							// PUBLIC is always followed by a system identifier, so both
							// identifiers are written together.
							writer.write(" PUBLIC \"" + docType.getPublicId() + "\" \"" + docType.getSystemId() + "\"");
						}
						else if (docType.getSystemId() != null)
						{
							writer.write(" SYSTEM \"" + docType.getSystemId() + "\"");
						}

						if (docType.getInternalSubset() != null)
						{
							// The internal subset goes between line separators even without pretty
							// print. With the default empty separator it stays on one line.
							writer.write(" [ " + lineSeparator + docType.getInternalSubset() + lineSeparator + " ]");
						}

						writer.write(">");
					}
				}

				break;
			}
		}

		return currentIndent;
	}

	/**
	 * Writes closing elements of the DOM.
	 * 
	 * @param node
	 * @param writer
	 * @param namespaces
	 * @throws IOException
	 */
	private int writeNodeClosing(Node node, Writer writer, Stack namespaces, int currentIndent) throws IOException
	{
		switch (node.getNodeType())
		{
			case Node.TEXT_NODE:
			case Node.ENTITY_REFERENCE_NODE:
			case Node.DOCUMENT_NODE:
			{
				// Nothing to close for these node types

				break;
			}
			case Node.PROCESSING_INSTRUCTION_NODE:
			{
				// As long as this is not turning output escaping off or on then write a line separator
				// after it.  
				if (node.getNodeName().equals("javax.xml.transform.disable-output-escaping") == false
						&& node.getNodeName().equals("javax.xml.transform.enable-output-escaping") == false)
				{
					if (prettyPrint)
					{
						writer.write(lineSeparator);
					}
				}

				break;
			}
			case Node.ELEMENT_NODE:
			{
				currentIndent = serializeElementClosing(node, writer, namespaces, currentIndent);

				break;
			}
			// Covers comments, CDATA, doctype and other node kinds; in pretty print mode each is
			// followed by a line separator.
			default:
			{
				if (prettyPrint)
				{
					writer.write(lineSeparator);
				}

				break;
			}
		}

		return currentIndent;
	}

	/**
	 * Serializes closing element tags and any required new lines and indenting
	 * 
	 * @param node
	 * @param writer
	 * @param namespaces
	 * @throws IOException
	 */
	private int serializeElementClosing(Node node, Writer writer, Stack namespaces, int currentIndent)
			throws IOException
	{
		// This must test the same condition as serializeElementOpening. An element written there
		// as "<x />" gets no closing tag here.
		if (node.hasChildNodes() || nonOptimized.contains(node.getNodeName()))
		{
			// If in pretty print mode
			if (prettyPrint)
			{
				// See whether need to indent this line by one
				if (DOMUtils.hasNonTextChildNodes(node) == false
						|| (node.getLastChild().getNodeType() == Node.TEXT_NODE && StringUtils.isNotBlank(node
								.getLastChild().getNodeValue())))
				{
					// When DOMUtils.hasNonTextChildNodes is false, or the last child is non-blank
					// text, the closing tag stays on the content's line, so only the level drops.
					// Otherwise it goes on its own line at the parent's indent.
					currentIndent--;
				}
				else
				{
					// Move to next node on a new line and decrement indent
					currentIndent--;

					// Indent the node tag by one 
					outputIndent(writer, currentIndent);
				}
			}

			writer.write("</");
			writer.write(node.getNodeName());
			writer.write(">");
		}

		// Write a line separation if in pretty print
		if (prettyPrint)
		{
			// No separator before non-blank text, so the following text stays next to the closing
			// tag and no whitespace enters mixed content.
			if (node.getNextSibling() == null || node.getNextSibling().getNodeType() != Node.TEXT_NODE
					|| StringUtils.isBlank(node.getNextSibling().getNodeValue()))
			{
				writer.write(lineSeparator);
			}
		}

		// Clean up a level of namespaces
		popElementNamespaces(namespaces);

		return currentIndent;
	}

	/**
	 * Removes a level of namespaces from the stack
	 * 
	 * @param namespaces
	 */
	private void popElementNamespaces(Stack namespaces)
	{
		// Clean up all the namespaces on the current element
		int total = ((Integer) namespaces.pop()).intValue();

		// The count sits on top of the Namespace entries it covers. Example: an element declaring
		// two prefixes leaves [..., ns1, ns2, Integer(2)]; closing pops the count and then two
		// entries, restoring the parent's scope.
		for (int i = 0; i < total; i++)
		{
			namespaces.pop();
		}
	}

	/**
	 * Serializes and opening elements tag, including newlines and indentation and namespace tags.
	 * 
	 * @param node
	 * @param writer
	 * @throws IOException
	 */
	private int serializeElementOpening(Element node, Writer writer, Stack namespaces, int currentIndent)
			throws IOException
	{
		// See if we need to create any new namespaces because they are not already existing
		int namespaceDeclaredTotal = 0;

		String name = node.getNodeName();

		if (prettyPrint)
		{
			// See whether we need to indent this lines tag by one
			if (node.getPreviousSibling() != null && node.getPreviousSibling().getNodeType() == Node.TEXT_NODE
					&& StringUtils.isBlank(node.getPreviousSibling().getNodeValue()) == false)
			{
				// After non-blank text the tag continues on the text's line, so no indent is
				// written but the level still rises. The call below writes the current level and
				// then increments it.
				currentIndent++;
			}
			else
			{
				// Indent the node tag by one 
				outputIndent(writer, currentIndent++);
			}
		}

		// Start of opening tag
		writer.write("<");

		// Write the element and namespace 
		writer.write(name);

		// Get all attributes for this node
		NamedNodeMap attributes = node.getAttributes();

		// Write attributes plus any implicit namespace attributes - these will be declared on
		// this element
		namespaceDeclaredTotal += writeAttributes(attributes, writer, namespaces);

		// Process namespace on this element 
		namespaceDeclaredTotal += writeImplicitNamespace(node, writer, namespaces);

		// If we have no more children and it is not non-optimized node then close tag here!
		if (node.hasChildNodes() || nonOptimized.contains(name))
		{
			// End of opening tag
			writer.write(">");

			// Write a new line now that we have finished writing this tag and we
			// have child tags because text is not included here
			if (prettyPrint)
			{
				// A line break after ">" only when there is element content and the first child is
				// not non-blank text; text-only content stays on the tag's line.
				if (DOMUtils.hasNonTextChildNodes(node) == true
						&& (node.getFirstChild().getNodeType() != Node.TEXT_NODE || StringUtils.isNotBlank(node
								.getFirstChild().getNodeValue()) == false))
				{
					writer.write(lineSeparator);
				}
			}
		}
		else
		{
			// End of opening tag
			writer.write(" />"); //$NON-NLS-1$

			// Move to next node on a new line and decrement indent
			if (prettyPrint)
			{
				// A self-closed element has no closing step that lowers the level, since
				// serializeElementClosing skips this case, so the increment is undone here.
				currentIndent--;
			}
		}

		// The count is pushed even when zero, so every closing has exactly one Integer to pop.
		namespaces.push(new Integer(namespaceDeclaredTotal));

		return currentIndent;
	}

	/**
	 * Iterates over a nodes attributes and writes them to the writer.
	 * 
	 * @param attributes A NamedNodeMap of Attr.
	 * @param writer
	 */
	@SuppressWarnings("nls")
	private int writeAttributes(NamedNodeMap attributes, Writer writer, Stack namespaces) throws IOException
	{
		int namespaceDeclaredTotal = 0;

		// For each attribute of the Element that is currently opening
		int n = attributes.getLength();

		for (int i = 0; i < n; i++)
		{
			Attr current = (Attr) attributes.item(i);

			String aname = current.getNodeName();

			// Check for declared namespaces
			boolean isNamespace = aname.startsWith("xmlns");

			// The attribute is a namespace declaration
			if (isNamespace)
			{
				// Only write the declaration if it is new in the current scope
				int declared = declareNamespace(current, namespaces);

				// declareNamespace returns 1 only when it pushed an entry. The total must equal
				// the pushes for popElementNamespaces.
				namespaceDeclaredTotal += declared;

				// An xmlns attribute whose binding is already in scope is left out of the output.
				if (declared == 1)
				{
					writeAttribute(current, writer);
				}
			}
			else if (aname.indexOf(':') != -1)
			{
				// The prefix of an attribute such as "x:a" is declared, if needed, before the
				// attribute itself is written.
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

	/**
	 * Pushes the namespace declared by the attribute onto the stack if it is not already in scope.
	 * 
	 * @param attribute
	 * @param namespaces
	 * @return 1 if the namespace was declared, otherwise 0
	 */
	private int declareNamespace(Attr attribute, Stack namespaces)
	{
		String aname = attribute.getNodeName();

		// Create namespace object for test below 
		Namespace ns = new Namespace();

		// Assume default namespace
		int index = aname.indexOf(':');

		if (index != -1)
		{
			// "xmlns:foo" gives prefix "foo"; a plain "xmlns" gives the default prefix "".
			String prefix = aname.substring(index + 1);

			ns.setPrefix(prefix);
		}
		else
		{
			ns.setPrefix("");
		}

		ns.setURI(attribute.getNodeValue());

		// xmlns:xml should never be declared!
		if (ns.getPrefix().equals(XML_PREFIX))
		{
			return 0;
		}

		// Find the current URI for the prefix
		String currentPrefixURI = findCurrentURI(namespaces, ns);

		// If not found then we can declare it then push it onto the stack to use as it is the first one found
		if (currentPrefixURI == null)
		{
			// The prefix is not yet bound in scope, so this declaration is the first one for it.
			namespaces.push(ns);

			return 1;
		}

		// If prefix match but href does not then declare prefix
		if (currentPrefixURI.equals(ns.getURI()) == false)
		{
			// The prefix is bound to another URI further out. The new entry shadows it until this
			// element closes.
			namespaces.push(ns);

			return 1;
		}

		// The same prefix and URI are already in scope, so the declaration is redundant.
		return 0;
	}

	/**
	 * Writes a single attribute with its value escaped.
	 * 
	 * @param attribute
	 * @param writer
	 * @throws IOException
	 */
	private void writeAttribute(Attr attribute, Writer writer) throws IOException
	{
		// just write the attribute
		writer.write(" ");

		writer.write(attribute.getNodeName());

		writer.write("=\"");

		if (attribute.getNodeValue() != null)
		{
			// The attribute arrays always hold the double quote, which matters because values are
			// always delimited by double quotes.
			escapeEntities(attribute.getNodeValue(), writer, attEntityChars, attConversionStrings);
		}

		writer.write("\"");
	}

	/**
	 * Writes a namespace for the href if one does not already exist or is different for the prefix
	 * 
	 * @param node
	 * @param writer
	 * @param namespaces
	 * @throws IOException
	 */
	private int writeImplicitNamespace(Node node, Writer writer, Stack namespaces) throws IOException
	{
		// Create namespace object for test below 
		Namespace currentNS = new Namespace();

		// Nodes made without namespace support return null here. Namespace turns null into "", so
		// such a node counts as default namespace with an empty URI.
		currentNS.setURI(node.getNamespaceURI());
		currentNS.setPrefix(node.getPrefix());

		// xmlns:xml should never be declared!
		if (currentNS.getPrefix().equals(XML_PREFIX))
		{
			return 0;
		}

		// Attempt to find the prefix in the namespace scope of the node, which is
		// represented as a stack in this class.

		// Find current prefix that maps to the uri
		String currentPrefixURI = findCurrentURI(namespaces, currentNS);

		// The entry is pushed even when writeNamespace writes nothing, so descendants in the same
		// scope do not try to declare it again.
		if (currentPrefixURI == null)
		{
			// Push namespace onto the stack
			namespaces.push(currentNS);

			// Write out the namespace
			writeNamespace(node, writer, currentNS);

			return 1;
		}

		// If prefix match but href does not then declare prefix
		if (currentPrefixURI.equals(currentNS.getURI()) == false)
		{
			// Push namespace onto the stack
			namespaces.push(currentNS);

			// Write out the namespace
			writeNamespace(node, writer, currentNS);

			return 1;
		}

		// return not found
		return 0;
	}

	/**
	 * Handles writing the namespace, except in the case of a blank default namespace on the
	 * document element when doRootDefaultNamespace is not set.
	 * 
	 * @param node
	 * @param writer
	 * @param currentNS
	 * @throws IOException
	 */
	private void writeNamespace(Node node, Writer writer, Namespace currentNS) throws IOException
	{
		// Writes the declaration except for an empty default namespace on the document element
		// when doRootDefaultNamespace is false. Anywhere else xmlns="" is written, as it
		// undeclares an inherited default namespace.
		if (currentNS.getPrefix().equals("") == false || currentNS.getURI().equals("") == false
				|| node.equals(node.getOwnerDocument().getDocumentElement()) == false || doRootDefaultNamespace)
		{
			// Print namespace
			writer.write(" xmlns");

			if (!"".equals(currentNS.getPrefix()))
			{
				writer.write(":" + currentNS.getPrefix());
			}

			// The URI is written without entity escaping.
			writer.write("=\"" + currentNS.getURI() + "\"");
		}
	}

	/**
	 * Escapes character entities in the string using the default entity chars.
	 * 
	 * @param input
	 * @param writer
	 * @throws IOException
	 */
	private void escapeEntities(String input, Writer writer) throws IOException
	{
		escapeEntities(input, writer, entityChars, conversionStrings);
	}

	/**
	 * Escapes character entities in the string with the entity characters passed in.
	 * 
	 * @param input
	 * @param writer
	 * @param entities
	 * @param conversions
	 * @throws IOException
	 */
	private void escapeEntities(String input, Writer writer, char[] entities, String[] conversions) throws IOException
	{
		// Empty only when setEntities got an empty map; the text is then written unchanged. The
		// attribute arrays are never empty.
		if (entities.length == 0)
		{
			writer.write(input);
		}
		else
		{
			int currentIndex = 0;

			char[] chars = input.toCharArray();

			// Replace the entity char at i with the corresponding converted string
			// in conversionStrings
			for (currentIndex = 0; currentIndex < chars.length; currentIndex++)
			{
				escapeCharacter(chars, currentIndex, entities, conversions, writer);
			}
		}
	}

	/**
	 * Escapes a character in a String.  Maps the character to an entity string if there is
	 * a match from the conversion string map.  If no entity mapping is found, then write the
	 * character to the writer.
	 * 
	 * @param chars An array of characters which represent a text string
	 * @param index index of the current character
	 * @param entities The entity characters to match
	 * @param conversions The mapping between the entity characters and their entity string output
	 * @param writer The stream to which the chars will be written
	 * @throws IOException
	 */
	private void escapeCharacter(char[] chars, int index, char[] entities, String[] conversions, Writer writer)
			throws IOException
	{
		// A linear scan per character. The first matching entry wins.
		for (int i = 0; i < entities.length; i++)
		{
			// If the character is matched by an escape char then just escape it
			if (entities[i] == chars[index])
			{
				writer.write(conversions[i]);

				return;
			}
		}

		// This needs to be written as is.  No need to get substring...
		writer.write(chars, index, 1);
	}

	/*
	 * Searches for an existing namespace
	 * 
	 * Returns the URI if found otherwise null to indicate not found.
	 */
	private String findCurrentURI(Stack namespaces, Namespace ns)
	{
		NamespaceSearcher nss = new NamespaceSearcher();

		nss.setPrefix(ns.getPrefix());

		// Stack.search calls the argument's equals, so NamespaceSearcher matches any Namespace
		// with the same prefix whatever its URI, and never an Integer count. It returns the
		// 1-based distance of the topmost match, or -1.
		int pos = namespaces.search(nss);

		if (pos == -1)
		{
			return null;
		}
		else
		{
			// Turns the distance into an index. Example: size 5 and pos 1 give index 4, the top of
			// the stack.
			Object match = namespaces.get(namespaces.size() - pos);

			if (match instanceof Namespace)
			{
				return ((Namespace) match).getURI();
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * Writes out the indenting required.
	 * 
	 * @param writer
	 * @param indentCount
	 * @throws IOException
	 */
	private void outputIndent(Writer writer, int indentCount) throws IOException
	{
		for (int i = 0; i < indentCount; i++)
		{
			writer.write(indent);
		}
	}

	/**
	 *  Inner class that represents a mapping between a prefix and its uri.
	 * 
	 */
	private class Namespace
	{
		private String prefix;

		private String uri;

		/**
		 * Namespace constructor.
		 */
		public Namespace()
		{
			super();
		}

		/**
		 * Sets the prefix.
		 * @param prefix The prefix to set
		 */
		public void setPrefix(String prefix)
		{
			// Null becomes "", so equals and the prefix comparisons never meet null.
			this.prefix = (prefix != null ? prefix : "");
		}

		/**
		 * Sets the uri.
		 * @param uri The uri to set
		 */
		public void setURI(String uri)
		{
			this.uri = (uri != null ? uri : "");
		}

		/**
		 * @return Returns the uri.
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
		 * Equality based on equal prefix and equal uri.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof Namespace)
			{
				Namespace ns = (Namespace) obj;

				if (prefix.equals(ns.getPrefix()) == false)
				{
					return false;
				}

				if (uri.equals(ns.getURI()) == false)
				{
					return false;
				}

				return true;
			}
			else
			{
				return false;
			}
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@SuppressWarnings("nls")
		public String toString()
		{
			return ("xmlns:" + prefix + "=\"" + uri + "\"");
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			// Equal prefix and URI give equal strings, so hashCode agrees with equals.
			return toString().hashCode();
		}
	}

	/**
	 *  Inner class that holds a prefix for searching namespaces.
	 * 
	 */
	private class NamespaceSearcher
	{
		private String prefix;

		/***
		 * Sets the prefix.
		 * @param prefix The prefix to set
		 */
		public void setPrefix(String prefix)
		{
			this.prefix = (prefix != null ? prefix : ""); //$NON-NLS-1$
		}

		/**
		 * @return Returns the prefix.
		 */
		public String getPrefix()
		{
			return this.prefix;
		}

		/*
		 * Equality based on equal prefix only.
		 */
		public boolean equals(Object obj)
		{
			// Matching by prefix alone is what lets Stack.search find the innermost binding of a
			// prefix.
			if (obj instanceof Namespace)
			{
				Namespace ns = (Namespace) obj;

				if (prefix.equals(ns.getPrefix()) == false)
				{
					return false;
				}
			}
			else if (obj instanceof NamespaceSearcher)
			{
				NamespaceSearcher ns = (NamespaceSearcher) obj;

				if (prefix.equals(ns.getPrefix()) == false)
				{
					return false;
				}
			}
			else
			{
				return false;
			}

			return true;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@SuppressWarnings("nls")
		public String toString()
		{
			return ("xmlns:" + prefix);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			return toString().hashCode();
		}
	}
}
