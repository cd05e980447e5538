package com.xr.commonlib.http;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as read from a bean by NetworkAnnotationUtils: the @RequestParam pairs in field order,
 * the @RequestHeaders headers and the @HttpGeneric type the reply's data is parsed into.
 */
public class AnalysisEntity {

    public Map<String, String> headers = new HashMap<>();
    private Map<String, Object> map = new LinkedHashMap<>();
    private Type type;

    public void putParams(String key, Object value) {
        map.put(key, value);
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
