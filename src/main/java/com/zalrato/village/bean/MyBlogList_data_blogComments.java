/*
 * One comment on a blog entry, with its text and the commenting villager as UserInfo_Data. That
 * type must be Serializable for this Serializable class to serialize.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class MyBlogList_data_blogComments implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private UserInfo_Data villager;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public UserInfo_Data getVillager() {
		return villager;
	}
	public void setVillager(UserInfo_Data villager) {
		this.villager = villager;
	}
}
