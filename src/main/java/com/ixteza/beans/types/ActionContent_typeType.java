package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fixed set of content types with exactly two shared instances. The constructor is private, so no
 * further instances are created in code.
 */
public class ActionContent_typeType implements Serializable {
    public static final int XML_TYPE = 0;
    public static final ActionContent_typeType XML =
        new ActionContent_typeType(XML_TYPE, "xml");

    public static final int STREAM_TYPE = 1;
    public static final ActionContent_typeType STREAM =
        new ActionContent_typeType(STREAM_TYPE, "stream");

    /**
     * This line must stay below XML and STREAM because static fields initialise in textual order.
     * Above them, init() would put null into the Hashtable and throw NullPointerException.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private ActionContent_typeType(int type, String value) {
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
        members.put("xml", XML);
        members.put("stream", STREAM);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * The lookup is exact and case-sensitive. "XML", null and unknown strings all throw
     * IllegalArgumentException.
     */
    public static ActionContent_typeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid ActionContent_typeType";
            throw new IllegalArgumentException(err);
        }
        return (ActionContent_typeType) obj;
    }
}
