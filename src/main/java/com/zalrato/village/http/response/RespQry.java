package com.zalrato.village.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询基类
 */
public class RespQry {
	
	/**
	 * 起始位置
	 */
	@Expose
	@SerializedName("start")
	public int Start;
	
	/**
	 * 总记录数
	 */
	@Expose
	@SerializedName("total")
	public int Total;
	
	/**
	 * 记录条数
	 */
	@Expose
	@SerializedName("count")
	public int Count;
}
