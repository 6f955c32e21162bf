/*
 * Stores and reads app flags in one private preferences file, picking the typed setter or getter
 * from the runtime class of the value (put) or of the default (get). put and get open the file
 * through the application instance, while remove uses the caller's context; all three reach the
 * same file by its name.
 */
package talteDex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import talteDex.sample.Application;

/**
 * 应用内的标记统一存放在一个 SharedPreferences 文件中
 */
public class SpUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型保存
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp(Application.getInstance()).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any value that is not an Integer, Boolean, Float or Long ends up here, a null value
            // included.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        editor.apply();
    }

    /**
     * 读取，返回值与默认值同类型
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp(Application.getInstance());
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
