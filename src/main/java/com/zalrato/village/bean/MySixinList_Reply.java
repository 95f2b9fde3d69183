/*
 * A page of MySixinList_data_lastLetter rows with totalPages as a string; unlike MySixinList, it
 * carries the paging total.
 */
package com.zalrato.village.bean;

import java.util.List;

public class MySixinList_Reply {
	private String totalPages;
	private List<MySixinList_data_lastLetter> data;
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public List<MySixinList_data_lastLetter> getData() {
		return data;
	}
	public void setData(List<MySixinList_data_lastLetter> data) {
		this.data = data;
	}
}
