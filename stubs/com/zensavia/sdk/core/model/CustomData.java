// Stand-in for the host game SDK's key-value data, in which it hands events and settings to plug-ins.
package com.zensavia.sdk.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomData {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public CustomData put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public int getInteger(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : value == null ? 0 : Float.parseFloat(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
