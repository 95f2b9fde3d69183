/*
 * One blog entry: its id, the author's villagerId, content, create string and nested comments. It
 * is Serializable so it can travel in an Intent. Each nested MyBlogList_data_blogComments is
 * Serializable as well, so the comments go along.
 */
package com.zalrato.village.bean;

import java.io.Serializable;
import java.util.List;

public class MyBlogList_data implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String villagerId;
	private String content;
	private String create;
	/**
	 * Picture count as a string, for example "3"; only the number is held here, not the pictures.
	 */
	private String imageCount;
	/**
	 * Comments sit inside the entry, each with its text and the commenting villager.
	 */
	private List<MyBlogList_data_blogComments> blogComments;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVillagerId() {
		return villagerId;
	}
	public void setVillagerId(String villagerId) {
		this.villagerId = villagerId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getImageCount() {
		return imageCount;
	}
	public void setImageCount(String imageCount) {
		this.imageCount = imageCount;
	}
	public List<MyBlogList_data_blogComments> getBlogComments() {
		return blogComments;
	}
	public void setBlogComments(List<MyBlogList_data_blogComments> blogComments) {
		this.blogComments = blogComments;
	}
}
