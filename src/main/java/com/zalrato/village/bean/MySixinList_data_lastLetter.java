/*
 * One conversation row: message text, create and lastSendTime strings, the unread count, the
 * receiver id and the sender as TargetInfo_Data. It is Serializable and nests a Serializable
 * TargetInfo_Data, so a whole row can be put in an Intent.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class MySixinList_data_lastLetter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private String create;
	private String lastSendTime;
	/**
	 * The count is kept as text, for example "2"; parse it before doing arithmetic or comparing it
	 * with zero.
	 */
	private String unReadCount;
	private String receiverId;
	private TargetInfo_Data sender;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getLastSendTime() {
		return lastSendTime;
	}
	public void setLastSendTime(String lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
	public String getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}
	public String getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public TargetInfo_Data getSender() {
		return sender;
	}
	public void setSender(TargetInfo_Data sender) {
		this.sender = sender;
	}
}
