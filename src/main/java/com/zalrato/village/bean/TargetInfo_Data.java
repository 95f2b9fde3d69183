/*
 * Profile of the other party in a MySixinList_data_lastLetter row: id, name, mobile, job and city,
 * all strings. It is Serializable and has only String fields, so it needs no other serializable
 * types.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class TargetInfo_Data implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String job;
	private String city;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
