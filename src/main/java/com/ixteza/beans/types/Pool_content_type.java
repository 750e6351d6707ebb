/*
 * Holds ten pool content categories as fixed constant objects numbered 0 to 9. Each is keyed by a
 * string that mixes capitals, lowercase prefixes and, in one case, a space. A static Hashtable
 * built at class load maps each string to its constant. valueOf reads that table to turn text into
 * a constant, enumerate lists its values, and toString gives the string back.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class Pool_content_type implements Serializable {
    public static final int VALUE_0_TYPE = 0;
    public static final Pool_content_type VALUE_0 =
        new Pool_content_type(VALUE_0_TYPE, "Message");

    public static final int VALUE_1_TYPE = 1;
    public static final Pool_content_type VALUE_1 =
        new Pool_content_type(VALUE_1_TYPE, "XSL");

    public static final int VALUE_2_TYPE = 2;
    public static final Pool_content_type VALUE_2 =
        new Pool_content_type(VALUE_2_TYPE, "XSD");

    public static final int VALUE_3_TYPE = 3;
    public static final Pool_content_type VALUE_3 =
        new Pool_content_type(VALUE_3_TYPE, "Logicsheet");

    public static final int VALUE_4_TYPE = 4;
    public static final Pool_content_type VALUE_4 =
        new Pool_content_type(VALUE_4_TYPE, "Other Resources");

    public static final int VALUE_5_TYPE = 5;
    public static final Pool_content_type VALUE_5 =
        new Pool_content_type(VALUE_5_TYPE, "fm_application");

    public static final int VALUE_6_TYPE = 6;
    public static final Pool_content_type VALUE_6 =
        new Pool_content_type(VALUE_6_TYPE, "fm_defaults");

    public static final int VALUE_7_TYPE = 7;
    public static final Pool_content_type VALUE_7 =
        new Pool_content_type(VALUE_7_TYPE, "fm_formStructure");

    public static final int VALUE_8_TYPE = 8;
    public static final Pool_content_type VALUE_8 =
        new Pool_content_type(VALUE_8_TYPE, "fm_ixtezaBindings");

    public static final int VALUE_9_TYPE = 9;
    public static final Pool_content_type VALUE_9 =
        new Pool_content_type(VALUE_9_TYPE, "fm_formTemplates");

    /**
     * This is placed after VALUE_0 to VALUE_9 because static initializers run top to bottom. Moved
     * above them, init() would store nulls, and Hashtable.put would throw NullPointerException.
     */
    private static Hashtable _memberTable = init();

    /**
     * Each constant's code matches its VALUE_n suffix, so getType() on VALUE_4 returns 4.
     */
    private int type = -1;
    private String stringValue = null;

    private Pool_content_type(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    /**
     * Each key must equal its constructor string exactly, so that valueOf(x.toString()) finds x
     * for all ten constants.
     */
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Message", VALUE_0);
        members.put("XSL", VALUE_1);
        members.put("XSD", VALUE_2);
        members.put("Logicsheet", VALUE_3);
        members.put("Other Resources", VALUE_4);
        members.put("fm_application", VALUE_5);
        members.put("fm_defaults", VALUE_6);
        members.put("fm_formStructure", VALUE_7);
        members.put("fm_ixtezaBindings", VALUE_8);
        members.put("fm_formTemplates", VALUE_9);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Lookup is exact: valueOf("Other Resources") returns VALUE_4, but "other resources" or
     * "OtherResources" throws IllegalArgumentException. Null also throws, with the message 'null'
     * is not a valid Pool_content_type.
     */
    public static Pool_content_type valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid Pool_content_type";
            throw new IllegalArgumentException(err);
        }
        return (Pool_content_type) obj;
    }
}
