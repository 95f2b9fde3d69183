/*
 * Data type for replies with no payload; each getTypeToken call builds a new anonymous TypeToken,
 * which lets Gson keep the generic type.
 */
package com.zalrato.village.http.response;

import com.google.gson.reflect.TypeToken;

/**
 * 应答为空数据类型
 */
public class NullResult {
	
	public static final TypeToken<ResponseEntity<NullResult>> getTypeToken(){
		return new TypeToken<ResponseEntity<NullResult>>() {};
	}

}
