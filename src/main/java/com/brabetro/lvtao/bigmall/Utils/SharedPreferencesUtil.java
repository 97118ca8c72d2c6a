/*
 * Reads and writes typed values in named, app-private SharedPreferences files through one Context.
 * Each method opens the file named by its first argument on every call, so calls share no state
 * beyond the context. Writers apply their edit with commit(), which writes to disk synchronously
 * before returning. getInt also accepts a number that was stored as a String.
 */
package com.brabetro.lvtao.bigmall.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * Every method resolves its file through this context, so it must be non-null before any call.
     */
    private Context context;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
    }

    public void deleteShared(String shared) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
        // clear() drops every key in the named file; the file name itself stays usable for later
        // writes.
        editor.clear();
        editor.commit();
    }
    /**
     * Removing a key that is not present changes nothing.
     */
    public void deleteSharedKey(String shared, String Key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
        editor.remove(Key);
        editor.commit();
    }

    public void  putString(String shared,String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String shared,String key,String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(shared, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a key holding a non-String value makes
        // getString throw ClassCastException.
        return sharedPreferences.getString(key, defaultValue);
    }


    public void  putBoolean(String shared,String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String shared,String key,boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(shared, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }
    /**
     * 批量保存数据
     *
     * @param map 传入一个Map集合，key即为Key, value即为value
     * @return 是否提交成功
     */
    public boolean saveSharedPreference(String mFile, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mFile, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only Boolean, Integer, Float, Long and String values are written; any other type or
            // a null value is skipped silently, e.g. {"a": 1.5d} writes nothing for "a".
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        // One commit for the whole map writes all accepted entries together and reports whether
        // that write succeeded.
        return editor.commit();
    }

    public Map<String, ?> readSharedPreference(String mFile) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(mFile, Context.MODE_PRIVATE);
        // The returned map reflects the file's contents and should not be modified by the caller.
        return sharedPreferences.getAll();
    }
    public void  putInt(String shared,String key, Integer value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shared, Context.MODE_PRIVATE).edit();
        // value is unboxed here, so a null Integer throws NullPointerException.
        editor.putInt(key, value);
        editor.commit();
    }

    public Integer getInt(String shared,String key,Integer defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(shared, Context.MODE_PRIVATE);
        Object stored = sharedPreferences.getAll().get(key);
        // A value saved with putString is parsed instead, e.g. "42" returns 42; a non-numeric
        // string throws NumberFormatException.
        if (stored instanceof String) {
            return Integer.valueOf((String) stored);
        }
        // defaultValue is unboxed, so it must not be null.
        return sharedPreferences.getInt(key, defaultValue);
    }
}
