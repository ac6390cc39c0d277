/*
 * Checked exception, so callers must catch or declare it; its four constructors forward message
 * and cause to Exception unchanged.
 */
package com.ralledor.frame.exception;

/**
 * Invalid base 32 exception.
 */
public class InvalidBase32Exception extends Exception {
    
    private static final long serialVersionUID = 1L;

    public InvalidBase32Exception() {
    }

    public InvalidBase32Exception(String message) {
        super(message);
    }

    public InvalidBase32Exception(Throwable cause) {
        super(cause);
    }

    public InvalidBase32Exception(String message, Throwable cause) {
        super(message, cause);
    }

}
