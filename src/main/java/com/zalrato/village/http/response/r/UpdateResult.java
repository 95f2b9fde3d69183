/*
 * Carries update data parsed from JSON: version code, version name, url, message and minimum
 * version. Both integer versions default to 0 when their keys are missing.
 */
package com.zalrato.village.http.response.r;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateResult {
	/**
	 * The Java name differs from its JSON key "versionCode", so renaming either one breaks the
	 * mapping.
	 */
	@SerializedName("versionCode")
	@Expose
	public int version = 0;

	@SerializedName("versionName")
	@Expose
	public String versionName;

	@SerializedName("url")
	@Expose
	public String url;

	@SerializedName("message")
	@Expose
	public String message;
	@SerializedName("minVersion")
	@Expose
	public int minVersion = 0;
}
