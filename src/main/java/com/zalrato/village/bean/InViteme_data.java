/*
 * Holds one invite record filled and read through plain setters and getters: an id, the owner's
 * user info, the villager's target info, and status and create kept as raw strings with no checks.
 */
package com.zalrato.village.bean;

public class InViteme_data {
private String id;
private UserInfo_Data owner;
private TargetInfo_Data villager;

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public UserInfo_Data getOwner() {
	return owner;
}
public void setOwner(UserInfo_Data owner) {
	this.owner = owner;
}
public TargetInfo_Data getVillager() {
	return villager;
}
public void setVillager(TargetInfo_Data villager) {
	this.villager = villager;
}
private String status;
private String create;
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public String getCreate() {
	return create;
}
public void setCreate(String create) {
	this.create = create;
}


}
