package com.fenmeno.cycling.giant;

import java.util.UUID;

public class Params
{
    /** Session cookie captured from the token login's Set-Cookie header. */
    public static String COOKIE = "";

    /** The bike's one GATT service and its write+notify characteristic. */
    public static UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static UUID UUID_GATT = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
}
