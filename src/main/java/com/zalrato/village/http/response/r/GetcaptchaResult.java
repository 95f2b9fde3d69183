/*
 * Holds the integer captcha value Gson reads from the JSON key "captcha".
 */
package com.zalrato.village.http.response.r;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetcaptchaResult {
	@SerializedName("captcha")
	@Expose
	public int captcha;

}
