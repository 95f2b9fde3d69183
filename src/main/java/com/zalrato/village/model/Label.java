/*
 * Maps a label record holding its text, type, owner and creation string. All are Strings that stay
 * empty when the JSON lacks them.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Label {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("label")
	@Expose
	public String label = "";

	@SerializedName("type")
	@Expose
	public String type = "";

	@SerializedName("owner")
	@Expose
	public String owner = "";

	@SerializedName("create")
	@Expose
	public String create = "";

}
