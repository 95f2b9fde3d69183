/*
 * Holds the list of MySixinList_data entries from one parsed reply.
 */
package com.zalrato.village.bean;

import java.util.List;

public class MySixinList {
	private List<MySixinList_data> data;
	public List<MySixinList_data> getData() {
		return data;
	}
	public void setData(List<MySixinList_data> data) {
		this.data = data;
	}
}
