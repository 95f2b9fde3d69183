/*
 * Flat JSON record of a customer's contact and personal details. Each String defaults to empty, so
 * absent keys leave empty strings rather than nulls.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("name")
	@Expose
	public String name = "";

	@SerializedName("mobile")
	@Expose
	public String mobile = "";

	@SerializedName("birthday")
	@Expose
	public String birthday = "";

	/**
	 * Read as an integer from "sex" and defaulting to 0. This class gives the numbers no meaning
	 * of its own.
	 */
	@SerializedName("sex")
	@Expose
	public int sex = 0;
	
	@SerializedName("origin")
	@Expose
	public String origin = "";
	
	@SerializedName("address")
	@Expose
	public String address = "";
	
	@SerializedName("company")
	@Expose
	public String company = "";

	@SerializedName("position")
	@Expose
	public String position = "";

	@SerializedName("hobby")
	@Expose
	public String hobby = "";

	@SerializedName("remark")
	@Expose
	public String remark = "";

	@SerializedName("pinyin")
	@Expose
	public String pinyin = "";

	/**
	 * Holds the creator's id as sent under "createrId", and the field name must keep that exact
	 * spelling.
	 */
	@SerializedName("createrId")
	@Expose
	public String createrId = "";
	
	@SerializedName("create")
	@Expose
	public String create = "";
}
