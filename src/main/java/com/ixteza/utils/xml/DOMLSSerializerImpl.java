package com.ixteza.utils.xml;

import com.ixteza.xplatform.XPlatformException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Serializes a DOM document to a stream, file, etc.
 * 
 * Implementation of the DOMSerializer interface using the DOM 3
 * DOMImplementationLS/LSSerializer/LSOutput.
 */
public class DOMLSSerializerImpl implements DOMSerializer
{
    /**
     * Both are per thread, so one serializer instance can be shared by several threads without
     * sharing an LSSerializer between them.
     */
    private static ThreadLocalDOMImplLS domImpl = new ThreadLocalDOMImplLS();
    private static ThreadLocalLSSerializer serializerImpl = new ThreadLocalLSSerializer();
    
    private boolean outputXMLDeclaration;
    private boolean prettyPrint;
    private boolean doRootDefaultNamespace;
    private boolean optimized = true;
    private boolean doOutputEscaping = true;

    public void setXmlDeclarationOutput(boolean flag)
    {
        outputXMLDeclaration = flag;
    }

    //has no effect on this serializer
    public void setDoctypeOutput(boolean flag)
    {
        //do nothing
    }

    //has no effect on this serializer
    public void setIndent(String indent)
    {
        //do nothing
    }

    //has no effect on this serializer
    public void setLineSeparator(String lineSeparator)
    {
        //do nothing
    }

    public void setPrettyPrint(boolean prettyPrint)
    {
        this.prettyPrint = prettyPrint;
    }

    //has no effect on this serializer
    public void setEntities(Map entities)
    { 
        //do nothing
    }

    //used when we don't want any optimizations for empty tags
    //if there are ANY nonOptimized elements (say div), then ALL
    //collapsed tags will be expanded.
    public void setNonOptimized(Collection nonOptimized)
    {
        // Any non-empty collection switches expansion on for every empty element; the names it
        // holds are not used. A null collection throws NullPointerException.
        if (nonOptimized.size() > 0) {
            optimized = false;
        }else{
            optimized = true;
        }
    }

    public void setDoOutputEscaping(boolean doOutputEscaping)
    {
        this.doOutputEscaping = doOutputEscaping;
    }

    public void setDoRootDefaultNamespace(boolean doRootDefaultNamespace)
    {
        this.doRootDefaultNamespace = doRootDefaultNamespace;
    }

    public void serialize(Node doc, OutputStream out) throws IOException
    {
        // The writer is not closed, so the caller's stream stays open. serialize(Node, Writer)
        // flushes it, which pushes the encoded bytes through to out.
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        serialize(doc, writer);
    }

    public void serialize(Node doc, File file) throws IOException
    {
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

    public String serialize(Node doc) throws IOException
    {
        StringWriter writer = new StringWriter();
        serialize(doc, writer);
        return writer.toString();
    }

    /**
     * Writes the node to the writer using this thread's LSSerializer. All
     * other serialize methods delegate here.
     * 
     * Indent, line separator and entities have no effect on this serializer.
     */
    public void serialize(Node doc, Writer writer) throws IOException
    {

        // The thread's LSSerializer is shared by every instance used on that thread. All
        // parameters are therefore set again on each call, so values left by another instance
        // never apply.
        DOMConfiguration config = getSerializerImpl().getDomConfig();
        // Only xml-declaration and format-pretty-print are DOM Level 3 standard parameter names.
        // An implementation that does not recognise a name throws a DOMException from
        // setParameter.
        config.setParameter("fast-serialize", true);
        
        config.setParameter("xml-declaration", outputXMLDeclaration);
        config.setParameter("format-pretty-print", prettyPrint);
        config.setParameter("non-optimized", !optimized);
        config.setParameter("honour-escaping-pi", doOutputEscaping);

        // Suppresses an empty default namespace declaration on the root
        // element unless it has been requested.
        config.setParameter("ignore-root-empty-namespace", !doRootDefaultNamespace);
        
        LSOutput domOut = getDOMImplLS().createLSOutput();
        domOut.setCharacterStream( writer );
        getSerializerImpl().write( doc, domOut );
        // The flush makes output written through an OutputStreamWriter reach the underlying stream
        // before the method returns.
        writer.flush();
    }

    private static DOMImplementationLS getDOMImplLS()
    {
        return (DOMImplementationLS) domImpl.get();
    }

    private static LSSerializer getSerializerImpl()
    {
        return (LSSerializer) serializerImpl.get();
    }
    
    //keeps one serializer per thread
    private static class ThreadLocalLSSerializer extends ThreadLocal 
    {
        @Override
        public Object initialValue() {
            // The first serializer made on a thread also creates that thread's DOMImplementationLS
            // through getDOMImplLS.
            Object serImpl = getDOMImplLS().createLSSerializer();
            
            return serImpl;
        }
    }

    //keeps one DOM implementation per thread
    private static class ThreadLocalDOMImplLS extends ThreadLocal
    {
        @Override
        public Object initialValue(){
            try
            {
                // The registry lookup runs once per thread, since the ThreadLocal caches the
                // result. Checked exceptions are wrapped because initialValue cannot declare them.
                DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
                DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");
                return impl;
            }
            catch (ClassCastException e)
            {
                throw new XPlatformException("Error configuring Serializer",e);
            }
            catch (ClassNotFoundException e)
            {
                throw new XPlatformException("Error configuring Serializer",e);
            }
            catch (InstantiationException e)
            {
                throw new XPlatformException("Error configuring Serializer",e);
            }
            catch (IllegalAccessException e)
            {
                throw new XPlatformException("Error configuring Serializer",e);
            }
        }
    }

}
