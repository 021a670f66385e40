/*
 * Packs a request's url and its parallel key and value arrays into one map under "url", "keys" and
 * "values".
 */
package com.app.util;

import java.util.HashMap;
import java.util.Map;

public class ParamsMapBuilder {

	/** TaskHandler读取的请求参数：url、keys、values */
	public static Map<String, Object> buildParams(String url, String[] keys, String[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("keys", keys);
		map.put("values", values);
		return map;
	}
}
