package com.ixteza.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.exolab.castor.xml.CastorException;
import org.exolab.castor.xml.ClassDescriptorResolver;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.util.ClassDescriptorResolverImpl;

/**
 * This class provides convenience methods for Castor marshalling and unmarshalling,
 * with validation disabled and a shared class descriptor resolver.
 *
 */
public final class CastorUtils
{
    /**
     * Holds the class descriptor resolver.
     */
    private static ClassDescriptorResolver cdr = new ClassDescriptorResolverImpl();

    /**
     * Constructor, private because this is a utility class.
     */
    private CastorUtils()
    {
    }

    /**
     * Take the supplied castorobject and serialise it to a string
     * @param castorObject xml to be serialised
     * @return xml string created from the castor object
     */
    public static String marshall(final Object castorObject)
    {
        try
        {

            StringWriter sw = new StringWriter();

            Marshaller ms = new Marshaller(sw);
            // Every marshaller and unmarshaller in this class shares this one static resolver
            // instance.
            ms.setResolver(cdr);
            // Validation is off, so the object is written out without being checked against its
            // descriptor constraints.
            ms.setValidation(false);

            ms.marshal(castorObject);
            return sw.toString();
        }
        catch (CastorException e)
        {
            // Checked Castor and IO failures are rethrown unchecked, carrying only the message, so
            // callers of marshall need no throws clause.
            throw new RuntimeException("Error marshalling Castor object: " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error marshalling Castor object: " + e.getMessage());
        }
    }

    /**
     * Take project xml and convert it back to a castor representation.
     * @param className the class name to bind to
     * @param inputReader xml to be unmarshalled
     * @throws CastorException if there is an error in (un)marshalling
     * @return an unmarshalled xml object using castor
     */
    public static Object unmarshall(final Class className,  final Reader inputReader)
                                                                    throws CastorException
    {
        // Unlike marshall, Castor failures here reach the caller as the checked CastorException.
        Unmarshaller um = new Unmarshaller(className);
        um.setResolver(cdr);
        um.setValidation(false);

        return um.unmarshal(inputReader);
    }

}
