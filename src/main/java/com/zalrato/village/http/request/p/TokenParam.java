/*
 * Request body that carries only a token, under the JSON key _token.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenParam {
	
	public TokenParam(String _token) {
		this._token = _token;
	}
	@Expose
	@SerializedName("_token")
	String _token ;
	

}
