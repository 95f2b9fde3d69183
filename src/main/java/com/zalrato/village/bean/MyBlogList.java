/*
 * A page of MyBlogList_data entries with totalPages, kept as a string like every count in these
 * beans.
 */
package com.zalrato.village.bean;

import java.util.List;

public class MyBlogList {
	private String totalPages;
	private List<MyBlogList_data> data;
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public List<MyBlogList_data> getData() {
		return data;
	}
	public void setData(List<MyBlogList_data> data) {
		this.data = data;
	}
}
