package com.fenmeno.cycling.giant.utils;

/** What BlueToothUtils reads out of a raw BLE advertisement record. */
public class BleAdvertisedData
{
    private final String name;

    public BleAdvertisedData(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
