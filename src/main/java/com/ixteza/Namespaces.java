package com.ixteza;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Namespaces class is used to set all the namespaces used in the XFactory
 * meta-data language. </p>
 */
public final class Namespaces {

    /**
     * Each namespace is a prefix constant paired with its URI constant; the prefix is the key that
     * init() uses in ALL.
     */
    public static final String XENGINE_PREFIX = "hy";
    public static final String XENGINE        = "http://www.ixteza.com/xengine";
    
    public static final String XFACTORY_PREFIX = "xfact";
    public static final String XFACTORY        = "http://www.ixteza.com/xfactory";

    public static final String XGATE_PREFIX = "xg";
    public static final String XGATE        = "http://www.ixteza.com/xgate";

    public static final String XPLATFORM_PREFIX = "xplat";
    public static final String XPLATFORM        = "http://www.ixteza.com/xplatform";

    public static final String XSTORE_PREFIX = "xstore";
    public static final String XSTORE        = "http://www.ixteza.com/xstore";

    public static final String FORMMAKER_PREFIX = "fm";
    public static final String FORMMAKER        = "http://www.ixteza.com/formmaker";
    
    public static final String MVC_PREFIX = "mvc";
    public static final String MVC        = "http://www.ixteza.com/mvc";
    
    public static final String SOAP_PREFIX = "soap";
    public static final String SOAP        = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String WSDL_PREFIX = "wsdl";
    public static final String WSDL        = "http://schemas.xmlsoap.org/wsdl/";

    public static final String SCHEMA_PREFIX = "xsd";
    public static final String SCHEMA        = "http://www.w3.org/2001/XMLSchema";

    public static final String XSL_PREFIX = "xsl";
    public static final String XSL        = "http://www.w3.org/1999/XSL/Transform";

    public static final String XFORMS_PREFIX = "xform";
    public static final String XFORMS        = "http://www.w3.org/2001/08/xforms";
    
    /**
     * Built once at class load; maps a prefix to its URI, e.g. XGATE_PREFIX gives XGATE.
     */
    public static final Map ALL = init();

    private Namespaces(){}

    /**
     * Registers the engine, factory, gate, platform and SOAP pairs, keyed by prefix.
     */
    private static Map init(){
        Map map = new HashMap();
        map.put( XENGINE_PREFIX, XENGINE );
        map.put( XFACTORY_PREFIX, XFACTORY );
        map.put( XGATE_PREFIX, XGATE );
        map.put( XPLATFORM_PREFIX, XPLATFORM );
        map.put( SOAP_PREFIX, SOAP );

	return map;
    }
}
