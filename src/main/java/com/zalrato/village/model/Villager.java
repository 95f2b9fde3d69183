/*
 * Maps a villager's full profile from JSON, with every field a String defaulting to empty.
 * Villagers are nested in posts, replies, messages, letters, invites and VillageHead records.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Villager implements Serializable {
	/**
	 * A fixed version id. Letters embed Villagers, so this must stay unchanged for previously
	 * serialized Letters and Villagers to read back.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("name")
	@Expose
	public String name = "";

	/**
	 * Nothing marks this field transient, so it is carried along by both Gson and Java
	 * serialization with the rest of the object.
	 */
	@SerializedName("password")
	@Expose
	public String password = "";

	@SerializedName("mobile")
	@Expose
	public String mobile = "";

	@SerializedName("villageName")
	@Expose
	public String villageName = "";

	@SerializedName("job")
	@Expose
	public String job = "";

	@SerializedName("city")
	@Expose
	public String city = "";

	@SerializedName("iconId")
	@Expose
	public String iconId = "";

	@SerializedName("card")
	@Expose
	public String card = "";

	@SerializedName("cardImageId")
	@Expose
	public String cardImageId = "";

	@SerializedName("ctype")
	@Expose
	public String ctype = "";

	@SerializedName("appId")
	@Expose
	public String appId = "";

	@SerializedName("introduction")
	@Expose
	public String introduction = "";

	@SerializedName("company")
	@Expose
	public String company = "";

	@SerializedName("school")
	@Expose
	public String school = "";

	@SerializedName("hometown")
	@Expose
	public String hometown = "";

	@SerializedName("email")
	@Expose
	public String email = "";

	@SerializedName("sex")
	@Expose
	public String sex = "";

	@SerializedName("birthdate")
	@Expose
	public String birthdate = "";

	@SerializedName("create")
	@Expose
	public String create = "";

	/**
	 * points, zan and introImageCount are held as Strings. Any numeric use needs parsing, and an
	 * absent key gives an empty string, not 0.
	 */
	@SerializedName("points")
	@Expose
	public String points = "";

	@SerializedName("zan")
	@Expose
	public String zan = "";

	@SerializedName("introImageCount")
	@Expose
	public String introImageCount = "";
}
