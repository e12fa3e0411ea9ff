/*
 * Carries the error code and message shared by the response wrappers that extend it, and makes
 * those wrappers Serializable.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class JsonBase implements Serializable {

	private int error_code;
	private String error_msg;

	/**
	 * The accessors are named getError and getMsg but store error_code and error_msg; an unset
	 * code reads as 0.
	 */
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
