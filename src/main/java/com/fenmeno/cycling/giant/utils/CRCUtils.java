package com.fenmeno.cycling.giant.utils;

/**
 * CRC-16/MODBUS (reflected polynomial 0xA001, init 0xFFFF, no final xor; check "123456789" = 0x4B37),
 * table-driven. The OTA start frame carries it over the padded firmware image.
 */
public class CRCUtils
{
    public static final int[] table = new int[256];

    static
    {
        for (int i = 0; i < 256; i++)
        {
            int crc = i;
            for (int bit = 0; bit < 8; bit++)
            {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            table[i] = crc;
        }
    }

    public static int getCrc16(byte[] data, int offset, int length, int[] table)
    {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++)
        {
            crc = (crc >>> 8) ^ table[(crc ^ data[i]) & 0xFF];
        }
        return crc;
    }
}
