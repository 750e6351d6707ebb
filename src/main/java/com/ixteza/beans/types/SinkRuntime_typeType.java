/*
 * Lists eight sink kinds as fixed constant objects coded 0 to 7, each with a lowercase key joined
 * by underscores. The constructor is private, so these constants are the only instances the class
 * builds. A static Hashtable, filled once at class load, links each key to its constant, and
 * valueOf, enumerate and toString all work from that pairing.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class SinkRuntime_typeType implements Serializable {
    public static final int XAGENT_TYPE = 0;
    public static final SinkRuntime_typeType XAGENT =
        new SinkRuntime_typeType(XAGENT_TYPE, "xagent");

    public static final int HTTP_SERVICE_TYPE = 1;
    public static final SinkRuntime_typeType HTTP_SERVICE =
        new SinkRuntime_typeType(HTTP_SERVICE_TYPE, "http_service");

    public static final int SOAP_SERVICE_TYPE = 2;
    public static final SinkRuntime_typeType SOAP_SERVICE =
        new SinkRuntime_typeType(SOAP_SERVICE_TYPE, "soap_service");

    public static final int XSERVICE_TYPE = 3;
    public static final SinkRuntime_typeType XSERVICE =
        new SinkRuntime_typeType(XSERVICE_TYPE, "xservice");

    public static final int JAVACLASS_TYPE = 4;
    public static final SinkRuntime_typeType JAVACLASS =
        new SinkRuntime_typeType(JAVACLASS_TYPE, "javaclass");

    public static final int INTER_PROJECT_LINK_TYPE = 5;
    public static final SinkRuntime_typeType INTER_PROJECT_LINK =
        new SinkRuntime_typeType(INTER_PROJECT_LINK_TYPE, "inter_project_link");

    public static final int RDBMS_TYPE = 6;
    public static final SinkRuntime_typeType RDBMS =
        new SinkRuntime_typeType(RDBMS_TYPE, "rdbms");

    public static final int WSDL_ACCESS_SERVICE_TYPE = 7;
    public static final SinkRuntime_typeType WSDL_ACCESS_SERVICE =
        new SinkRuntime_typeType(WSDL_ACCESS_SERVICE_TYPE, "wsdl_access_service");

    /**
     * This initializer runs after all eight constants have been created, since static fields
     * initialize in declaration order. Placed higher, it would pass nulls to Hashtable.put, which
     * throws.
     */
    private static Hashtable _memberTable = init();

    /**
     * Codes run without gaps from 0 to 7, so getType() suits a switch with one case per constant.
     */
    private int type = -1;
    private String stringValue = null;

    private SinkRuntime_typeType(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    /**
     * The order of the returned values comes from hashing, not from the codes; sort by getType()
     * if a stable order is needed.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("xagent", XAGENT);
        members.put("http_service", HTTP_SERVICE);
        members.put("soap_service", SOAP_SERVICE);
        members.put("xservice", XSERVICE);
        members.put("javaclass", JAVACLASS);
        members.put("inter_project_link", INTER_PROJECT_LINK);
        members.put("rdbms", RDBMS);
        members.put("wsdl_access_service", WSDL_ACCESS_SERVICE);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Keys use underscores: valueOf("wsdl_access_service") returns WSDL_ACCESS_SERVICE (code 7),
     * while "wsdl-access-service", "WSDL_ACCESS_SERVICE" or null throws IllegalArgumentException.
     */
    public static SinkRuntime_typeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid SinkRuntime_typeType";
            throw new IllegalArgumentException(err);
        }
        return (SinkRuntime_typeType) obj;
    }
}
