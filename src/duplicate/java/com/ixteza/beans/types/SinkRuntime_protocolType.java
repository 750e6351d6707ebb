/*
 * Fixed set of two protocol values, http and java, each a constant pairing an int code with a
 * string name. valueOf maps a name back to its shared constant through a static table, and
 * enumerate lists the constants.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class SinkRuntime_protocolType 
    implements Serializable
{
    public static final int HTTP_TYPE = 0;
    public static final SinkRuntime_protocolType HTTP = new SinkRuntime_protocolType(HTTP_TYPE, "http");

    public static final int JAVA_TYPE = 1;
    public static final SinkRuntime_protocolType JAVA = new SinkRuntime_protocolType(JAVA_TYPE, "java");

    /**
     * Must stay below the constants, because static fields initialize in order; placed earlier,
     * init() would store nulls, which Hashtable rejects.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private SinkRuntime_protocolType(int type, String value) {
        this.type = type;
        this.stringValue = value;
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

        return members;
    }

    public String toString() {
        return stringValue;
    }

    public static SinkRuntime_protocolType valueOf(String name) {
        Object found = null;
        // Null and unknown names both throw, and the lookup is case-sensitive, so "HTTP" fails.
        if (name != null) {
            found = _memberTable.get(name);
        }
        if (found == null) {
            String err = "'" + name + "' is not a valid SinkRuntime_protocolType";
            throw new IllegalArgumentException(err);
        }
        return (SinkRuntime_protocolType)found;
    }
}
