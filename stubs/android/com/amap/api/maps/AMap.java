// Stand-in for AMap's map controller: keeps markers, polylines, the camera and the my-location layer
// in memory (nothing is drawn); the my-location layer listens to LocationManager's GPS provider.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap
{
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    // The SDK opens on Beijing at zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationListener myLocationListener = location -> myLocation = location;

    AMap(MapView view)
    {
        this.view = view;
    }

    public UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public float getMaxZoomLevel()
    {
        return 20f;
    }

    public CameraPosition getCameraPosition()
    {
        return camera;
    }

    public void moveCamera(CameraUpdate update)
    {
        camera = update.apply(camera, view.getWidth(), view.getHeight(), getMaxZoomLevel());
    }

    public void animateCamera(CameraUpdate update)
    {
        // The camera jumps at once here, as in moveCamera; the SDK's animateCamera moves it over
        // an animation.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, as the SDK lists them. */
    public List<Marker> getMapScreenMarkers()
    {
        // Every marker in the list is returned, whatever the camera shows; the SDK returns only
        // the markers in the visible screen area.
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options)
    {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Not in the SDK: the lines added so far, for tests. */
    public List<Polyline> getPolylines()
    {
        return new ArrayList<>(polylines);
    }

    public void setMyLocationStyle(MyLocationStyle style)
    {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        if (enabled == myLocationEnabled)
        {
            return;
        }
        myLocationEnabled = enabled;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled)
        {
            myLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0f, myLocationListener, Looper.getMainLooper());
        }
        else
        {
            manager.removeUpdates(myLocationListener);
        }
    }

    public Location getMyLocation()
    {
        return myLocationEnabled ? myLocation : null;
    }
}
