package com.ixteza.beans;

/**
 * Class Pool.
 */
public class Pool implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.lang.String _pool_id;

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
    private java.lang.String _content;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Pool() {
        super();
    } // -- com.ixteza.beans.Pool()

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

        // A null argument or an object of another type is unequal; subclasses of Pool pass this
        // test.
        if (obj instanceof Pool) {
            Pool temp = (Pool) obj;
            // pool_id gets no special weight, so two pools with the same id but different name,
            // desc or content are unequal.
            if (_pool_id != null) {
                if (temp._pool_id == null) {
                    return false;
                } else if (!(_pool_id.equals(temp._pool_id))) {
                    return false;
                }
            } else if (temp._pool_id != null) {
                return false;
            }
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
            // Content is compared as a whole string with String.equals, so case and whitespace
            // differences make pools unequal.
            if (_content != null) {
                if (temp._content == null) {
                    return false;
                } else if (!(_content.equals(temp._content))) {
                    return false;
                }
            } else if (temp._content != null) {
                return false;
            }

            // Reached only when all four strings match or are null on both sides, so two freshly
            // constructed pools are equal.
            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Returns the value of field 'content'.
     * 
     * @return the value of field 'content'.
     */
    public java.lang.String getContent() {
        return this._content;
    } // -- java.lang.String getContent()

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
     * Returns the value of field 'pool_id'.
     * 
     * @return the value of field 'pool_id'.
     */
    public java.lang.String getPool_id() {
        return this._pool_id;
    } // -- java.lang.String getPool_id()

    /**
     * Sets the value of field 'content'.
     * 
     * @param content the value of field 'content'.
     */
    public void setContent(java.lang.String content) {
        this._content = content;
    } // -- void setContent(java.lang.String)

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
     * Sets the value of field 'pool_id'.
     * 
     * @param pool_id the value of field 'pool_id'.
     */
    public void setPool_id(java.lang.String pool_id) {
        this._pool_id = pool_id;
    } // -- void setPool_id(java.lang.String)

}
