// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named values in the order they were put; a value may be text or an object. */
public class SsjjFNParams {
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public SsjjFNParams put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public String get(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public int get(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public Object getObj(String key) {
        return map.get(key);
    }

    public Set<String> keys() {
        return map.keySet();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : map.keySet()) {
            try {
                json.put(key, get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
