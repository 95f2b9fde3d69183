/*
 * One label: an id and its text. It is Serializable and has only String fields, so it needs no
 * other serializable types.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class MyLableData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String label;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
