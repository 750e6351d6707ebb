package com.ixteza.xpath;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * This is a basic exception for an XPath. It wraps the real exception
 * thrown when evaluating the expression and keeps the XPath expression.
 */
public class XPathException
    extends NestableRuntimeException {

    private final String xpath;

    /**
     * The expression text is kept beside the wrapped cause so the failing XPath can be reported.
     */
    public XPathException( String xpath, Throwable exception ) {
        super( exception );
        this.xpath = xpath;
    }

    public String getXPathStr() {
        return xpath;
    }
}
