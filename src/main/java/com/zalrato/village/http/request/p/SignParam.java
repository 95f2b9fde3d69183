/*
 * Request body holding a uno value; no constructor sets pwd, so it stays null.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignParam {

	public SignParam(String uno) {
		this.uno = uno;
	}
	@Expose
	@SerializedName("uno")
	String uno ;
	@Expose
	@SerializedName("pwd")
	String pwd;

}
