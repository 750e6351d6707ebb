package com.ixteza.beans;

import com.ixteza.beans.types.SinkRuntime_protocolType;
import com.ixteza.beans.types.SinkRuntime_typeType;

/**
 * Class Sink.
 */
public class Sink implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.lang.String _pattern_instance_ref;

    /**
     * internal content storage
     */
    private java.lang.String _node_ref;

    /**
     * internal content storage
     */
    private java.lang.String _action_ref;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_instance;

    /**
     * internal content storage
     */
    private SinkRuntime_typeType _runtime_type;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_uid;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_pwd;

    /**
     * internal content storage
     */
    private SinkRuntime_protocolType _runtime_protocol;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_isolation_level;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_driver;

    /**
     * internal content storage
     */
    private java.lang.String _runtime_http_hdr;

    /**
     * internal content storage
     */
    private Actions _actions;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Sink() {
        // Every field starts null, so two fresh Sinks are equal and each hashes to 1219584725.
        super();
    } // -- com.ixteza.beans.Sink()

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
        // Same instance: no field needs to be compared.
        if (this == obj) {
            return true;
        }

        // A null obj fails instanceof and returns false. An instance of a subclass of Sink can
        // still compare equal.
        if (obj instanceof Sink) {
            Sink temp = (Sink) obj;
            // Every field below follows one rule: both null counts as equal, exactly one null does
            // not, and otherwise the field's own equals decides.
            if (_pattern_instance_ref != null) {
                if (temp._pattern_instance_ref == null) {
                    return false;
                } else if (!(_pattern_instance_ref.equals(temp._pattern_instance_ref))) {
                    return false;
                }
            } else if (temp._pattern_instance_ref != null) {
                return false;
            }
            if (_node_ref != null) {
                if (temp._node_ref == null) {
                    return false;
                } else if (!(_node_ref.equals(temp._node_ref))) {
                    return false;
                }
            } else if (temp._node_ref != null) {
                return false;
            }
            if (_action_ref != null) {
                if (temp._action_ref == null) {
                    return false;
                } else if (!(_action_ref.equals(temp._action_ref))) {
                    return false;
                }
            } else if (temp._action_ref != null) {
                return false;
            }
            if (_runtime_instance != null) {
                if (temp._runtime_instance == null) {
                    return false;
                } else if (!(_runtime_instance.equals(temp._runtime_instance))) {
                    return false;
                }
            } else if (temp._runtime_instance != null) {
                return false;
            }
            // Compared with the type's own equals. hashCode leaves this field out.
            if (_runtime_type != null) {
                if (temp._runtime_type == null) {
                    return false;
                } else if (!(_runtime_type.equals(temp._runtime_type))) {
                    return false;
                }
            } else if (temp._runtime_type != null) {
                return false;
            }
            if (_runtime_uid != null) {
                if (temp._runtime_uid == null) {
                    return false;
                } else if (!(_runtime_uid.equals(temp._runtime_uid))) {
                    return false;
                }
            } else if (temp._runtime_uid != null) {
                return false;
            }
            if (_runtime_pwd != null) {
                if (temp._runtime_pwd == null) {
                    return false;
                } else if (!(_runtime_pwd.equals(temp._runtime_pwd))) {
                    return false;
                }
            } else if (temp._runtime_pwd != null) {
                return false;
            }
            // Compared with the type's own equals. hashCode leaves this field out.
            if (_runtime_protocol != null) {
                if (temp._runtime_protocol == null) {
                    return false;
                } else if (!(_runtime_protocol.equals(temp._runtime_protocol))) {
                    return false;
                }
            } else if (temp._runtime_protocol != null) {
                return false;
            }
            if (_runtime_isolation_level != null) {
                if (temp._runtime_isolation_level == null) {
                    return false;
                } else if (!(_runtime_isolation_level.equals(temp._runtime_isolation_level))) {
                    return false;
                }
            } else if (temp._runtime_isolation_level != null) {
                return false;
            }
            if (_runtime_driver != null) {
                if (temp._runtime_driver == null) {
                    return false;
                } else if (!(_runtime_driver.equals(temp._runtime_driver))) {
                    return false;
                }
            } else if (temp._runtime_driver != null) {
                return false;
            }
            if (_runtime_http_hdr != null) {
                if (temp._runtime_http_hdr == null) {
                    return false;
                } else if (!(_runtime_http_hdr.equals(temp._runtime_http_hdr))) {
                    return false;
                }
            } else if (temp._runtime_http_hdr != null) {
                return false;
            }
            // Delegates to Actions.equals. hashCode leaves _actions out.
            if (_actions != null) {
                if (temp._actions == null) {
                    return false;
                } else if (!(_actions.equals(temp._actions))) {
                    return false;
                }
            } else if (temp._actions != null) {
                return false;
            }

            // All twelve fields matched.
            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Overrides the java.lang.Object.hashCode method, consistent with equals.
     * 
     * @return a hash code value for the object.
     */
    public int hashCode() {
        // Only the nine String fields are mixed in. _runtime_type, _runtime_protocol and _actions
        // are compared by equals but not hashed, so equal Sinks still hash alike, but Sinks that
        // differ only in those fields collide. With every field null the result is 17 multiplied
        // by 37 nine times with int wrap-around, which is 1219584725.
        int result = 17;
        result = 37 * result + hashOf(_pattern_instance_ref);
        result = 37 * result + hashOf(_node_ref);
        result = 37 * result + hashOf(_action_ref);
        result = 37 * result + hashOf(_runtime_instance);
        result = 37 * result + hashOf(_runtime_uid);
        result = 37 * result + hashOf(_runtime_pwd);
        result = 37 * result + hashOf(_runtime_isolation_level);
        result = 37 * result + hashOf(_runtime_driver);
        result = 37 * result + hashOf(_runtime_http_hdr);
        return result;
    } // -- int hashCode()

    private static int hashOf(java.lang.String value) {
        // Null maps to 0, so an unset field still takes its step in the sequence.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Returns the value of field 'action_ref'.
     * 
     * @return the value of field 'action_ref'.
     */
    public java.lang.String getAction_ref() {
        return this._action_ref;
    } // -- java.lang.String getAction_ref()

    /**
     * Returns the value of field 'actions'.
     * 
     * @return the value of field 'actions'.
     */
    public Actions getActions() {
        // Returns the held reference, not a copy, so changes made through it alter this Sink and
        // its equals.
        return this._actions;
    } // -- Actions getActions()

    /**
     * Returns the value of field 'node_ref'.
     * 
     * @return the value of field 'node_ref'.
     */
    public java.lang.String getNode_ref() {
        return this._node_ref;
    } // -- java.lang.String getNode_ref()

    /**
     * Returns the value of field 'pattern_instance_ref'.
     * 
     * @return the value of field 'pattern_instance_ref'.
     */
    public java.lang.String getPattern_instance_ref() {
        return this._pattern_instance_ref;
    } // -- java.lang.String getPattern_instance_ref()

    /**
     * Returns the value of field 'runtime_driver'.
     * 
     * @return the value of field 'runtime_driver'.
     */
    public java.lang.String getRuntime_driver() {
        return this._runtime_driver;
    } // -- java.lang.String getRuntime_driver()

    /**
     * Returns the value of field 'runtime_http_hdr'.
     * 
     * @return the value of field 'runtime_http_hdr'.
     */
    public java.lang.String getRuntime_http_hdr() {
        return this._runtime_http_hdr;
    } // -- java.lang.String getRuntime_http_hdr()

    /**
     * Returns the value of field 'runtime_instance'.
     * 
     * @return the value of field 'runtime_instance'.
     */
    public java.lang.String getRuntime_instance() {
        return this._runtime_instance;
    } // -- java.lang.String getRuntime_instance()

    /**
     * Returns the value of field 'runtime_isolation_level'.
     * 
     * @return the value of field 'runtime_isolation_level'.
     */
    public java.lang.String getRuntime_isolation_level() {
        return this._runtime_isolation_level;
    } // -- java.lang.String getRuntime_isolation_level()

    /**
     * Returns the value of field 'runtime_protocol'.
     * 
     * @return the value of field 'runtime_protocol'.
     */
    public SinkRuntime_protocolType getRuntime_protocol() {
        return this._runtime_protocol;
    } // -- SinkRuntime_protocolType getRuntime_protocol()

    /**
     * Returns the value of field 'runtime_pwd'.
     * 
     * @return the value of field 'runtime_pwd'.
     */
    public java.lang.String getRuntime_pwd() {
        return this._runtime_pwd;
    } // -- java.lang.String getRuntime_pwd()

    /**
     * Returns the value of field 'runtime_type'.
     * 
     * @return the value of field 'runtime_type'.
     */
    public SinkRuntime_typeType getRuntime_type() {
        return this._runtime_type;
    } // -- SinkRuntime_typeType getRuntime_type()

    /**
     * Returns the value of field 'runtime_uid'.
     * 
     * @return the value of field 'runtime_uid'.
     */
    public java.lang.String getRuntime_uid() {
        return this._runtime_uid;
    } // -- java.lang.String getRuntime_uid()

    /**
     * Sets the value of field 'action_ref'.
     * 
     * @param action_ref the value of field 'action_ref'.
     */
    public void setAction_ref(java.lang.String action_ref) {
        // The setters below do no checks. Null clears a field, and equals treats null as unset on
        // both sides.
        this._action_ref = action_ref;
    } // -- void setAction_ref(java.lang.String)

    /**
     * Sets the value of field 'actions'.
     * 
     * @param actions the value of field 'actions'.
     */
    public void setActions(Actions actions) {
        // Stores the given Actions by reference, so later changes to it show through this Sink.
        this._actions = actions;
    } // -- void setActions(Actions)

    /**
     * Sets the value of field 'node_ref'.
     * 
     * @param node_ref the value of field 'node_ref'.
     */
    public void setNode_ref(java.lang.String node_ref) {
        this._node_ref = node_ref;
    } // -- void setNode_ref(java.lang.String)

    /**
     * Sets the value of field 'pattern_instance_ref'.
     * 
     * @param pattern_instance_ref the value of field
     * 'pattern_instance_ref'.
     */
    public void setPattern_instance_ref(java.lang.String pattern_instance_ref) {
        this._pattern_instance_ref = pattern_instance_ref;
    } // -- void setPattern_instance_ref(java.lang.String)

    /**
     * Sets the value of field 'runtime_driver'.
     * 
     * @param runtime_driver the value of field 'runtime_driver'.
     */
    public void setRuntime_driver(java.lang.String runtime_driver) {
        this._runtime_driver = runtime_driver;
    } // -- void setRuntime_driver(java.lang.String)

    /**
     * Sets the value of field 'runtime_http_hdr'.
     * 
     * @param runtime_http_hdr the value of field
     * 'runtime_http_hdr'.
     */
    public void setRuntime_http_hdr(java.lang.String runtime_http_hdr) {
        this._runtime_http_hdr = runtime_http_hdr;
    } // -- void setRuntime_http_hdr(java.lang.String)

    /**
     * Sets the value of field 'runtime_instance'.
     * 
     * @param runtime_instance the value of field
     * 'runtime_instance'.
     */
    public void setRuntime_instance(java.lang.String runtime_instance) {
        this._runtime_instance = runtime_instance;
    } // -- void setRuntime_instance(java.lang.String)

    /**
     * Sets the value of field 'runtime_isolation_level'.
     * 
     * @param runtime_isolation_level the value of field
     * 'runtime_isolation_level'.
     */
    public void setRuntime_isolation_level(java.lang.String runtime_isolation_level) {
        this._runtime_isolation_level = runtime_isolation_level;
    } // -- void setRuntime_isolation_level(java.lang.String)

    /**
     * Sets the value of field 'runtime_protocol'.
     * 
     * @param runtime_protocol the value of field 'runtime_protocol'
     */
    public void setRuntime_protocol(SinkRuntime_protocolType runtime_protocol) {
        this._runtime_protocol = runtime_protocol;
    } // -- void setRuntime_protocol(SinkRuntime_protocolType)

    /**
     * Sets the value of field 'runtime_pwd'.
     * 
     * @param runtime_pwd the value of field 'runtime_pwd'.
     */
    public void setRuntime_pwd(java.lang.String runtime_pwd) {
        // Stored and returned as given. It takes part in equals and hashCode like the other String
        // fields.
        this._runtime_pwd = runtime_pwd;
    } // -- void setRuntime_pwd(java.lang.String)

    /**
     * Sets the value of field 'runtime_type'.
     * 
     * @param runtime_type the value of field 'runtime_type'.
     */
    public void setRuntime_type(SinkRuntime_typeType runtime_type) {
        this._runtime_type = runtime_type;
    } // -- void setRuntime_type(SinkRuntime_typeType)

    /**
     * Sets the value of field 'runtime_uid'.
     * 
     * @param runtime_uid the value of field 'runtime_uid'.
     */
    public void setRuntime_uid(java.lang.String runtime_uid) {
        this._runtime_uid = runtime_uid;
    } // -- void setRuntime_uid(java.lang.String)

}
