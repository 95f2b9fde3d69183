/*
 * One page of InViteme_data rows with pageNumber and totalPages. Both arrive as strings, so paging
 * code must parse them before comparing.
 */
package com.zalrato.village.bean;

import java.util.List;

public class InViteme {
	private String pageNumber;
	private String totalPages;
	private List<InViteme_data> data;
	public String getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public List<InViteme_data> getData() {
		return data;
	}
	public void setData(List<InViteme_data> data) {
		this.data = data;
	}
}
