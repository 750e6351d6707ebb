package com.ixteza.utils.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * The setters return nothing and take effect on the serializer itself, so a single instance holds
 * one configuration that every serialize call made through it shares.
 */
public interface DOMSerializer
{

	/**
	 * Tells the marshaller if it needs to write an XML declaration at the top of the output stream/file
	 * 
	 * @param flag
	 */
	void setXmlDeclarationOutput(boolean flag);

	/**
	 * Tells the marshaller if it needs to write a DOCTYPE definition at the top of the output
	 * stream/file.  This is somewhat irrelavent if the document being marshalled does not contain
	 * a DOCTYPE definition. 
	 * 
	 * @param flag
	 */
	void setDoctypeOutput(boolean flag);

	void setIndent(String indent);

	/**
	 * Sets the line separator used when pretty printing.
	 * 
	 * @param lineSeparator
	 */
	void setLineSeparator(String lineSeparator);

	/**
	 * The indent and line separator settings describe the pretty-printed layout.
	 */
	void setPrettyPrint(boolean prettyPrint);

	/**
	 * Pass map of character entity string keys to what they should be converted to on output 
	 * (ie "&" -> "&amp;").  Only the first character of each key is used.
	 * 
	 * @param entities
	 */
	void setEntities(Map entities);

	void setNonOptimized(Collection nonOptimized);

	void setDoOutputEscaping(boolean doOutputEscaping);

	/**
	 * Determines whether or not the root document element will be written with a default namespace
	 * value even if there are no namespaces used. 
	 * 
	 * @param doRootDefaultNamespace
	 */
	void setDoRootDefaultNamespace(boolean doRootDefaultNamespace);

	/**
	 * Outputs the document to the output stream
	 * 
	 * @param doc
	 * @param out
	 * @throws IOException
	 */
	void serialize(Node doc, OutputStream out) throws IOException;

	/**
	 * Writes the document to the file passed in.  The file will always be overwritten.
	 * 
	 * @param doc
	 * @param file
	 * @throws IOException
	 */
	void serialize(Node doc, File file) throws IOException;

	/**
	 * Returns a string value of the document.
	 * 
	 * @param doc
	 * @return
	 * @throws IOException
	 */
	String serialize(Node doc) throws IOException;

	/**
	 * This overload writes characters, so the Writer's own encoding decides the bytes produced.
	 * The OutputStream and File overloads leave that choice to the implementation.
	 */
	void serialize(Node doc, Writer writer) throws IOException;

}
