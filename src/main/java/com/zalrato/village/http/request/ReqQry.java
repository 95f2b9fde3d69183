/*
 * Paging query base that Gson writes as start and count. A count of ALL_COUNT asks for every
 * record.
 */
package com.zalrato.village.http.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询条件基类
 */
public class ReqQry {

	/**
	 * 获取所有记录
	 */
	public static final int ALL_COUNT = -1;

	/**
	 * 默认查询
	 */
	public static final int DEFAULT_COUNT = 10;

	/**
	 * 记录条数
	 */
	@Expose
	@SerializedName("count")
	public int Count;

	/**
	 * 起始位置
	 */
	@Expose
	@SerializedName("start")
	public int Start;

	/**
	 * Arguments run start then count, so new ReqQry(0, DEFAULT_COUNT) asks for ten records from
	 * position 0.
	 */
	public ReqQry(int start, int count) {
		Count = count;
		Start = start;
	}
}
