/*
 * Unchecked exception for platform failures, optionally wrapping a cause through the commons-lang
 * nestable base class.
 */
package com.ixteza.xplatform;

import org.apache.commons.lang.exception.NestableRuntimeException;

public class XPlatformException extends NestableRuntimeException {

	public XPlatformException() {
	}

	public XPlatformException(String msg) {
		super(msg);
	}

	public XPlatformException(String msg, Throwable t) {
		super(msg, t);
	}

	public XPlatformException(Throwable t) {
		super(t);
	}

}
