/*
 * Stand-in for the vendor's server-side XForms product (sxforms), which is
 * not part of this project. Only what XGate calls is here.
 */
package com.ixteza.sxforms;

/**
 * Raised when sxforms cannot be set up from the XPaths it is given.
 */
public class SXFormsParserException extends Exception {

	public SXFormsParserException(String msg) {
		super(msg);
	}
}
