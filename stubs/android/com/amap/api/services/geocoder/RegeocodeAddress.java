// Stand-in for AMap search's RegeocodeAddress, filled from an android.location.Address; a missing
// part is "", as the SDK gives it.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress
{
    private final String district;
    private final String township;
    private final StreetNumber streetNumber;

    RegeocodeAddress(Address address)
    {
        district = text(address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getLocality());
        township = text(address.getSubLocality());
        streetNumber = new StreetNumber(text(address.getThoroughfare()));
    }

    private static String text(String part)
    {
        return part == null ? "" : part;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getTownship()
    {
        return township;
    }

    public StreetNumber getStreetNumber()
    {
        return streetNumber;
    }
}
