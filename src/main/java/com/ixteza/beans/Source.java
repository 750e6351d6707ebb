package com.ixteza.beans;

/**
 * Class Source.
 */
public class Source implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.lang.String _node_ref;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Source() {
        super();
    } // -- com.ixteza.beans.Source()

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
        if (this == obj) {
            return true;
        }

        // Null or non-Source arguments return false; subclasses of Source pass this test.
        if (obj instanceof Source) {
            Source temp = (Source) obj;
            // node_ref is the only state, so two sources are equal when both references are null
            // or the strings are equal.
            if (_node_ref != null) {
                if (temp._node_ref == null) {
                    return false;
                } else if (!(_node_ref.equals(temp._node_ref))) {
                    return false;
                }
            } else if (temp._node_ref != null) {
                return false;
            }

            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Returns the value of field 'node_ref'.
     * 
     * @return the value of field 'node_ref'.
     */
    public java.lang.String getNode_ref() {
        return this._node_ref;
    } // -- java.lang.String getNode_ref()

    /**
     * Sets the value of field 'node_ref'.
     * 
     * @param node_ref the value of field 'node_ref'.
     */
    public void setNode_ref(java.lang.String node_ref) {
        this._node_ref = node_ref;
    } // -- void setNode_ref(java.lang.String)

}
