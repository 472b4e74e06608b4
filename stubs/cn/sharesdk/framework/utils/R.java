/*
 * Stand-in for ShareSDK's resource helper: the int field of that name, case ignored, else 0.
 */
package cn.sharesdk.framework.utils;

import java.lang.reflect.Field;

public class R {
    public static int getResId(Class<?> c, String name) {
        for (Field field : c.getDeclaredFields()) {
            if (field.getName().equalsIgnoreCase(name) && field.getType() == int.class) {
                try {
                    return field.getInt(null);
                } catch (IllegalAccessException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
