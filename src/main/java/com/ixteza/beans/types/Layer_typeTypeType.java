package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fixed set of layer types (view, logic, data) with a private constructor. getType returns 0, 1 or
 * 2 respectively.
 */
public class Layer_typeTypeType implements Serializable {
    public static final int VIEW_TYPE = 0;
    public static final Layer_typeTypeType VIEW =
        new Layer_typeTypeType(VIEW_TYPE, "view");

    public static final int LOGIC_TYPE = 1;
    public static final Layer_typeTypeType LOGIC =
        new Layer_typeTypeType(LOGIC_TYPE, "logic");

    public static final int DATA_TYPE = 2;
    public static final Layer_typeTypeType DATA =
        new Layer_typeTypeType(DATA_TYPE, "data");

    /**
     * This line must stay below VIEW, LOGIC and DATA. Earlier, init() would put null values and
     * Hashtable would throw NullPointerException.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private Layer_typeTypeType(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    /**
     * Hashtable enumeration order is not insertion order, so callers must not rely on view, logic,
     * data coming in sequence.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("view", VIEW);
        members.put("logic", LOGIC);
        members.put("data", DATA);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Exact, case-sensitive lookup. Null or unknown strings throw IllegalArgumentException naming
     * the rejected value.
     */
    public static Layer_typeTypeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid Layer_typeTypeType";
            throw new IllegalArgumentException(err);
        }
        return (Layer_typeTypeType) obj;
    }
}
