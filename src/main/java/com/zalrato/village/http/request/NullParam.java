/*
 * Typed null constant to pass where a request has no parameters.
 */
package com.zalrato.village.http.request;

/**
 * 请求参数为空类
 */
public class NullParam {

	private NullParam() {

	}

	public static final NullParam Null = null;
}
