/*
 * Serializable record for one list entry: the sender's target info, a last-letter object,
 * lastTime, unReaded and senderId, all stored and returned as given with no parsing or validation.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class MySixinList_data implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Default Java serialization also writes sender and lastLetter, so serializing this object
	 * throws NotSerializableException if either holds a value whose class is not Serializable.
	 */
	private TargetInfo_Data sender;
	private MySixinList_data_lastLetter lastLetter;
	private String lastTime;
	private String unReaded;
	private String senderId;
	public TargetInfo_Data getSender() {
		return sender;
	}
	public void setSender(TargetInfo_Data sender) {
		this.sender = sender;
	}
	public MySixinList_data_lastLetter getLastLetter() {
		return lastLetter;
	}
	public void setLastLetter(MySixinList_data_lastLetter lastLetter) {
		this.lastLetter = lastLetter;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getUnReaded() {
		return unReaded;
	}
	public void setUnReaded(String unReaded) {
		this.unReaded = unReaded;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}


	
	
}
