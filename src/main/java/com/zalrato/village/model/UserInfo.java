/*
 * Maps the user profile carried inside LoginResult, nesting one Department and a list of Roles.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("uname")
	@Expose
	public String uname = "";

	@SerializedName("name")
	@Expose
	public String name = "";

	@SerializedName("sex")
	@Expose
	public String sex = "";

	@SerializedName("quit")
	@Expose
	public String quit = "";
	
	/**
	 * Pre-filled with an empty Department, like the empty role list below, so missing keys still
	 * give non-null objects. Here sex and quit are Strings, unlike the integer sex in Customer.
	 */
	@SerializedName("department")
	@Expose
	public Department department = new Department();
	
	@SerializedName("roles")
	@Expose
	public List<Role> roles = new ArrayList<Role>();
	
	@SerializedName("create")
	@Expose
	public String create = "";
}
