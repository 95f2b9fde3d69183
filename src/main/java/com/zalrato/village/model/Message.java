/*
 * Maps a message with an owner id, content, a creation string and an author Villager that is null
 * when the "villager" key is absent.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("ownerId")
	@Expose
	public String ownerId = "";

	@SerializedName("content")
	@Expose
	public String content = "";
	
	@SerializedName("create")
	@Expose
	public String create = "";

	@SerializedName("villager")
	@Expose
	public Villager villager ;
}
