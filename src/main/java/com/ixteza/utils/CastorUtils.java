package com.ixteza.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.xml.ClassDescriptorResolver;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.util.ClassDescriptorResolverImpl;

/**
 * <code>CastorUtils</code> provides some common castor tasks in one place to help maintain them.
 *
 */
public final class CastorUtils {
    
    // use a single CDR for this class
    private static ClassDescriptorResolver cdr = new ClassDescriptorResolverImpl();
    
    private CastorUtils(){}
    
    /**
     * 
     * Marshall a Castor object into XML.
     * @param castorObject The castor object to marshall.
     * @return String representing XML version of castor object.
     */
    public static String marshall(Object castorObject){
        try{
            StringWriter sw = new StringWriter();
            Marshaller ms = new Marshaller(sw);
            // Every marshaller and unmarshaller shares the one static resolver, so class
            // descriptors are looked up once per class and then reused.
            ms.setResolver(cdr);
            ms.setValidation(false);
            ms.marshal(castorObject);
            return sw.toString();
        } catch (CastorException e) {
            // The checked exception is rethrown unchecked, and only its message is carried over.
            throw new RuntimeException("Error marshalling Castor object: " + e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Error marshalling Castor object: " + e.getMessage());
        }
    }
    
    
    /**
     * Unmarshall a reader of xml information into a javabean
     * @param className Class of the target bean
     * @param inputReader Reader to xml source
     * @return populated javabean bean as an instance of the supplied class
     * @throws CastorException If errors parsing or constructing bean
     */
    public static Object unmarshall(Class className, Reader inputReader) throws CastorException {
            // The reader is not closed here; it stays owned by the caller. Validation is off, so
            // documents that do not fully match the descriptors are still bound where possible.
            Unmarshaller um = new Unmarshaller(className);
            um.setResolver(cdr);
            um.setValidation(false);
            return um.unmarshal(inputReader);
    }

}
