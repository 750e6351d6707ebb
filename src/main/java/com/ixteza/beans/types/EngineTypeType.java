/*
 * Provides a closed set of three engine kinds as shared constant objects, each pairing an int code
 * with a string key. The private constructor stops any other instance from being built. A static
 * table maps each key back to its object for valueOf and enumerate.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class EngineTypeType implements Serializable {
    public static final int XENGINE_TYPE = 0;
    public static final EngineTypeType XENGINE =
        new EngineTypeType(XENGINE_TYPE, "xengine");

    public static final int CUSTOM_ENGINE_TYPE = 1;
    public static final EngineTypeType CUSTOM_ENGINE =
        new EngineTypeType(CUSTOM_ENGINE_TYPE, "custom_engine");

    public static final int HTTP_TYPE = 2;
    public static final EngineTypeType HTTP =
        new EngineTypeType(HTTP_TYPE, "http");

    /**
     * This field must stay below the three constants, because static fields initialize in source
     * order. If init() ran earlier it would put null values, which Hashtable rejects with a
     * NullPointerException.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private EngineTypeType(int type, String value) {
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
        members.put("xengine", XENGINE);
        members.put("custom_engine", CUSTOM_ENGINE);
        members.put("http", HTTP);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * The key must match exactly, including case: valueOf("http") returns HTTP with getType() 2,
     * while "HTTP" or null throws IllegalArgumentException.
     */
    public static EngineTypeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid EngineTypeType";
            throw new IllegalArgumentException(err);
        }
        return (EngineTypeType) obj;
    }
}
