/*
 * Unchecked exception holding only the message the caller passes in.
 */
package com.brirelin.core.collections;

public class MaxSizeException extends RuntimeException {

    public MaxSizeException(String message) {
        super(message);
    }

}
