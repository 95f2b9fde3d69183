/*
 * Serializable record of one Tousu_data entry: id, content, create, status and points as text,
 * plus a nested UserInfo_Data and TargetInfo_Data, each held as given through plain getters and
 * setters.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class Tousu_data implements Serializable {
	/**
	 * Fixed version id, so instances serialized earlier still read back after unrelated edits;
	 * UserInfo_Data is Serializable as well, so it can be written along with this object.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String create;
	private String status;
	/**
	 * Points stay text here, so callers parse them before any arithmetic.
	 */
	private String points;
	private UserInfo_Data userInfo_Data;
	private TargetInfo_Data targetInfo_Data;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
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
}
