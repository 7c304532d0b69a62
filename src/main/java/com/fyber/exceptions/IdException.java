/*
 * Checked exception that IdValidator.validate throws, with the rejected id in its message.
 */
package com.fyber.exceptions;

/**
 * Thrown for an id the SDK can't use.
 */
public class IdException extends Exception {

    public IdException(String message) {
        super(message);
    }
}
