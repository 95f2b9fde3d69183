/*
 * One group letter: id, message, status and create strings, with its sender and receiver as nested
 * objects. All three types are Serializable, so an entry can be passed whole in an Intent extra.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class QunsixinData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String message;
	private String status;
	private String create;
	/**
	 * Sender and receiver use different classes: the sender also carries mobile and villageName.
	 */
	private QunsinxiSender sender;
	private QsixinReceiver receiver;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public QunsinxiSender getSender() {
		return sender;
	}
	public void setSender(QunsinxiSender sender) {
		this.sender = sender;
	}
	public QsixinReceiver getReceiver() {
		return receiver;
	}
	public void setReceiver(QsixinReceiver receiver) {
		this.receiver = receiver;
	}
}
