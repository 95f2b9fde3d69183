/*
 * Login request body. Its uname and pwd fields go out under the keys name and password, unlike the
 * other request classes.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class loginParam {
	
	public loginParam(String uname , String pwd) {
		this.uname = uname;
		this.pwd = pwd;
	}
	
	@Expose
	@SerializedName("name")
	String uname;
	
	@Expose
	@SerializedName("password")
	String pwd;

}
