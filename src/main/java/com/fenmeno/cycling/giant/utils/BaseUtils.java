/*
 * Static helpers for tap debouncing, default-bike selection, app version lookup and comparison,
 * installing the downloaded package, and reading a whole file. The two debounce methods keep their
 * last tap times in static fields shared by every caller.
 */
package com.fenmeno.cycling.giant.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.fenmeno.cycling.giant.ApplicationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseUtils
{
    private static long lastClickTime;
    private static long lastControlTime;

    /** True for a second tap within half a second of the last one. */
    public static boolean isFastDoubleClick()
    {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the debounce.
        long time = SystemClock.elapsedRealtime();
        boolean fast = time - lastClickTime < 500;
        // Recorded on every call, even a rejected one, so taps steadily under 500 ms apart keep
        // returning true.
        lastClickTime = time;
        return fast;
    }

    /** True for a lock or unlock tap within two seconds of the last one. */
    public static boolean isFastClickControl()
    {
        long time = SystemClock.elapsedRealtime();
        // The time is only recorded when a tap is accepted, so the two seconds count from the last
        // accepted tap. For taps at 0, 1500 and 2100 ms the results are false, true and false.
        if (time - lastControlTime < 2000)
        {
            return true;
        }
        lastControlTime = time;
        return false;
    }

    public static boolean isInstallApk(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** Makes the bike the default one, here and for the next launch. */
    public static void setDefaultID(Context context, String vehicleId)
    {
        // Updates the in-memory value and persists it under "default_bike" through SPUtils' string
        // branch, so both agree after the call.
        ApplicationData.DEFAULT_BIKE_ID = vehicleId;
        SPUtils.put(context, "default_bike", vehicleId);
    }

    public static String getAppVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            // An empty string stands for an unknown version. checkVersion and versionParts then
            // read it as 0.0.0.
            return "";
        }
    }

    private static int[] versionParts(String version)
    {
        // Keeps up to three dot-separated parts and strips non-digits from each. "v2.10.3-beta"
        // becomes 2, 10, 3, and "2.1" becomes 2, 1, 0. A part with no digits, or one too long for
        // an int, becomes 0.
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++)
        {
            try
            {
                numbers[i] = Integer.parseInt(parts[i].replaceAll("\\D", ""));
            } catch (NumberFormatException e)
            {
                numbers[i] = 0;
            }
        }
        return numbers;
    }

    /** True when the local version is the online one or newer. */
    public static boolean checkVersion(String local, String online)
    {
        // No online version means there is nothing to update to.
        if (online == null || online.equals(""))
        {
            return true;
        }
        int[] localParts = versionParts(local);
        int[] onlineParts = versionParts(online);
        // Compares major, then minor, then patch, as numbers rather than text. Local 1.9.0 against
        // online 1.10.0 differs at minor, 9 < 10, so the result is false.
        for (int i = 0; i < 3; i++)
        {
            if (localParts[i] != onlineParts[i])
            {
                return localParts[i] > onlineParts[i];
            }
        }
        return true;
    }

    /** 0 no update, 1 a forced one (a new major version), 2 an optional one. */
    public static int isMandatoryUpdate(String local, String online)
    {
        if (checkVersion(local, online))
        {
            return 0;
        }
        // Local 1.9.0 against online 2.0.0 gives 1, and local 1.9.0 against online 1.10.0 gives 2.
        return versionParts(online)[0] > versionParts(local)[0] ? 1 : 2;
    }

    /** Opens the downloaded app for installing. */
    public static void installApk(Context context)
    {
        // download_file_name must be set before this call, because the File constructor throws
        // NullPointerException on a null child name.
        File file = new File(Environment.getExternalStoragePublicDirectory(ApplicationData.download_file_dir), ApplicationData.download_file_name);
        // getUriForFile needs a FileProvider registered under this authority whose paths cover the
        // Downloads file. Otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and GRANT_READ_URI_PERMISSION
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFileToByteArray(String path)
    {
        File file = new File(path);
        try (InputStream in = new FileInputStream(file))
        {
            // Sized from the length at open time. The loop is needed because read may return fewer
            // bytes than asked. If the file shrinks meanwhile, the break leaves trailing zero
            // bytes. A missing file throws FileNotFoundException, which gives null.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e)
        {
            return null;
        }
    }
}
