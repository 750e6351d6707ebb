package com.ixteza.enginepool;

import com.ixteza.xplatform.XPlatformException;

/**
 * Exception thrown in case of serious failures with standard engine pools
 */
public class EnginePoolException extends XPlatformException {
    /**
     * Create a new exception instance.
     */    
    public EnginePoolException() {}

    
    /**
     * Create a new exception instance.
     * @param msg translation code representing a human readable string
     */    
    public EnginePoolException(String msg) {
        // The message is a translation code, not final display text.
        super(msg);
    }

    
    /**
     * Create a new exception instance.
     * @param msg translation code representing a human readable string 
     * @param cause the exception that caused this exception to be thrown 
     */    
    public EnginePoolException(String msg, Throwable cause) {
        super(msg, cause);
    }

    
    /**
     * Create a new exception instance.
     * @param cause the exception that caused this exception to be thrown 
     */    
    public EnginePoolException(Throwable cause) {
        // Only the cause is given, so no translation code is set here.
        super(cause);
    }
}
