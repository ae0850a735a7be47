// Stand-in for AMap search's GeocodeSearch: reverse geocoding hands on to android.location.Geocoder
// and answers on the main thread with 1000 (found) or 1900 (nothing found, or the Geocoder failed).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch
{
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener
    {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context)
    {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener)
    {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query)
    {
        Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener()
        {
            @Override
            public void onGeocode(List<Address> addresses)
            {
                if (addresses.isEmpty())
                {
                    onError(null);
                }
                else
                {
                    RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addresses.get(0)));
                    main.post(() -> listener.onRegeocodeSearched(result, 1000));
                }
            }

            @Override
            public void onError(String message)
            {
                main.post(() -> listener.onRegeocodeSearched(null, 1900));
            }
        };
        try
        {
            // The listener form of Geocoder.getFromLocation exists from API 33 on, and answers
            // come from the device's geocoder, where the SDK asks AMap's web service.
            geocoder.getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1, answer);
        }
        catch (IllegalArgumentException e)
        {
            answer.onError(e.getMessage());
        }
    }
}
