/*
 * Saves and reads single values in the private "loginInfo" preferences file, choosing the typed
 * SharedPreferences call from the runtime class of the value. String, Integer, Boolean, Float and
 * Long are handled. A value of any other type is not stored, and a default of any other type makes
 * the read return null.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装保存数据到本地方法
 */
public class MKSharedPreferencesUtils {
    private static final String FILE_NAME = "loginInfo";

    /**
     * 保存数据的方法 获得SharedPreferences对象
     */
    public static void setParam(Context context, String key, Object object) {

        // 数据类型
        String type = object.getClass().getSimpleName();

        // The type is read from object, so a null value throws before the file is opened.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Other types, such as Double, match no branch, and the commit below then writes nothing
        // for the key.
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }


    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's class picks the getter; for example, a default of 0 reads the key with
        // getInt.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            // If the key was saved with a different type, SharedPreferences throws a
            // ClassCastException rather than returning the default.
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }

        return null;
    }

}
