/*
 * Fixed set of three display modes, normal, hidden and read-only, held as constants whose int code
 * and string name are set once by the private constructor. valueOf resolves a name through a
 * static table built from those constants.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class TopLevelResourcePoolTypeDisplay_typeType 
    implements Serializable
{
    public static final int VALUE_0_TYPE = 0;
    public static final TopLevelResourcePoolTypeDisplay_typeType VALUE_0 = new TopLevelResourcePoolTypeDisplay_typeType(VALUE_0_TYPE, "normal");

    public static final int VALUE_1_TYPE = 1;
    public static final TopLevelResourcePoolTypeDisplay_typeType VALUE_1 = new TopLevelResourcePoolTypeDisplay_typeType(VALUE_1_TYPE, "hidden");

    public static final int VALUE_2_TYPE = 2;
    public static final TopLevelResourcePoolTypeDisplay_typeType VALUE_2 = new TopLevelResourcePoolTypeDisplay_typeType(VALUE_2_TYPE, "read-only");

    /**
     * Built only after the three constants exist; placed earlier, it would try to store nulls,
     * which Hashtable refuses.
     */
    private static Hashtable _memberTable = init();

    /**
     * Overwritten by the constructor, so every constant carries a code from 0 to 2.
     */
    private int type = -1;
    private String stringValue = null;

    private TopLevelResourcePoolTypeDisplay_typeType(int type, String value) {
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
        members.put("normal", VALUE_0);
        members.put("hidden", VALUE_1);
        members.put("read-only", VALUE_2);

        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * For example, "read-only" returns VALUE_2 with getType() 2; a null name skips the lookup and,
     * like any unmatched name such as "readonly", throws IllegalArgumentException.
     */
    public static TopLevelResourcePoolTypeDisplay_typeType valueOf(String name) {
        Object found = null;
        if (name != null) {
            found = _memberTable.get(name);
        }
        if (found == null) {
            String err = "'" + name + "' is not a valid TopLevelResourcePoolTypeDisplay_typeType";
            throw new IllegalArgumentException(err);
        }
        return (TopLevelResourcePoolTypeDisplay_typeType)found;
    }
}
