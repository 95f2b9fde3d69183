/*
 * Registration request body with the same three JSON keys as GetcaptchaParam, plus a captcha value
 * under the key captcha.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegParam {

	public RegParam(String uname, String pwd, String phoneNum ,String captcha) {
		this.uname = uname;
		this.pwd = pwd;
		this.phoneNum = phoneNum;
		this.captcha = captcha;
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
	@Expose
	@SerializedName("captcha")
	String captcha;

}
