/*
 * put and get wrap one private SharedPreferences file. The runtime type of the value passed to
 * put, or of the default passed to get, chooses which typed accessor is used, so writer and reader
 * must agree on that type.
 */
package com.fenmeno.cycling.giant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (token, userid, default_bike, register, Battert_White, bootimg_url ...),
 * stored by the type of the value or default given.
 */
public class SPUtils
{
    /**
     * Opened in private mode, so only this app reads the file.
     */
    private static final String FILE_NAME = "giant";

    private static SharedPreferences sp(Context context)
    {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value)
    {
        SharedPreferences.Editor editor = sp(context).edit();
        // Checked in this order, and anything else falls to the string branch. A Double 1.5 is
        // stored as "1.5", and null is stored as the text "null".
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        } else
        {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject)
    {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer)
        {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean)
        {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long)
        {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float)
        {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default reaches here and reads a string. Reading a key with a different type than
        // it was stored with throws ClassCastException, for example storing true and reading with
        // a String default.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key)
    {
        sp(context).edit().remove(key).apply();
    }
}
