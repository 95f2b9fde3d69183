/*
 * Request body for a captcha, sent as uname, pwd and phoneNum. @Expose only matters when Gson is
 * built to skip unexposed fields.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetcaptchaParam {

	public GetcaptchaParam(String uname, String pwd, String phoneNum) {
		this.uname = uname;
		this.pwd = pwd;
		this.phoneNum = phoneNum;
	}
	@Expose
	@SerializedName("uname")
	String uname ;
	@Expose
	@SerializedName("pwd")
	String pwd;
	@Expose
	@SerializedName("phoneNum")
	String phoneNum;

}
