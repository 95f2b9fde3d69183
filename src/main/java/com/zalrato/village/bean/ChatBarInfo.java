/*
 * Wraps the message list that ChatEssenceActivity parses from message/essence.
 */
package com.zalrato.village.bean;

import java.util.List;

public class ChatBarInfo {
	private List<ChatBarInfoData> data;
	public List<ChatBarInfoData> getData() {
		return data;
	}
	public void setData(List<ChatBarInfoData> data) {
		this.data = data;
	}
}
