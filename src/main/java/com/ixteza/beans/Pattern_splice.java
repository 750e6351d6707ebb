package com.ixteza.beans;

/**
 * Class Pattern_splice.
 */
public class Pattern_splice implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.lang.String _name;

    /**
     * internal content storage
     */
    private java.lang.String _desc;

    /**
     * internal content storage
     */
    private Source _source;

    /**
     * internal content storage
     */
    private Sink _sink;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Pattern_splice() {
        super();
    } // -- com.ixteza.beans.Pattern_splice()

    // -----------/

    // - Methods -/

    // -----------/

    /**
     * Overrides the java.lang.Object.equals method.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(java.lang.Object obj) {
        // The same instance is equal to itself before any field is read.
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so a null argument falls through to the final false;
        // subclasses of Pattern_splice pass this test.
        if (obj instanceof Pattern_splice) {
            Pattern_splice temp = (Pattern_splice) obj;
            // Each field follows the same rule: two nulls match, a null and a non-null never
            // match, and two non-nulls are compared with the field's own equals.
            if (_name != null) {
                if (temp._name == null) {
                    return false;
                } else if (!(_name.equals(temp._name))) {
                    return false;
                }
            } else if (temp._name != null) {
                return false;
            }
            if (_desc != null) {
                if (temp._desc == null) {
                    return false;
                } else if (!(_desc.equals(temp._desc))) {
                    return false;
                }
            } else if (temp._desc != null) {
                return false;
            }
            // Source equality compares only node_ref, so two splices whose sources refer to the
            // same node_ref string match even when they are different Source objects.
            if (_source != null) {
                if (temp._source == null) {
                    return false;
                } else if (!(_source.equals(temp._source))) {
                    return false;
                }
            } else if (temp._source != null) {
                return false;
            }
            if (_sink != null) {
                if (temp._sink == null) {
                    return false;
                } else if (!(_sink.equals(temp._sink))) {
                    return false;
                }
            } else if (temp._sink != null) {
                return false;
            }

            // Reached only when name, desc, source and sink all match or are all null on both
            // sides, so two freshly constructed splices are equal.
            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Returns the value of field 'desc'.
     * 
     * @return the value of field 'desc'.
     */
    public java.lang.String getDesc() {
        return this._desc;
    } // -- java.lang.String getDesc()

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName() {
        return this._name;
    } // -- java.lang.String getName()

    /**
     * Returns the value of field 'sink'.
     * 
     * @return the value of field 'sink'.
     */
    public Sink getSink() {
        return this._sink;
    } // -- Sink getSink()

    /**
     * Returns the value of field 'source'.
     * 
     * @return the value of field 'source'.
     */
    public Source getSource() {
        return this._source;
    } // -- Source getSource()

    /**
     * Sets the value of field 'desc'.
     * 
     * @param desc the value of field 'desc'.
     */
    public void setDesc(java.lang.String desc) {
        this._desc = desc;
    } // -- void setDesc(java.lang.String)

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name) {
        this._name = name;
    } // -- void setName(java.lang.String)

    /**
     * Sets the value of field 'sink'.
     * 
     * @param sink the value of field 'sink'.
     */
    public void setSink(Sink sink) {
        this._sink = sink;
    } // -- void setSink(Sink)

    /**
     * Sets the value of field 'source'.
     * 
     * @param source the value of field 'source'.
     */
    public void setSource(Source source) {
        this._source = source;
    } // -- void setSource(Source)

}
