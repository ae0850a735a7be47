// Stand-in for AMap search's RegeocodeQuery: the point to look up (radius and coordinate type are
// not used by android.location.Geocoder).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery
{
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType)
    {
        this.point = point;
    }

    public LatLonPoint getPoint()
    {
        return point;
    }
}
