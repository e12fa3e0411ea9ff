/*
 * Serializable holder for an error code and message, reached through getError/setError and
 * getMsg/setMsg rather than accessors named after the fields.
 */
package com.mivator.xznx.entity;

import java.io.Serializable;

public class CommonBean implements Serializable {
    private int error_code;
    private String error_msg;

    public int getError() {
        return error_code;
    }

    public void setError(int error) {
        this.error_code = error;
    }

    public String getMsg() {
        return error_msg;
    }

    public void setMsg(String msg) {
        this.error_msg = msg;
    }
}
