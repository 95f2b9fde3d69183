/*
 * Maps one comment on a blog, linked back by blogId. Its author is a nested Villager that stays
 * null when the JSON omits it.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlogComment {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("blogId")
	@Expose
	public String blogId = "";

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
