/*
 * Defines seven resource file kinds as fixed constant objects with int codes 0 to 6 and lowercase
 * string keys, built once at class load. They are looked up by key through one static Hashtable,
 * which valueOf and enumerate share.
 */
package com.ixteza.beans.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class Other_resourceTypeType implements Serializable {
    public static final int XSL_TYPE = 0;
    public static final Other_resourceTypeType XSL =
        new Other_resourceTypeType(XSL_TYPE, "xsl");

    public static final int XSD_TYPE = 1;
    public static final Other_resourceTypeType XSD =
        new Other_resourceTypeType(XSD_TYPE, "xsd");

    public static final int XML_TYPE = 2;
    public static final Other_resourceTypeType XML =
        new Other_resourceTypeType(XML_TYPE, "xml");

    public static final int GIF_TYPE = 3;
    public static final Other_resourceTypeType GIF =
        new Other_resourceTypeType(GIF_TYPE, "gif");

    public static final int JPEG_TYPE = 4;
    public static final Other_resourceTypeType JPEG =
        new Other_resourceTypeType(JPEG_TYPE, "jpeg");

    public static final int BMP_TYPE = 5;
    public static final Other_resourceTypeType BMP =
        new Other_resourceTypeType(BMP_TYPE, "bmp");

    public static final int PNG_TYPE = 6;
    public static final Other_resourceTypeType PNG =
        new Other_resourceTypeType(PNG_TYPE, "png");

    /**
     * This is built after all seven constants are assigned. Declared earlier, init() would see
     * nulls, and Hashtable.put would throw NullPointerException during class load.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

    /**
     * The constructor is private, so the seven constants above are the only instances this class
     * creates, and the default of -1 for type is always overwritten.
     */
    private Other_resourceTypeType(int type, String value) {
        this.type = type;
        stringValue = value;
    }

    /**
     * The values come back in the order set by Hashtable hashing, not in declaration order or code
     * order.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() {
        return type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("xsl", XSL);
        members.put("xsd", XSD);
        members.put("xml", XML);
        members.put("gif", GIF);
        members.put("jpeg", JPEG);
        members.put("bmp", BMP);
        members.put("png", PNG);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * Keys are lowercase, so valueOf("png") gives PNG (code 6), while "PNG" or null throws
     * IllegalArgumentException. toString() yields the same key, so valueOf(x.toString()) returns
     * x.
     */
    public static Other_resourceTypeType valueOf(String string) {
        Object obj = null;
        if (string != null)
            obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid Other_resourceTypeType";
            throw new IllegalArgumentException(err);
        }
        return (Other_resourceTypeType) obj;
    }
}
