/*
 * Holds a list of MyLableData entries, each an id with its label text.
 */
package com.zalrato.village.bean;

import java.util.List;

public class MyLable {
	private List<MyLableData> myLableData;
	public List<MyLableData> getMyLableData() {
		return myLableData;
	}
	public void setMyLableData(List<MyLableData> myLableData) {
		this.myLableData = myLableData;
	}
}
