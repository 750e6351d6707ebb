package com.ixteza.beans;

/**
 * Class Partner_node.
 */
public class Partner_node implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _node_ref
	 */
	private java.lang.Object _node_ref;

	/**
	 * Field _actions
	 */
	private com.ixteza.beans.Partner_actions_type _actions;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Partner_node() {
		// Both fields start null. _actions stays null until setActions is called, so callers must
		// check it before reading actions.
		super();
	} // -- com.ixteza.beans.Partner_node()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Returns true if 'obj' is an instance of this class and all member
	 * variables are equal.
	 * 
	 * @param obj
	 *            the object to compare this instance with.
	 */
	public boolean equals(final java.lang.Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof Partner_node) {

			Partner_node temp = (Partner_node) obj;
			// Each field is compared with its own equals, and two nulls count as equal. _node_ref
			// is an Object, so its equality depends on whatever type was stored.
			if (_node_ref != null) {
				if (temp._node_ref == null)
					return false;
				else if (!(_node_ref.equals(temp._node_ref))) {
					return false;
				}
			} else if (temp._node_ref != null) {
				return false;
			}
			if (_actions != null) {
				if (temp._actions == null)
					return false;
				else if (!(_actions.equals(temp._actions))) {
					return false;
				}
			} else if (temp._actions != null) {
				return false;
			}
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Returns the value of field 'actions'.
	 * 
	 * @return the value of field 'actions'.
	 */
	public com.ixteza.beans.Partner_actions_type getActions() {
		return this._actions;
	} // -- com.ixteza.beans.Partner_actions_type getActions()

	/**
	 * Returns the value of field 'node_ref'.
	 * 
	 * @return the value of field 'node_ref'.
	 */
	public java.lang.Object getNode_ref() {
		return this._node_ref;
	} // -- java.lang.Object getNode_ref()

	/**
	 * Sets the value of field 'actions'.
	 * 
	 * @param actions
	 *            the value of field 'actions'.
	 */
	public void setActions(final com.ixteza.beans.Partner_actions_type actions) {
		// Stores the reference without copying it, so later changes made through the caller's
		// object show up here.
		this._actions = actions;
	} // -- void setActions(com.ixteza.beans.Partner_actions_type)

	/**
	 * Sets the value of field 'node_ref'.
	 * 
	 * @param node_ref
	 *            the value of field 'node_ref'.
	 */
	public void setNode_ref(final java.lang.Object node_ref) {
		this._node_ref = node_ref;
	} // -- void setNode_ref(java.lang.Object)

}
