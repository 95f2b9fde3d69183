/*
 * One page of group letters: total, totalPages and the QunsixinData list. Both counts are strings,
 * so paging can compare them only after parsing.
 */
package com.zalrato.village.bean;

import java.util.List;

public class Qunsixin {
	private String total;
	private String totalPages;
	private List<QunsixinData> list;
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public List<QunsixinData> getList() {
		return list;
	}
	public void setList(List<QunsixinData> list) {
		this.list = list;
	}
}
