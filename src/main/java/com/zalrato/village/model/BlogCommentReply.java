/*
 * Maps a reply to a blog comment, linked by blogCommentId. String fields default to empty and the
 * nested villager to null when keys are absent.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlogCommentReply {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("blogCommentId")
	@Expose
	public String blogCommentId = "";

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
