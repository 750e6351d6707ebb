package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fixed set of plugin kinds, with type codes 0 to 4. Most string values match the element names in
 * Xgate_pluginsDescriptor, but "custom" stands for the custom_plugins element.
 */
public class PluginTypeType implements Serializable {
    public static final int SXFORMS_TYPE = 0;
    public static final PluginTypeType SXFORMS =
        new PluginTypeType(SXFORMS_TYPE, "sxforms");

    public static final int SOAP_PREPROCESSING_TYPE = 1;
    public static final PluginTypeType SOAP_PREPROCESSING =
        new PluginTypeType(SOAP_PREPROCESSING_TYPE, "soap_preprocessing");

    public static final int SET_LOCALE_TYPE = 2;
    public static final PluginTypeType SET_LOCALE =
        new PluginTypeType(SET_LOCALE_TYPE, "set_locale");

    public static final int ENSURE_HTML_RESPONSE_TYPE = 3;
    public static final PluginTypeType ENSURE_HTML_RESPONSE =
        new PluginTypeType(ENSURE_HTML_RESPONSE_TYPE, "ensure_html_response");

    public static final int CUSTOM_TYPE = 4;
    public static final PluginTypeType CUSTOM =
        new PluginTypeType(CUSTOM_TYPE, "custom");

    /**
     * This line must come after all five constants. If it moved above them, init() would store
     * null and Hashtable would throw NullPointerException.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    private PluginTypeType(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    /**
     * The elements come back in Hashtable order, not in type-code order.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("sxforms", SXFORMS);
        members.put("soap_preprocessing", SOAP_PREPROCESSING);
        members.put("set_locale", SET_LOCALE);
        members.put("ensure_html_response", ENSURE_HTML_RESPONSE);
        members.put("custom", CUSTOM);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Only the exact lowercase names resolve. "Custom", "custom_plugins" or null throw
     * IllegalArgumentException.
     */
    public static PluginTypeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid PluginTypeType";
            throw new IllegalArgumentException(err);
        }
        return (PluginTypeType) obj;
    }
}
