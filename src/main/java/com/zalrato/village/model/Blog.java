/*
 * Describes one blog post mapped from JSON. Its comments are nested under the "blogComments" key
 * as BlogComment objects.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Blog {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("content")
	@Expose
	public String content = "";

	/**
	 * Starts as an empty list, so an absent key gives no comments rather than null.
	 */
	@SerializedName("blogComments")
	@Expose
	public List<BlogComment> replyList = new ArrayList<BlogComment>();


	@SerializedName("villagerId")
	@Expose
	public String villagerId = "";
	
	
	@SerializedName("create")
	@Expose
	public String create = "";
}
