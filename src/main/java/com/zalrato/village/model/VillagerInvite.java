/*
 * Maps an invite record with an integer status defaulting to 0 and two nested Villagers, owner and
 * villager, which are null when absent.
 */
package com.zalrato.village.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VillagerInvite {
	@SerializedName("id")
	@Expose
	public String id = "";

	@SerializedName("status")
	@Expose
	public int status = 0;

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
