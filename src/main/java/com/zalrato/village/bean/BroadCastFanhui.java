/*
 * Plain holder of two strings, type and object, read and written only through its accessors.
 */
package com.zalrato.village.bean;

public class BroadCastFanhui {
	private String type;
	private String object;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getObject() {
		return object;
	}
	public void setObject(String object) {
		this.object = object;
	}
}
