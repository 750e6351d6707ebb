/*
 * Declares a DOM serializer contract: setters configure output options such as declaration, pretty
 * printing, entities and escaping. Four serialize overloads then write a node as XML to an output
 * stream, a file or a writer, or return it as a string.
 */
package com.ixteza.utils.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Serializes a DOM node to a stream, file, etc.
 */
public interface DOMSerializer {
    void setXmlDeclarationOutput(boolean flag);
    void setIndent(String indent);
    void setLineSeparator(String lineSeparator);
    void setPrettyPrint(boolean prettyPrint);
    void setEntities(Map entities);
    void setNonOptimized(Collection nonOptimized);
    void setDoOutputEscaping(boolean doOutputEscaping);
    void setDoRootDefaultNamespace(boolean doRootDefaultNamespace);
    void serialize(Node doc, OutputStream out) throws IOException;
    void serialize(Node doc, File file) throws IOException;
    String serialize(Node doc) throws IOException;
    void serialize(Node doc, Writer writer) throws IOException;
}
