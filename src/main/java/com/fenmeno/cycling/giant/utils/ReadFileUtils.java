package com.fenmeno.cycling.giant.utils;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ReadFileUtils
{
    /** The check-definition plist shipped in the app's assets. */
    public static final String CYCLE_DETECTION_FILE = "cycle_detection.plist";

    /**
     * The self-check groups of a bike line: the root dictionary maps each line id (or "default"
     * for every other line) to an array of group dictionaries, each with "groupName" and "groupValue".
     * Never null.
     */
    public static ArrayList readCycleDetection(Context context, String lineId)
    {
        ArrayList groups = new ArrayList();
        try (InputStream in = context.getAssets().open(CYCLE_DETECTION_FILE))
        {
            NSDictionary root = (NSDictionary) PropertyListParser.parse(in);
            NSObject line = lineId != null && root.containsKey(lineId) ? root.get(lineId) : root.get("default");
            if (line instanceof NSArray)
            {
                for (NSObject group : ((NSArray) line).getArray())
                {
                    groups.add(group);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return groups;
    }

    /** The whole text file, or "" when it cannot be read. */
    public static String ReadTxtFile(String path)
    {
        byte[] data = path == null ? null : BaseUtils.readFileToByteArray(path);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
