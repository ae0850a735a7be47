package com.fenmeno.cycling.giant.utils;

import java.nio.charset.StandardCharsets;

public class BlueToothUtils
{
    /**
     * Walks the advertisement's AD structures ([length, type, data...], length 0 ends it) and keeps
     * the device name: type 0x09 (complete local name), else 0x08 (shortened local name).
     */
    public static BleAdvertisedData parseAdertisedData(byte[] advertisedData)
    {
        String name = null;
        int i = 0;
        while (advertisedData != null && i + 1 < advertisedData.length && advertisedData[i] != 0)
        {
            int length = advertisedData[i] & 0xFF;
            int type = advertisedData[i + 1] & 0xFF;
            int dataLength = Math.min(length - 1, advertisedData.length - i - 2);
            if (type == 0x09 || (type == 0x08 && name == null))
            {
                name = new String(advertisedData, i + 2, dataLength, StandardCharsets.UTF_8).trim();
            }
            i += length + 1;
        }
        return new BleAdvertisedData(name);
    }
}
