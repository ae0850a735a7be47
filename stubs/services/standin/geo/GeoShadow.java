// Stand-in for the phone's reverse geocoder (android.location.Geocoder, which asks a map provider's
// servers): a Robolectric shadow answering getFromLocation from a small table that tests and the start fill.
package standin.geo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Apply with {@code @Config(shadows = GeoShadow.class)}; points match to three decimals (about 100 m). */
@Implements(Geocoder.class)
public class GeoShadow
{
    private static final Map<String, Address> TABLE = new HashMap<>();

    /** The address at a point: its district, township and street, as AMap's regeocode reads them. */
    public static void put(double lat, double lng, String district, String township, String street)
    {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setSubAdminArea(district);
        address.setSubLocality(township);
        address.setThoroughfare(street);
        TABLE.put(key(lat, lng), address);
    }

    private static String key(double lat, double lng)
    {
        return String.format(Locale.ROOT, "%.3f,%.3f", lat, lng);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max)
    {
        List<Address> found = new ArrayList<>();
        Address address = TABLE.get(key(lat, lng));
        if (address != null && max > 0)
        {
            found.add(address);
        }
        return found;
    }

    @Implementation(minSdk = 33)
    protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener)
    {
        listener.onGeocode(getFromLocation(lat, lng, max));
    }

    @Resetter
    public static void reset()
    {
        TABLE.clear();
    }
}
