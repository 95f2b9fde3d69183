/*
 * Maps an info post with its type, owner id, content, author Villager and replies. The JSON key
 * "infoReplies" fills replyList with InfoReply items.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Info {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("type")
	@Expose
	public String type = "";

	@SerializedName("ownerId")
	@Expose
	public String ownerId = "";

	@SerializedName("content")
	@Expose
	public String content = "";

	/**
	 * Initialised empty, so a post without replies can be iterated without a null check.
	 */
	@SerializedName("infoReplies")
	@Expose
	public List<InfoReply> replyList = new ArrayList<InfoReply>();

	@SerializedName("create")
	@Expose
	public String create = "";

	@SerializedName("villager")
	@Expose
	public Villager villager ;
}
