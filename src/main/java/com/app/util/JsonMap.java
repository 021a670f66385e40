/*
 * Parses a JSON object string into a map of its top-level entries, keeping the org.json value
 * types.
 */
package com.app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap {

	/** JSON对象的第一层键值，值保持org.json的类型（如JSONObject） */
	public Map<String, Object> getMapForJson(String jsonStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// On malformed input the error is printed and an empty map is returned; nothing is
			// thrown.
			JSONObject json = new JSONObject(jsonStr);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
