/*
 * Sender of a QunsixinData entry, with id, name, mobile and villageName. It carries more than
 * QsixinReceiver, which has only id and name. Both are Serializable, so a QunsixinData can be
 * serialized whole.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class QunsinxiSender implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String villageName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVillageName() {
		return villageName;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
}
