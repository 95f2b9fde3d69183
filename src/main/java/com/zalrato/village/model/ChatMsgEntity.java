/*
 * Plain holder for one chat message's id, state, sender id and name, date, text and direction
 * flag, set field by field with no checks.
 */
package com.zalrato.village.model;

/**
 * One chat message as the chat list shows it. msgType false = sent by me, true = received.
 */
public class ChatMsgEntity {

	private String id;
	/**
	 * Any int is stored as given; nothing here limits its range.
	 */
	private int state;
	private String userid;
	private String name;
	/**
	 * Date is kept as text, so sorting on it is string order unless callers parse it.
	 */
	private String date;
	private String text;
	/**
	 * Defaults to false, so a message whose type is never set counts as sent by me.
	 */
	private boolean msgType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
