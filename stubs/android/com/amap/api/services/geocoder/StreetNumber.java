// Stand-in for AMap search's StreetNumber.
package com.amap.api.services.geocoder;

public class StreetNumber
{
    private final String street;

    StreetNumber(String street)
    {
        this.street = street;
    }

    public String getStreet()
    {
        return street;
    }
}
