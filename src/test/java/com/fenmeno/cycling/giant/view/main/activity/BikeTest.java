/*
 * Exercises the bike screens against Backend's records: binding by code, choosing the default
 * bike, the fence, finding the bike on the map, and the battery and state pages read over
 * Bluetooth. Most tests log in with loggedInAs, then launch a screen and read what it puts on
 * screen or into the static fields of ApplicationData. Some tests set ApplicationData and
 * GiantService.blueToothManager directly instead of going through MainActivity. Server changes go
 * through server(), which holds Backend's class lock. idle advances the main looper's clock, so
 * delayed posts, countdowns and timers fire without real waiting.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.backend.Backend;
import standin.bike.BikeDevice;
import standin.geo.GeoShadow;

public class BikeTest extends AppTestBase
{
    /** The main screen of the seeded user, once its bike card is filled. */
    private Activity main()
    {
        loggedInAs("13800000001", "123456");
        Activity main = launch(MainActivity.class, new Intent());
        // Waiting for the card text means the bike list has come back before the caller goes on.
        waitFor("the bike card", () -> "我的电动车".equals(text(main, R.id.tv_bike)));
        return main;
    }

    /** Test code may do what the server never does: bind the second bike, or mark a bike's service paid. */
    private static void server(Runnable change)
    {
        // The change runs inside the Backend class lock that every other access in these tests
        // holds too.
        synchronized (Backend.class)
        {
            change.run();
        }
    }

    private static void bindSecondBike()
    {
        // Appends bike id 10002 to account 20001's list; callers do this before logging in, so the
        // first fetch already sees two bikes.
        server(() -> Backend.state().accounts.getAsJsonObject("20001").getAsJsonArray("bikes").add("10002"));
    }

    private static void idle(long millis)
    {
        // idleFor moves the looper clock forward and runs everything due within that span; for
        // example, idle(5000) runs a 5-second countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Row {@code position} of the screen's bike list, once the list holds {@code count} bikes. */
    private static View row(Activity activity, int count, int position)
    {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor("the bikes", () -> recycler.getAdapter().getItemCount() == count);
        // The adapter can hold the items before the rows are laid out;
        // findViewHolderForAdapterPosition gives null for a row not laid out yet.
        idle(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bike stand-in in range, and the Bluetooth manager connected to it as MainActivity connects it. */
    private void connectedBike()
    {
        // The device is installed under the same name and code passed to initBlueTooth below, so
        // the manager finds and pairs with it.
        new BikeDevice("GT-E1-0001", "135790").install(app);
        ApplicationData.BLUETOOTH_NAME = "GT-E1-0001";
        // A fresh manager on the main looper, so idle drives its callbacks.
        GiantService.blueToothManager = new BlueToothManager(app.getMainLooper());
        GiantService.blueToothManager.context = app;
        GiantService.blueToothManager.initBlueTooth("GT-E1-0001", "135790");
        // Polls at most 20 times, 300 ms of looper time each (6 s in all), before the assertion
        // fails the test.
        for (int i = 0; i < 20 && !GiantService.blueToothManager.isConnect(); i++)
        {
            idle(300);
        }
        assertTrue(GiantService.blueToothManager.isConnect());
    }

    private static StateActivity state()
    {
        // The window is also marked focused, so any work the screen starts on gaining focus runs
        // as well.
        return Robolectric.buildActivity(StateActivity.class, new Intent()).setup().windowFocusChanged(true).get();
    }

    @Test
    public void bindingASecondBikeByItsCodeRefreshesTheMainScreen()
    {
        Activity main = main();
        Activity scan = launch(ScanActivity.class, new Intent().putExtras(new Bundle()));
        type(scan, R.id.et_code, "GT2023000002");
        click(scan, R.id.btn_bind);
        // Binding is finished once the shared bike list holds both bikes.
        waitFor("the main screen's bikes", () -> ApplicationData.bikeBeans != null && ApplicationData.bikeBeans.getDatas().size() == 2);
        // RESULT_OK returned to the caller, and the screen closes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
        // The new bike is appended after the first, at index 1.
        assertEquals("GT2023000002", ApplicationData.bikeBeans.getDatas().get(1).getVinno());
        // The card still names the default bike, not the new one.
        assertEquals("我的电动车", text(main, R.id.tv_bike));
    }

    @Test
    public void anUnknownBikeCodeIsRefused()
    {
        loggedInAs("13800000001", "123456");
        Activity scan = launch(ScanActivity.class, new Intent().putExtras(new Bundle()));
        type(scan, R.id.et_code, "GT2099999999");
        click(scan, R.id.btn_bind);
        waitFor("the refusal", () -> lastToast() != null);
        assertEquals("车辆不存在", lastToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void choosingAnotherBikeInTheListMakesItTheDefaultOnTheMainCard()
    {
        bindSecondBike();
        Activity main = main();
        Activity list = launch(BikeListActivity.class, new Intent().putExtras(new Bundle()));
        assertEquals("重新连接", ((TextView) row(list, 2, 0).findViewById(R.id.tv_ble_status)).getText().toString());
        // Tapping the second row's connect area picks that bike and closes the list with
        // RESULT_OK.
        row(list, 2, 1).findViewById(R.id.rl_connect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        waitFor("the main card to show the other bike", () -> "GT2023000002".equals(text(main, R.id.tv_bike)));
        // The chosen bike's id 10002, not its code, is what gets saved as the default.
        assertEquals("10002", SPUtils.get(app, "default_bike", ""));
    }

    @Test
    public void aFenceShorterThanTheBikesDistanceFromItsLockPlaceRaisesTheFenceTile()
    {
        // Marks the bike's service paid, which the server never does itself.
        server(() -> Backend.state().bikes.getAsJsonObject("GT2023000001").addProperty("serverexpiredtime", "2099-12-31 23:59:59"));
        Activity main = main();
        waitFor("the bike's position", () -> ApplicationData.RELATION_DATA != null);
        View tile = main.findViewById(R.id.rl_rail);
        // The tile starts with the disabled background while no fence alarm is raised.
        assertEquals(R.mipmap.drawable_main_disable, shadowOf(tile.getBackground()).getCreatedFromResId());

        Activity rail = launch(RailActivity.class, new Intent());
        // Shows the fence distance stored in Backend before any change.
        assertEquals("当前围栏：500米", text(rail, R.id.tv_rail));
        // An empty distance is refused, and the screen stays open for another try.
        type(rail, R.id.et_rail, "");
        click(rail, R.id.tv_menu);
        waitFor("the refusal", () -> "参数错误".equals(lastToast()));
        assertFalse(rail.isFinishing());

        type(rail, R.id.et_rail, "10");
        click(rail, R.id.tv_menu);
        waitFor("the fence to be saved", rail::isFinishing);
        // The new distance is held both in the app's field and in Backend's record.
        assertEquals(10, ApplicationData.RAIL);
        server(() -> assertEquals(10, Backend.state().bikes.getAsJsonObject("GT2023000001").get("fencedistance").getAsInt()));
        // the bike lies about 28 m from where it was locked; GiantService's timer asks the card to refresh
        app.sendBroadcast(new Intent("com.fenmeno.cycling.giant.refresh_cycle_info").setPackage("com.fenmeno.cycling.giant"));
        // With a 10 m fence against a distance of about 28 m, the tile turns to the alarm
        // background.
        waitFor("the fence alarm", () -> shadowOf(tile.getBackground()).getCreatedFromResId() == R.mipmap.drawable_main_rail);
    }

    @Test
    @Config(shadows = GeoShadow.class)
    public void findBikeShowsTheBikeWithItsTimeAndAddressRefreshesAndCentresOnIt()
    {
        // The lookup at this coordinate returns these three parts, which the screen joins in order
        // after its label.
        GeoShadow.put(31.195, 121.437, "徐汇区", "漕河泾街道", "漕溪北路");
        loggedInAs("13800000001", "123456");
        // Sets the default bike directly instead of going through the main screen.
        ApplicationData.DEFAULT_BIKE_ID = "10001";
        Activity find = launch(FindBikeActivity.class, new Intent());
        idle(500);
        waitFor("the address", () -> "位置：徐汇区漕河泾街道漕溪北路".equals(text(find, R.id.tv_location)));
        assertTrue(text(find, R.id.tv_time).matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        AMap map = ((MapView) find.findViewById(R.id.view_map)).getMap();
        // A single marker, which is taken as the bike's position below.
        assertEquals(1, map.getMapScreenMarkers().size());
        LatLng bike = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(31.195, bike.latitude, 1e-6);

        click(find, R.id.btn_find);
        // The tap starts a 5-second countdown on the button.
        assertEquals("5s", text(find, R.id.btn_find));
        waitFor("the refresh", () -> "刷新成功".equals(lastToast()));
        // After 5 s of looper time the countdown has run out and the button's label is back.
        idle(5000);
        assertEquals("刷新定位", text(find, R.id.btn_find));

        map.moveCamera(CameraUpdateFactory.zoomTo(5));
        // The locate button must bring the camera back onto the bike marker.
        click(find, R.id.iv_locate);
        assertEquals(bike.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(bike.longitude, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void findBikeSaysSoWhenTheBikeHasNoPosition()
    {
        bindSecondBike();
        loggedInAs("13800000001", "123456");
        // Bike 10002 has no position in Backend, so the lookup has nothing to show.
        ApplicationData.DEFAULT_BIKE_ID = "10002";
        Activity find = launch(FindBikeActivity.class, new Intent());
        idle(500);
        waitFor("the answer", () -> lastToast() != null);
        assertEquals("未获取到车辆定位信息！", lastToast());
        assertEquals("位置：暂无数据", text(find, R.id.tv_location));
    }

    @Test
    public void theBatteryAndStatePagesReadTheBike()
    {
        connectedBike();
        // The battery percentage comes from the "id" extra; every other value on this page is read
        // from the connected device.
        Activity battery = launch(BatteryStateActivity.class, new Intent().putExtra("id", "80%"));
        idle(300);
        assertEquals("80%", text(battery, R.id.tv_battery));
        assertEquals("26℃", text(battery, R.id.tv_temperature));
        assertEquals("48.2V", text(battery, R.id.tv_voltage));
        assertEquals("47V", text(battery, R.id.tv_current_voltage));
        assertEquals("37次", text(battery, R.id.tv_count));

        Activity state = state();
        // The state page fills in two rounds: battery and range after 1.3 s, then distance, ride
        // time and speeds after a further 300 ms.
        idle(1000);
        idle(300);
        assertEquals("80%", text(state, R.id.tv_battery));
        assertEquals("45km", text(state, R.id.tv_about));
        idle(300);
        assertEquals("1260km", text(state, R.id.tv_distance));
        assertEquals("75h5m9s", text(state, R.id.tv_time));
        assertEquals("32km/h", text(state, R.id.tv_speed_high));
        assertEquals("16.78km/h", text(state, R.id.tv_speed));
    }

    @Test
    public void withoutALinkTheBatteryPageSaysSoAndTheStatePageOffersToReconnect()
    {
        // The manager is never given a device to connect to, so both pages find no link.
        GiantService.blueToothManager = new BlueToothManager(app.getMainLooper());
        GiantService.blueToothManager.context = app;
        ApplicationData.BLUETOOTH_NAME = "GT-E1-0001";
        Activity battery = launch(BatteryStateActivity.class, new Intent().putExtra("id", "76%"));
        idle(300);
        assertEquals("蓝牙未连接，无法读取电池信息", lastToast());
        // The temperature keeps its placeholder because nothing was read.
        assertEquals("--", text(battery, R.id.tv_temperature));

        Activity state = state();
        // Opening the state page without a link shows the reconnect dialog at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要连上蓝牙才能使用，是否尝试重新连接", shadowOf(dialog).getMessage().toString());
        // Declining to reconnect closes the state page.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(state.isFinishing());
    }
}
