/*
 * Maps a department record that UserInfo embeds under its "department" key. Every field, parentId
 * included, is a String defaulting to empty.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Department {
	@SerializedName("id")
	@Expose
	public String id = "";
	
	@SerializedName("parentId")
	@Expose
	public String parentId = "";

	@SerializedName("name")
	@Expose
	public String name = "";
	
	@SerializedName("remark")
	@Expose
	public String remark = "";
	
	@SerializedName("create")
	@Expose
	public String create = "";
}
