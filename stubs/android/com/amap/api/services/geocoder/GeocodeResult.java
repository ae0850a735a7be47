// Stand-in for AMap search's GeocodeResult: forward geocoding is never asked for, so none is made.
package com.amap.api.services.geocoder;

public class GeocodeResult
{
    private GeocodeResult()
    {
    }
}
