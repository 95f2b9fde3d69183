/*
 * Holds a list of MyVillager_Data entries under the field name myVillager_Data.
 */
package com.zalrato.village.bean;

import java.util.List;

public class MyVillager {
	private List<MyVillager_Data> myVillager_Data;
	public List<MyVillager_Data> getMyVillager_Data() {
		return myVillager_Data;
	}
	public void setMyVillager_Data(List<MyVillager_Data> myVillager_Data) {
		this.myVillager_Data = myVillager_Data;
	}
}
