/*
 * Every field is static and is read and written directly by other classes, so the values are
 * shared across the whole process with no locking. clearBikeInfo blanks the bike fields to empty
 * strings, null, zero or false. clear calls it first and then blanks the user, notice, home-image
 * and version fields. Neither touches the download fields or the province and city tables, so
 * those survive a full clear.
 */
package com.fenmeno.cycling.giant;

import android.os.Environment;

import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.bean.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the screens share while the app runs: the default bike, its live data, the user and the online version.
 */
public class ApplicationData
{
    public static String DEFAULT_BIKE_ID = "";
    public static String DEFAULT_BIKE_NAME = "";
    public static String DEFAULT_BIKE_IMAGE = "";
    /**
     * Unlike its string neighbours this starts as null and is reset to null, not to an empty
     * string, so readers must null-check it.
     */
    public static String DEFAULT_BIKE_ACTIVE;
    public static String LineID = "";
    public static int RAIL;
    public static String BLUETOOTH_NAME = "";
    public static String BLUETOOTH_PASSWORD = "";
    public static JSONObject RELATION_DATA;
    public static boolean TIME_COMPARE;
    public static String Server_Expired_Time = "";
    public static BikeBean bikeBeans;

    public static UserBean userBean;
    public static boolean USERINFO_REFRESH;
    public static boolean READ_ALL;

    public static String Mainimg_url = "";
    public static String Mainimg_linkurl = "";

    public static boolean updatemandatory;
    public static String onlineVersion = "";
    public static String onlineVersionurl = "";
    public static String onlineVersiondes = "";
    public static long downLoadId;
    /**
     * Holds only the directory type name. BaseUtils.installApk resolves it with
     * getExternalStoragePublicDirectory and joins download_file_name to it to find the downloaded
     * package.
     */
    public static String download_file_dir = Environment.DIRECTORY_DOWNLOADS;
    public static String download_file_name;

    public static JSONArray PROVINCE_JSON;
    public static JSONArray CITY_JSON;
    public static String PROVINCE_FILE;
    public static String CITY_FILE;

    /** Forgets the default bike and its live data. */
    public static void clearBikeInfo()
    {
        DEFAULT_BIKE_ID = "";
        DEFAULT_BIKE_NAME = "";
        DEFAULT_BIKE_IMAGE = "";
        DEFAULT_BIKE_ACTIVE = null;
        LineID = "";
        RAIL = 0;
        BLUETOOTH_NAME = "";
        BLUETOOTH_PASSWORD = "";
        RELATION_DATA = null;
        TIME_COMPARE = false;
        Server_Expired_Time = "";
        bikeBeans = null;
    }

    /** Forgets everything of the session (the main screen is gone). */
    public static void clear()
    {
        clearBikeInfo();
        userBean = null;
        USERINFO_REFRESH = false;
        READ_ALL = false;
        Mainimg_url = "";
        Mainimg_linkurl = "";
        updatemandatory = false;
        onlineVersion = "";
        onlineVersionurl = "";
        onlineVersiondes = "";
    }
}
