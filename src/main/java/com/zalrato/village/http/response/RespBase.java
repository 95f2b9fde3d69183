/*
 * Basic reply fields read by Gson: a status flag, a result code and a description, all printed by
 * toString.
 */
package com.zalrato.village.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 基础应答报文
 */
public class RespBase {

	/**
	 * 越界应答状态码
	 */
	public static final String RETURNCODE_OUT_OF_BOUNDS = "210003";

	@Expose
	@SerializedName("status")
	public boolean Status;

	/**
	 * The code here is a String under rcode, unlike ResponseEntity's int under result, so compare
	 * it with RETURNCODE_OUT_OF_BOUNDS using equals.
	 */
	@Expose
	@SerializedName("rcode")
	public String Returncode = "";

	@Expose
	@SerializedName("desc")
	public String Returndesc = "";

	@Override
	public String toString() {
		return "Status: " + Status + "\t" + "ReturnCode: " + Returncode + "\t"
				+ "ReturnDesc: " + Returndesc;
	}
}
