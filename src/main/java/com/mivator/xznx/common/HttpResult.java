/*
 * Maps numeric error codes from server replies to named results that carry Chinese messages.
 * getInstance turns a code into a constant, and toString renders it as "code,msg".
 */
package com.mivator.xznx.common;

public enum HttpResult {
	Success(0,"成功"),
	Fail(-1,"失败"),
	
	ParameterError(101,"参数错误"),
	ParameterConvertError(102,"参数转换错误"),
	
	AuthenticationFailure(200,"认证失败"),
	PasswordExpires(201,"口令过期"),
	
	SystemMistake(300,"系统错误"),

	ServiceError(500,"业务错误"),
	
	DataNull(501,"数据不存在"),
	DataRepeat(502,"重复数据"),
	
	;
	
	private int code;
	private String msg="";
	HttpResult(int c,String m){
		code=c;msg=m;
	}
	
	public String getMsg(){
		return msg;
	}
	
	/**
	 * Unknown codes fall back to Fail, so 404 and -1 both yield Fail; -1 needs no case of its own.
	 */
	public static HttpResult getInstance(int code){
		switch(code){
		case 0:
			return Success;
		case 101:
			return ParameterError;
		case 102:
			return ParameterConvertError;
		case 200:
			return AuthenticationFailure;
		case 201:
			return PasswordExpires;
		case 300:
			return SystemMistake;
		case 500:
			return ServiceError;
		case 501:
			return DataNull;
		case 502:
			return DataRepeat;
		default:
			return Fail;
		}
	}
	
	/**
	 * For example, DataNull prints as "501,数据不存在".
	 */
	public String toString(){
		return code+","+msg;
	}
}
