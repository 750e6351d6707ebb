package com.ixteza.beans;

/**
 * Class Pattern.
 */
public class Pattern implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _pattern_id
	 */
	private java.lang.String _pattern_id;

	/**
	 * Field _name
	 */
	private java.lang.String _name;

	/**
	 * Field _desc
	 */
	private java.lang.String _desc;

	/**
	 * Field _version
	 */
	private java.lang.String _version;

	/**
	 * Field _base
	 */
	private java.lang.String _base;

	/**
	 * Field _nodes
	 */
	private com.ixteza.beans.Nodes _nodes;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Pattern() {
		// All six fields start null, including _nodes, and the constructor requires none of them.
		super();
	} // -- com.ixteza.beans.Pattern()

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

		if (obj instanceof Pattern) {

			Pattern temp = (Pattern) obj;
			// Fields are compared in turn with null-safe equality: both null counts as equal, one
			// null does not. The first difference returns false.
			if (_pattern_id != null) {
				if (temp._pattern_id == null)
					return false;
				else if (!(_pattern_id.equals(temp._pattern_id))) {
					return false;
				}
			} else if (temp._pattern_id != null) {
				return false;
			}
			if (_name != null) {
				if (temp._name == null)
					return false;
				else if (!(_name.equals(temp._name))) {
					return false;
				}
			} else if (temp._name != null) {
				return false;
			}
			if (_desc != null) {
				if (temp._desc == null)
					return false;
				else if (!(_desc.equals(temp._desc))) {
					return false;
				}
			} else if (temp._desc != null) {
				return false;
			}
			if (_version != null) {
				if (temp._version == null)
					return false;
				else if (!(_version.equals(temp._version))) {
					return false;
				}
			} else if (temp._version != null) {
				return false;
			}
			if (_base != null) {
				if (temp._base == null)
					return false;
				else if (!(_base.equals(temp._base))) {
					return false;
				}
			} else if (temp._base != null) {
				return false;
			}
			// Comparing _nodes uses that type's equals, so the result goes only as deep as that
			// method does.
			if (_nodes != null) {
				if (temp._nodes == null)
					return false;
				else if (!(_nodes.equals(temp._nodes))) {
					return false;
				}
			} else if (temp._nodes != null) {
				return false;
			}
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Returns the value of field 'base'.
	 * 
	 * @return the value of field 'base'.
	 */
	public java.lang.String getBase() {
		return this._base;
	} // -- java.lang.String getBase()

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
	 * Returns the value of field 'nodes'.
	 * 
	 * @return the value of field 'nodes'.
	 */
	public com.ixteza.beans.Nodes getNodes() {
		// Returns the stored reference, not a copy, so changes made through it affect this
		// pattern.
		return this._nodes;
	} // -- com.ixteza.beans.Nodes getNodes()

	/**
	 * Returns the value of field 'pattern_id'.
	 * 
	 * @return the value of field 'pattern_id'.
	 */
	public java.lang.String getPattern_id() {
		return this._pattern_id;
	} // -- java.lang.String getPattern_id()

	/**
	 * Returns the value of field 'version'.
	 * 
	 * @return the value of field 'version'.
	 */
	public java.lang.String getVersion() {
		// The version is plain text with no parsing or ordering, so two versions match only if the
		// strings are identical.
		return this._version;
	} // -- java.lang.String getVersion()

	/**
	 * Sets the value of field 'base'.
	 * 
	 * @param base
	 *            the value of field 'base'.
	 */
	public void setBase(final java.lang.String base) {
		this._base = base;
	} // -- void setBase(java.lang.String)

	/**
	 * Sets the value of field 'desc'.
	 * 
	 * @param desc
	 *            the value of field 'desc'.
	 */
	public void setDesc(final java.lang.String desc) {
		this._desc = desc;
	} // -- void setDesc(java.lang.String)

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name
	 *            the value of field 'name'.
	 */
	public void setName(final java.lang.String name) {
		this._name = name;
	} // -- void setName(java.lang.String)

	/**
	 * Sets the value of field 'nodes'.
	 * 
	 * @param nodes
	 *            the value of field 'nodes'.
	 */
	public void setNodes(final com.ixteza.beans.Nodes nodes) {
		// Stores the reference without copying it. Null is accepted and clears the nodes.
		this._nodes = nodes;
	} // -- void setNodes(com.ixteza.beans.Nodes)

	/**
	 * Sets the value of field 'pattern_id'.
	 * 
	 * @param pattern_id
	 *            the value of field 'pattern_id'.
	 */
	public void setPattern_id(final java.lang.String pattern_id) {
		this._pattern_id = pattern_id;
	} // -- void setPattern_id(java.lang.String)

	/**
	 * Sets the value of field 'version'.
	 * 
	 * @param version
	 *            the value of field 'version'.
	 */
	public void setVersion(final java.lang.String version) {
		this._version = version;
	} // -- void setVersion(java.lang.String)

}
