/*
 * Maps a record that pairs two Villagers, owner and villager, with a label string. Either Villager
 * is null when its key is missing.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VillageHead {

	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("label")
	@Expose
	public String label = "";

	@SerializedName("create")
	@Expose
	public String create = "";

	@SerializedName("owner")
	@Expose
	public Villager owner;

	@SerializedName("villager")
	@Expose
	public Villager villager;
	

}
