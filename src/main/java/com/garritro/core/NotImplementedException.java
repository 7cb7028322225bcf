/*
 * Unchecked, message-less exception that callers need not declare.
 */
package com.garritro.core;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException() {
        super();
    }
}
