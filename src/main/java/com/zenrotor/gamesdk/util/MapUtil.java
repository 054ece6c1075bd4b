/*
 * Turns an object's public instance fields into a name-to-string map. For example, a public float
 * holding 6.5f becomes "6.5" and a null field becomes "".
 */
package com.zenrotor.gamesdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象转Map
 */
public class MapUtil {

    /**
     * 把对象的public字段转成Map，null值转成空串
     */
    public static Map<String, String> format(Object object) {
        Map<String, String> map = new HashMap<>();
        // getFields also lists inherited public fields, and object must be non-null. A field that
        // cannot be read is printed and left out of the map.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(object);
                map.put(field.getName(), value == null ? "" : String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
