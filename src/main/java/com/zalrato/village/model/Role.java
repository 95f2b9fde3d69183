/*
 * Maps a role with an id, a name and an integer order defaulting to 0. UserInfo holds a list of
 * these.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Role {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("name")
	@Expose
	public String name = "";
	
	@SerializedName("order")
	@Expose
	public int order = 0;
}
