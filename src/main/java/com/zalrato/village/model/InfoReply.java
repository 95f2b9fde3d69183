/*
 * Maps one reply under an Info post, linked by infoId.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoReply {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("infoId")
	@Expose
	public String infoId = "";
	
	@SerializedName("content")
	@Expose
	public String content = "";

	/**
	 * The Java name state differs from the JSON key "type", so renaming either one breaks the
	 * mapping. It defaults to 0.
	 */
	@SerializedName("type")
	@Expose
	public int state = 0;
	
	@SerializedName("create")
	@Expose
	public String create = "";

	@SerializedName("villager")
	@Expose
	public Villager villager ;
}
