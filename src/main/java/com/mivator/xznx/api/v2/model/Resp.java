package com.mivator.xznx.api.v2.model;

import com.mivator.xznx.api.v2.ApiException;

/**
 * The envelope of every v2 answer: error_code 0 means OK, and data holds the result.
 */
public class Resp<T> {
    private int error_code;
    private String error_msg;
    private T data;

    /**
     * Throws ApiException with the server's message when the answer is not OK.
     */
    public void validate() {
        // A code of 5 with no error_msg gives the message "5 null".
        if (error_code != 0) {
            throw new ApiException(error_code + " " + error_msg);
        }
    }

    /**
     * Not checked here, so call validate() first.
     */
    public T getData() {
        return data;
    }
}
