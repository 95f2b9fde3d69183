/*
 * Holds a total page count as text and a list of Tousu_data records, read and written through
 * plain getters and setters.
 */
package com.zalrato.village.bean;

import java.util.List;

public class TousuInfo {
	private String totalPages;
	private List<Tousu_data> tousu_datas;
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	public List<Tousu_data> getTousu_datas() {
		return tousu_datas;
	}
	public void setTousu_datas(List<Tousu_data> tousu_datas) {
		this.tousu_datas = tousu_datas;
	}
}
