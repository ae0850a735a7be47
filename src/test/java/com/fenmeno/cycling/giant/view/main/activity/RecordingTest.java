/*
 * Drives the ride-recording screen under Robolectric against the local backend. Each test starts a
 * trip, or deliberately does not, through the backend's trip/start call, then builds
 * RecordingActivity directly. It feeds GPS fixes through the shadow LocationManager and advances
 * the main looper's clock. Every fix fed is also kept in fed, so the expected distance, marker and
 * track are computed from exactly the points the app received. The main test follows one ride off
 * the screen and back, renames it, stops it through the confirm dialog, then checks the server's
 * trip record, the history list and the detail map.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.GiantApplication;
import com.fenmeno.cycling.giant.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.geo.GeoShadow;

/** The ride in progress (RecordingActivity, which nothing starts yet: started here as a caller would, after trip/start). */
@Config(shadows = GeoShadow.class)
public class RecordingTest extends AppTestBase
{
    /**
     * The app's location service; at() delivers each simulated fix through its shadow.
     */
    private LocationManager locations;
    /**
     * Every point passed to at(), in order. distanceFed() and the track assertions read it, so
     * points may only be added through at().
     */
    private final List<LatLng> fed = new ArrayList<>();

    @Before
    public void signedInWithTheBoundBikeAndAFix()
    {
        loggedInAs("13800000001", "123456");
        ApplicationData.DEFAULT_BIKE_ID = "10001";
        GiantApplication.aMapLocationClient = null; // the app keeps its client for the process; each test has a new LocationManager
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the provider that at() names on each Location, so the simulated fixes come from
        // an enabled provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix, as the AMap location client and the track service both get it. */
    private void at(double lat, double lng)
    {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // 5 m/s is 18 km/h, the "18.00" the main test expects after its first fix.
        fix.setSpeed(5f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // The point is recorded after delivery, then the main looper is drained so the listeners
        // have run before the caller asserts.
        fed.add(new LatLng(lat, lng));
        shadowOf(Looper.getMainLooper()).idle();
        try
        {
            Thread.sleep(5); // the track service stamps points in ms: the next query's end lies after this one
        } catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    private static void tick(long millis)
    {
        // Moves the main looper's clock forward and runs whatever falls due, so timed work on the
        // screen happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private double distanceFed()
    {
        double metres = 0;
        // Sums the straight-line distance of each consecutive pair. With zero or one point the
        // loop never runs and the result is 0. Points 0.001° of latitude apart add about 111 m.
        for (int i = 1; i < fed.size(); i++)
        {
            metres += AMapUtils.calculateLineDistance(fed.get(i - 1), fed.get(i));
        }
        return metres;
    }

    private String kmFed()
    {
        // Converts metres to kilometres with two decimals, in the screen's format: 222.4 m gives
        // 0.2224, shown as "0.22KM".
        return new DecimalFormat("0.00").format(distanceFed() / 1000) + "KM";
    }

    private static ActivityController<RecordingActivity> recording()
    {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the test reads them. The empty Intent carries no extras.
        return Robolectric.buildActivity(RecordingActivity.class, new Intent()).setup();
    }

    @Test
    public void aRideGathersItsDistanceKeepsGoingWhileAwayIsRenamedAndStopsIntoTheHistory() throws Exception
    {
        // Starts the trip on the server before the screen opens. The reply's result carries the
        // title and tripid that later steps compare against.
        JsonObject ride = RidesTest.api("trip/start", "vehicleid", "10001", "startlat", "31.2300", "startlng", "121.4700",
                "startaddress", "黄浦区外滩").getAsJsonObject("result");
        ActivityController<RecordingActivity> shown = recording();
        RecordingActivity first = shown.get();
        waitFor("the ride in progress", () -> ride.get("title").getAsString().equals(text(first, R.id.tv_ride_title)));
        assertEquals("骑行记录中", text(first, R.id.tv_title));
        AMap map = ((MapView) first.findViewById(R.id.view_map)).getMap();

        // The first fix sits on the trip's start point. A single point has no segment, so the
        // distance stays at 0.00KM.
        at(31.2300, 121.4700);
        assertEquals("18.00", text(first, R.id.tv_speed_main));
        assertEquals(new LatLng(31.23, 121.47).toString(), map.getCameraPosition().target.toString());
        tick(5000);
        assertEquals("0.00KM", text(first, R.id.tv_distance));
        // Two fixes, each 0.001° further north. After each, the shown distance must equal the sum
        // over everything fed so far.
        for (int i = 1; i <= 2; i++)
        {
            at(31.2300 + 0.001 * i, 121.4700);
            tick(5000);
            assertEquals(kmFed(), text(first, R.id.tv_distance));
        }
        assertTrue(text(first, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // The screen's one marker follows the newest fix, fed.get(2).
        assertEquals(fed.get(2).toString(), map.getMapScreenMarkers().get(0).getPosition().toString());

        // leave the screen: the ride and its track go on; back on it, the whole ride is queried and drawn again
        click(first, R.id.iv_small);
        assertTrue(first.isFinishing());
        // Runs the finished activity through the rest of its lifecycle, so nothing of the first
        // screen stays alive.
        shown.pause().stop().destroy();
        // Feeds 110 more fixes, one per simulated second, while no screen is shown. The first
        // lands at 31.2321, just past the last on-screen fix at 31.2320.
        for (int i = 1; i <= 110; i++)
        {
            at(31.2320 + 0.0001 * i, 121.4700);
            tick(1000);
        }
        RecordingActivity again = recording().get();
        AMap mapAgain = ((MapView) again.findViewById(R.id.view_map)).getMap();
        // The new screen knows the ride only through a query. A distance equal to kmFed() shows
        // every off-screen point was gathered.
        waitTicking("the whole ride", () -> kmFed().equals(text(again, R.id.tv_distance)));
        // The last polyline drawn must hold exactly the fed points, in order.
        List<LatLng> line = mapAgain.getPolylines().get(mapAgain.getPolylines().size() - 1).getPoints();
        assertEquals(fed.toString(), line.toString());
        assertEquals(fed.get(fed.size() - 1).toString(), mapAgain.getMapScreenMarkers().get(0).getPosition().toString());

        // rename: an empty title is refused and the editor stays open
        EditText title = again.findViewById(R.id.et_ride_title);
        // The same icon opens the editor and, once it is open, submits the title.
        click(again, R.id.iv_ride_title_edit);
        assertEquals(View.VISIBLE, title.getVisibility());
        title.setText("");
        click(again, R.id.iv_ride_title_edit);
        // The empty title is sent, and the server refuses it with the expected toast.
        waitFor("the refusal", () -> "参数错误".equals(lastToast()));
        assertEquals(View.VISIBLE, title.getVisibility());
        title.setText("滨江夜骑");
        click(again, R.id.iv_ride_title_edit);
        waitFor("the new title", () -> "修改成功！".equals(lastToast()));
        assertEquals("滨江夜骑", text(again, R.id.tv_ride_title));
        assertEquals(View.GONE, title.getVisibility());

        LatLng end = fed.get(fed.size() - 1);
        // Registers an address for the final fix, so the stop can resolve where the ride ended.
        // The history row later shows it joined into one string.
        GeoShadow.put(end.latitude, end.longitude, "黄浦区", "外滩街道", "中山东一路");
        Thread.sleep(1000); // the server keeps whole seconds: the stop falls in a later second than the last point
        click(again, R.id.iv_stop);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认结束当前骑行？", shadowOf(confirm).getMessage().toString());
        // Confirming sends the stop. The screen then finishes with RESULT_OK and a "stop" result
        // extra.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the ride to stop", again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("stop", shadowOf(again).getResultIntent().getStringExtra("result"));
        // Only the row with this ride's tripid is checked. Its status must be 1, and its mileage
        // the fed distance truncated to whole metres.
        synchronized (Backend.class)
        {
            for (JsonElement e : Backend.state().trips)
            {
                if (e.getAsJsonObject().get("tripid").getAsString().equals(ride.get("tripid").getAsString()))
                {
                    assertEquals("1", e.getAsJsonObject().get("tripstatus").getAsString());
                    assertEquals(String.valueOf((int) distanceFed()), e.getAsJsonObject().get("tripmileage").getAsString());
                }
            }
        }

        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        // The server's trips for the bike plus this ride make eight rows. Being the newest, this
        // ride is row 0.
        waitFor("the history", () -> recycler.getAdapter().getItemCount() == 8);
        assertEquals("滨江夜骑", RidesTest.rowText(recycler, 0, R.id.tv_title));
        assertEquals("起始地：黄浦区外滩", RidesTest.rowText(recycler, 0, R.id.tv_start));
        assertEquals("终止地：黄浦区外滩街道中山东一路", RidesTest.rowText(recycler, 0, R.id.tv_finish));
        RidesTest.row(recycler, 0).itemView.performClick();
        Activity detail = RidesTest.detailOf(history);
        // The detail formats the stored whole-metre mileage, so the expected value truncates
        // before dividing: 363.9 m is stored as 363 and shown as "0.36KM".
        assertEquals(new DecimalFormat("0.00").format((int) distanceFed() / 1000.0) + "KM", text(detail, R.id.tv_distance));
        AMap detailMap = ((MapView) detail.findViewById(R.id.view_map)).getMap();
        waitTicking("the ride's track", () -> !detailMap.getPolylines().isEmpty());
        // The start equals fed.get(0), so that point appears twice in the expected line.
        List<LatLng> track = new ArrayList<>(fed);
        track.add(0, new LatLng(31.23, 121.47)); // the trip's start, then its gathered points, then its end
        track.add(end);
        assertEquals(track.toString(), detailMap.getPolylines().get(0).getPoints().toString());
    }

    @Test
    public void aRideEndingWhereNoAddressIsFoundStillStops() throws Exception
    {
        synchronized (Backend.class)
        {
            Backend.state().nextId(); // a track id of its own: the track service keeps other tests' points
        }
        // The reply is not kept; the newest trip is read from the server's list afterwards.
        RidesTest.api("trip/start", "vehicleid", "10001", "startlat", "31.2300", "startlng", "121.4700", "startaddress", "黄浦区外滩");
        RecordingActivity recording = recording().get();
        waitFor("the ride in progress", () -> !text(recording, R.id.tv_ride_title).isEmpty());
        at(31.2300, 121.4700);
        tick(1000);
        at(31.2310, 121.4700); // no address is known here
        Thread.sleep(1000);
        click(recording, R.id.iv_stop);
        // Confirms the same dialog that the main test clicks through by hand.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the ride to stop", recording::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recording).getResultCode());
        synchronized (Backend.class)
        {
            // The last trip in the list is the one started above. Its mileage is the one 0.001°
            // segment, truncated to whole metres.
            JsonObject trip = Backend.state().trips.get(Backend.state().trips.size() - 1).getAsJsonObject();
            assertEquals("1", trip.get("tripstatus").getAsString());
            assertEquals(String.valueOf((int) distanceFed()), trip.get("tripmileage").getAsString());
        }
    }

    @Test
    public void withNoRideInProgressTheServersMessageShowsAndNothingRuns()
    {
        RecordingActivity recording = recording().get();
        // With no trip/start call, the server answers the screen's query with this message.
        waitFor("the answer", () -> "当前没有进行中的行程".equals(lastToast()));
        // After five simulated seconds, the timer and distance still show zero, so neither the
        // timer nor tracking has run.
        tick(5000);
        assertEquals("00:00:00", text(recording, R.id.tv_time));
        assertEquals("0.00KM", text(recording, R.id.tv_distance));
    }
}
