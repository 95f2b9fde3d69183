/*
 * Generic reply wrapper: Gson fills the result code, message, typed data payload and paging
 * totals, and ResponseDelivery reads Returncode to choose success or failure.
 */
package com.zalrato.village.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 应答包装类
 * 
 * @param <T> 应答数据类型
 */
public class ResponseEntity<T> {

	/**
	 * Defaults to 0, which ResponseDelivery treats as success, so a reply without a result key
	 * counts as success.
	 */
	@Expose
	@SerializedName("result")
	public int Returncode = 0;

	@Expose
	@SerializedName("msg")
	public String Returndesc = "";

	@Expose
	@SerializedName("data")
	public T Result;

	@Expose
	@SerializedName("pageNumber")
	public int pageNumber;
	
	@Expose
	@SerializedName("pageSize")
	public int pageSize;
	
	@Expose
	@SerializedName("total")
	public int total;
	
	@Expose
	@SerializedName("totalPages")
	public int totalPages;
	/**
	 * Prints Result through its own toString, or null when there is no data.
	 */
	@Override
	public String toString() {
		return "Base: [" + Returncode + " , " + Returndesc
				+ "]\r\nQueryBase:总记录 [" + total + ",总页数"
				+ totalPages + ";每页记录" + pageSize +",页码" + pageNumber+ "]" + "\r\nResult: [" + Result + "]";
	}
}
