/*
 * Names three sink protocols as fixed constant objects with codes 0 to 2 and lowercase keys. They
 * are registered in a static Hashtable at class load, so valueOf can turn a key into its constant
 * and enumerate can list them.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class SinkRuntime_protocolType implements Serializable {
    public static final int HTTP_TYPE = 0;
    public static final SinkRuntime_protocolType HTTP =
        new SinkRuntime_protocolType(HTTP_TYPE, "http");

    public static final int JAVA_TYPE = 1;
    public static final SinkRuntime_protocolType JAVA =
        new SinkRuntime_protocolType(JAVA_TYPE, "java");

    public static final int JNDI_TYPE = 2;
    public static final SinkRuntime_protocolType JNDI =
        new SinkRuntime_protocolType(JNDI_TYPE, "jndi");

    /**
     * This is declared after the constants so init() stores non-null values, since Hashtable
     * refuses nulls.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private SinkRuntime_protocolType(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("http", HTTP);
        members.put("java", JAVA);
        members.put("jndi", JNDI);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * valueOf("jndi") returns JNDI with getType() 2. Uppercase, unknown or null input throws
     * IllegalArgumentException rather than returning null.
     */
    public static SinkRuntime_protocolType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid SinkRuntime_protocolType";
            throw new IllegalArgumentException(err);
        }
        return (SinkRuntime_protocolType) obj;
    }
}
