/*
 * Wraps a single UserInfo_Data object behind a getter and a setter.
 */
package com.zalrato.village.bean;

public class UserInfo {
	private UserInfo_Data info_Data;
	public UserInfo_Data getInfo_Data() {
		return info_Data;
	}
	public void setInfo_Data(UserInfo_Data info_Data) {
		this.info_Data = info_Data;
	}
}
