/*
 * Maps a letter with an integer status, message text, sender and receiver Villagers, and the
 * integers replyCount and unReadCount. It is also Java-serializable, so it can be written as a
 * byte stream.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Letter implements Serializable{
	/**
	 * A fixed version id: changing it makes previously serialized Letters fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("status")
	@Expose
	public int status = 0;

	@SerializedName("message")
	@Expose
	public String message = "";
	
	@SerializedName("mainId")
	@Expose
	public String mainId = "";
	
	@SerializedName("create")
	@Expose
	public String create = "";

	/**
	 * Villager must also be Serializable, or serializing a Letter with a non-null receiver or
	 * sender throws NotSerializableException.
	 */
	@SerializedName("receiver")
	@Expose
	public Villager receiver;

	@SerializedName("sender")
	@Expose
	public Villager sender;
	
	@SerializedName("lastSendTime")
	@Expose
	public String lastSendTime = ""; 
	
	@SerializedName("replyCount")
	@Expose
	public int replyCount = 0; 
	
	@SerializedName("unReadCount")
	@Expose
	public int unReadCount = 0; 

	
}
