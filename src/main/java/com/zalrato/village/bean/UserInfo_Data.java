/*
 * Serializable profile record of one user: id, name, mobile, village name, job, city,
 * introduction, points, zan and introImageCount, each stored as a String and exposed through plain
 * getters and setters. Values that look numeric, such as points, zan and introImageCount, are held
 * as text too, so callers convert them before doing arithmetic.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class UserInfo_Data implements Serializable {
	/**
	 * Fixed serial version id; Tousu_data embeds this class, so it must stay Serializable for a
	 * Tousu_data holding one to be written.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String villageName;
	private String job;
	private String city;
	private String introduction;
	private String points;
	private String zan;
	private String introImageCount;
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
	public String getVillageName() {
		return villageName;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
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
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getIntroImageCount() {
		return introImageCount;
	}
	public void setIntroImageCount(String introImageCount) {
		this.introImageCount = introImageCount;
	}
}
