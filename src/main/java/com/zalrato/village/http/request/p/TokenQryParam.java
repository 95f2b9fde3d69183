/*
 * Token request with paging, sent as _token, pageNumber and pageSize.
 */
package com.zalrato.village.http.request.p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenQryParam {
	
	/**
	 * Arguments run pageSize first, so new TokenQryParam(10, 1, t) sends pageSize 10 and
	 * pageNumber 1.
	 */
	public TokenQryParam(int pageSize , int pageNumber, String _token) {
		this._token = _token;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}
	@Expose
	@SerializedName("_token")
	String _token ;
	@Expose
	@SerializedName("pageNumber")
	int pageNumber ;
	@Expose
	@SerializedName("pageSize")
	int pageSize ;
	

}
