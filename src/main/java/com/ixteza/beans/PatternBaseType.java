/*
 * Empty serializable bean that has only a no-argument constructor and holds no state.
 */
package com.ixteza.beans;

/**
 * Class PatternBaseType.
 */
public class PatternBaseType implements java.io.Serializable {

	// ----------------/
	// - Constructors -/
	// ----------------/

	public PatternBaseType() {
		super();
	} // -- com.ixteza.beans.PatternBaseType()

}
