/*
 * One chat message with its id, content, type, create string and the posting villager.
 * ChatEssenceActivity gets a list of these from ChatBarInfo.getData. The class is Serializable, so
 * it can go into an Intent or Bundle, but that works only if the nested UserInfo_Data is
 * Serializable too.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class ChatBarInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String type;
	private String create;
	private UserInfo_Data villager;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public UserInfo_Data getVillager() {
		return villager;
	}
	public void setVillager(UserInfo_Data villager) {
		this.villager = villager;
	}
}
