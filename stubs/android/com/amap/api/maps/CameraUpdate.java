// Stand-in for AMap's CameraUpdate: a change of camera (position, zoom, or bounds to fit) applied by
// the in-memory AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate
{
    private final CameraPosition position;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, Float zoom, LatLngBounds bounds, int padding)
    {
        this.position = position;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float maxZoom)
    {
        if (position != null)
        {
            return position;
        }
        if (zoom != null)
        {
            return new CameraPosition(current.target, zoom);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        if (width <= 2 * padding || height <= 2 * padding)
        {
            return new CameraPosition(centre, current.zoom);
        }
        // Web Mercator: the world is 256 px wide at zoom 0; fit both spans inside the padded view.
        double x = (ne.longitude - sw.longitude) / 360;
        double y = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double fit = Math.min(Math.log((width - 2 * padding) / 256.0 / x), Math.log((height - 2 * padding) / 256.0 / y)) / Math.log(2);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(maxZoom, fit)));
    }

    private static double mercator(double latitude)
    {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
