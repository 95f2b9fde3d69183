/*
 * Serializable record pairing a user's info with a target's info, plus id, label, create and
 * ownerId strings, all held exactly as set through plain accessors with no derived values or
 * checks.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class MyVillager_Data implements Serializable{
	/**
	 * With the version fixed at 1, Java serialization accepts stored instances only while the
	 * field layout stays compatible; the two nested info objects are written too and must be
	 * Serializable when set.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private UserInfo_Data userInfo_Data;
	private TargetInfo_Data targetInfo_Data;
	private String label;
	private String create;
	private String ownerId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public UserInfo_Data getUserInfo_Data() {
		return userInfo_Data;
	}
	public void setUserInfo_Data(UserInfo_Data userInfo_Data) {
		this.userInfo_Data = userInfo_Data;
	}
	public TargetInfo_Data getTargetInfo_Data() {
		return targetInfo_Data;
	}
	public void setTargetInfo_Data(TargetInfo_Data targetInfo_Data) {
		this.targetInfo_Data = targetInfo_Data;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	
}
