package com.ixteza.beans;

import com.ixteza.beans.types.PluginTypeType;

/**
 * Class Plugin.
 */
public class Plugin implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private PluginTypeType _type;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Plugin() {
        super();
    } // -- com.ixteza.beans.Plugin()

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

        // A null argument fails instanceof and returns false; subclasses of Plugin are accepted.
        if (obj instanceof Plugin) {
            Plugin temp = (Plugin) obj;
            // Type is the only state, so two plugins are equal exactly when both types are null or
            // the types are equal.
            if (_type != null) {
                if (temp._type == null) {
                    return false;
                } else if (!(_type.equals(temp._type))) {
                    return false;
                }
            } else if (temp._type != null) {
                return false;
            }

            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public PluginTypeType getType() {
        return this._type;
    } // -- PluginTypeType getType()

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(PluginTypeType type) {
        this._type = type;
    } // -- void setType(PluginTypeType)

}
