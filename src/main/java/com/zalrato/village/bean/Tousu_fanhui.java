/*
 * Serializable reply envelope holding a result, a message and a data payload, all kept as plain
 * strings through getters and setters.
 */
package com.zalrato.village.bean;

import java.io.Serializable;

public class Tousu_fanhui implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;
	private String msg;
	private String data;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
