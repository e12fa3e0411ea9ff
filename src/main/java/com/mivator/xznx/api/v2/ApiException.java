/*
 * Unchecked exception that carries only a message string.
 */
package com.mivator.xznx.api.v2;

public class ApiException extends RuntimeException {

    public ApiException(String details) {
        super(details);
    }
}
