/*
 * Parses and formats dates in the default time zone with a China locale, and turns a "yyyy-MM-dd
 * HH:mm:ss" time into relative labels for lists. Both label methods fall back to returning the
 * input unchanged when it cannot be parsed.
 */
package com.fenmeno.cycling.giant.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static long stringToLong(String time, String format) throws ParseException
    {
        // Throws ParseException when the text does not match the format.
        return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
    }

    /** "yyyy-MM-dd" of the given moment. */
    public static String getFormatedDate(long time)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Milliseconds from the given "yyyy-MM-dd HH:mm:ss" time until now. */
    public static long compareDiffTime(String time) throws ParseException
    {
        // Positive for past times and negative for future ones.
        return System.currentTimeMillis() - stringToLong(time, FULL);
    }

    /** How long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, N分钟前, N小时前, N天前, else the date. */
    public static String compareTime(String time)
    {
        try
        {
            // In seconds. A future time is negative and so reads as 刚刚. 5400 s reads as 1小时前
            // because of integer division.
            long diff = compareDiffTime(time) / 1000;
            if (diff < 60)
            {
                return "刚刚";
            } else if (diff < 3600)
            {
                return diff / 60 + "分钟前";
            } else if (diff < 86400)
            {
                return diff / 3600 + "小时前";
            } else if (diff < 86400 * 30)
            {
                // Covers 1 to 29 days. From 30 days on, the date part before the space is shown.
                return diff / 86400 + "天前";
            }
            return time.split(" ")[0];
        } catch (ParseException | NullPointerException e)
        {
            // Unparseable text comes back as it was, and null comes back as null.
            return time;
        }
    }

    /** A notice's time: HH:mm today, 昨天 HH:mm yesterday, else MM-dd HH:mm (yyyy-MM-dd in another year). */
    public static String compareTime2(String time)
    {
        try
        {
            Date date = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
            String day = getFormatedDate(date.getTime());
            long now = System.currentTimeMillis();
            if (day.equals(getFormatedDate(now)))
            {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (day.equals(getFormatedDate(now - 86400000L)))
            {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (day.substring(0, 4).equals(getFormatedDate(now).substring(0, 4)))
            {
                return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
            }
            return day;
        } catch (ParseException | NullPointerException e)
        {
            return time;
        }
    }
}
