/*
 * Drives MainActivity end to end against the Backend. Each test logs in as the seeded account,
 * builds the screen and waits for its bike card. It then acts on tiles, tabs, dialogs, activity
 * results and the web pages' calls, and checks what the screen shows or starts. Tests change
 * Backend.state() under the Backend class lock, mostly before building the screen, so that the
 * app's first requests already see the change. BikeDevice supplies a Bluetooth bike and GeoShadow
 * the address lookup, while controller keeps the screen built by main() so that tests can drive
 * its lifecycle and deliver new intents.
 */
package com.fenmeno.cycling.giant.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.GiantApplication;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.main.activity.BatteryStateActivity;
import com.fenmeno.cycling.giant.view.main.activity.BikeListActivity;
import com.fenmeno.cycling.giant.view.main.activity.FindBikeActivity;
import com.fenmeno.cycling.giant.view.main.activity.HistoryActivity;
import com.fenmeno.cycling.giant.view.main.activity.MessageListActivity;
import com.fenmeno.cycling.giant.view.main.activity.RailActivity;
import com.fenmeno.cycling.giant.view.main.activity.ScanActivity;
import com.fenmeno.cycling.giant.view.main.activity.StateActivity;
import com.fenmeno.cycling.giant.view.main.activity.StatisticsActivity;
import com.fenmeno.cycling.giant.view.me.activity.AboutActivity;
import com.fenmeno.cycling.giant.view.me.activity.ModifyInfoActivity;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;
import com.fenmeno.cycling.giant.view.me.activity.UpdatingAppActivity;
import com.fenmeno.cycling.giant.view.me.fragment.BikeConfigActivity;
import com.fenmeno.cycling.giant.view.server.activity.AutoCheckActivity;
import com.fenmeno.cycling.giant.view.server.activity.BikeChangeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;

import standin.backend.Backend;
import standin.bike.BikeDevice;
import standin.geo.GeoShadow;

/**
 * Applies GeoShadow to the whole class. A test feeds it a point together with the district, street
 * and road names it should answer with.
 */
@Config(shadows = GeoShadow.class)
public class MainActivityTest extends AppTestBase
{
    /**
     * Only main() sets it; a test that builds the screen another way does not touch it.
     */
    private ActivityController<MainActivity> controller;

    /** The main screen as LoginActivity or Splash opens it, with its bike card filled. */
    private MainActivity main()
    {
        loggedInAs("13800000001", "123456");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // Done when the total distance has left its --km placeholder or the no-bike panel is
        // shown, so the wait ends for both bound and unbound accounts.
        waitFor("the bike card", () -> !text(main, R.id.tv_total).equals("--km") || main.findViewById(R.id.ll_no_bike).isShown());
        return main;
    }

    /** The seeded bike as the backend stand-in keeps it. */
    private static JsonObject bike()
    {
        // Looked up by the bike's vinno key. servicePaid and theServiceTimerRefreshesTheCard
        // change it under the Backend class lock.
        return Backend.state().bikes.getAsJsonObject("GT2023000001");
    }

    private static void servicePaid()
    {
        synchronized (Backend.class)
        {
            // One year from now, formatted with Backend.TIME, so the service-gated tiles open
            // their screens. Without it the seeded expiry, already passed, blocks those tiles with
            // the renew prompt.
            bike().addProperty("serverexpiredtime", LocalDateTime.now().plusYears(1).format(Backend.TIME));
        }
    }

    private static int image(Activity activity, int id)
    {
        // Returns the resource id the shadow recorded for the drawable, so assertions compare
        // against R.mipmap ids. It needs a drawable that was set from a resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog dialog()
    {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog)
    {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Clicks the index-th child of the tab bar; the tests use 1 for the service page, 2 for the
     * shop page and 3 for the me tab.
     */
    private static void selectTab(Activity main, int index)
    {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The me tab's one bike, laid out. */
    private static View bikeRow(Activity main)
    {
        RecyclerView bikes = main.findViewById(R.id.rl_bike);
        waitFor("the me tab's bikes", () -> bikes.getAdapter().getItemCount() == 1);
        // Nothing draws in a test, and a RecyclerView creates its rows only during layout, so it
        // is measured and laid out by hand at 1000 by 1000. Without this, getChildAt(0) returns
        // null.
        bikes.measure(0, 0);
        bikes.layout(0, 0, 1000, 1000);
        return bikes.getChildAt(0);
    }

    private static void back(Activity main)
    {
        // A down event and an up event make one press of back, and the idle lets the screen's
        // handling run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Activity from, Class<?> cls)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names, with null when nothing was started, so a missing start fails as a
        // mismatch rather than a NullPointerException. It also consumes the intent.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    @Test
    public void boundBikeCardShowsTheBikeAndWhereItIs()
    {
        // Gives the bike's point a district, a street and a road, which the card joins into one
        // address.
        GeoShadow.put(31.195, 121.437, "徐汇区", "徐家汇街道", "漕溪北路");
        MainActivity main = main();
        // The address arrives after the card has filled, so this second wait watches its
        // placeholder.
        waitFor("the address", () -> !text(main, R.id.tv_location).equals("暂无定位数据"));
        assertEquals("我的电动车", text(main, R.id.tv_bike));
        assertEquals("76%", text(main, R.id.tv_battery));
        assertEquals("1523.40km", text(main, R.id.tv_total));
        assertEquals(R.mipmap.icon_main_lock_enable, image(main, R.id.iv_lock_status));
        assertEquals("徐汇区徐家汇街道漕溪北路", text(main, R.id.tv_location));
        assertEquals("8分钟前", text(main, R.id.tv_location_time));
        // GPS 6 stars shown as 5 bars, GSM 4: the lit bars are coloured
        Spanned signal = (Spanned) ((TextView) main.findViewById(R.id.tv_signal)).getText();
        int lit = 0;
        for (ForegroundColorSpan span : signal.getSpans(0, signal.length(), ForegroundColorSpan.class))
        {
            // White spans count as unlit. Each coloured span adds its length in characters, so 5
            // lit GPS bars plus 4 lit GSM bars give 9; a coloured span over "||||" adds 4.
            lit += span.getForegroundColor() == Color.WHITE ? 0 : signal.getSpanEnd(span) - signal.getSpanStart(span);
        }
        assertEquals("GPS ||||| GSM |||||", signal.toString());
        assertEquals(9, lit);
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Gives the map 100 ms of looper time to place the marker and move the camera before both
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first marker and the camera's centre must both be at the bike's point, within 1e-6
        // degrees.
        for (LatLng point : new LatLng[]{map.getMapScreenMarkers().get(0).getPosition(), map.getCameraPosition().target})
        {
            assertEquals(31.195, point.latitude, 1e-6);
            assertEquals(121.437, point.longitude, 1e-6);
        }
    }

    @Test
    public void withoutABikeTheCardOffersBinding()
    {
        // Changed before main(), so the very first answers already carry no bike for account
        // 20001.
        synchronized (Backend.class)
        {
            JsonObject account = Backend.state().accounts.getAsJsonObject("20001");
            account.add("bikes", new JsonArray());
            account.addProperty("defbike", "");
        }
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_bike).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_bike).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_bike).getVisibility());
        // Clears the starts made while the screen came up, so the next check sees only the one the
        // button makes.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.btn_no_bike);
        ShadowActivity.IntentForResult bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), bind.intent.getComponent().getClassName());
        // 16 is the request code the no-bike button gives the scan screen.
        assertEquals(16, bind.requestCode);
        // a bike tile asks to bind one first
        click(main, R.id.rl_total);
        // Without a bike, a gated tile shows this binding question instead of opening its screen.
        assertEquals("您还没有车辆，是否立即绑定车辆", message(dialog()));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertStarted(main, ScanActivity.class);
    }

    @Test
    public void expiredServiceBlocksTheServiceTilesWithTheRenewPrompt()
    {
        MainActivity main = main();
        shadowOf(main).clearNextStartedActivities();
        // These five tiles depend on the service. Each must show the expiry prompt and start
        // nothing, and the negative button dismisses the prompt before the next tile is tried.
        for (int tile : new int[]{R.id.ll_battery, R.id.rl_history, R.id.rl_rail, R.id.ll_find, R.id.view_map_click})
        {
            click(main, tile);
            // The expiry in the message is the seeded one, formatted to the second.
            assertEquals("您的智能服务已于2024-03-15 23:59:59到期", message(dialog()));
            assertNull(shadowOf(main).getNextStartedActivity());
            pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        }
        // renewing leads to the service tab
        click(main, R.id.rl_rail);
        // The positive button on the prompt switches the screen to the service tab.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_server).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_main).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen()
    {
        // Paying first lets the service-gated tiles open their screens instead of the renew
        // prompt.
        servicePaid();
        MainActivity main = main();
        // Waits until both the user answer and the config answer have arrived, so that no late
        // answer lands between the clicks.
        waitFor("the user and the config", () -> !text(main, R.id.tv_name).isEmpty() && !ApplicationData.Mainimg_linkurl.isEmpty());
        shadowOf(main).clearNextStartedActivities();
        // Each pair holds a view id and the screen it must start; several ids lead to the same
        // screen.
        Object[][] tiles = {
                {R.id.ll_battery, BatteryStateActivity.class}, {R.id.rl_total, StatisticsActivity.class},
                {R.id.iv_bike, StateActivity.class}, {R.id.rl_history, HistoryActivity.class}, {R.id.rl_rail, RailActivity.class},
                {R.id.ll_find, FindBikeActivity.class}, {R.id.view_map_click, FindBikeActivity.class},
                {R.id.rl_check, AutoCheckActivity.class}, {R.id.rl_message, MessageListActivity.class},
                {R.id.rl_alert, MessageListActivity.class}, {R.id.rl_select_bike, BikeListActivity.class},
                {R.id.iv_head, ModifyInfoActivity.class}, {R.id.iv_setting, ModifyInfoActivity.class},
                {R.id.iv_scan, ScanActivity.class}, {R.id.tv_bind, ScanActivity.class}, {R.id.ll_more, ScanActivity.class},
                {R.id.rl_about, AboutActivity.class}, {R.id.iv_about, AboutActivity.class},
                {R.id.ll_shop_order, MyFragmentActivity.class}, {R.id.ll_server_order, MyFragmentActivity.class},
                {R.id.ll_protect_order, MyFragmentActivity.class}, {R.id.ll_card, MyFragmentActivity.class}};
        String[] ids = new String[tiles.length];
        for (int i = 0; i < tiles.length; i++)
        {
            click(main, (Integer) tiles[i][0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tiles[i][1]).getName(), intent.getComponent().getClassName());
            // Each start's id extra is kept at its tile's position: ids[0] belongs to the battery
            // tile, ids[7] to the check tile, and ids[18] to ids[21] to the four
            // MyFragmentActivity tiles.
            ids[i] = intent.getStringExtra("id");
        }
        // The battery tile passes the card's battery text as it stands.
        assertEquals("76%", ids[0]);
        // LOCK is the lock state read while Bluetooth is off; after a Bluetooth unlock the same
        // tile passes UNLOCK.
        assertEquals("LOCK", ids[7]);
        assertEquals("shop,server,protect,banner", String.join(",", ids[18], ids[19], ids[20], ids[21]));
        // the me tab's bike opens its settings
        selectTab(main, 3);
        View row = bikeRow(main);
        // The row's click goes through the same double-tap guard that click() waits out, so the
        // looper's clock is moved 600 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.performClick();
        Intent config = shadowOf(main).getNextStartedActivity();
        assertEquals(BikeConfigActivity.class.getName(), config.getComponent().getClassName());
        // The whole bike bean travels as a Serializable extra; 10001 is the seeded bike's vehicle
        // id.
        assertEquals("10001", ((BikeBean.DatasBean) config.getSerializableExtra("id")).getVehicleid());
    }

    @Test
    public void bluetoothConnectsWithThePasswordAndLocksThenUnlocks()
    {
        // A Bluetooth bike built from a name and the password the app accepts. It is installed
        // before the screen starts so that the service can find it.
        BikeDevice bike = new BikeDevice("GT-E1-0001", "135790").install(app);
        MainActivity main = main();
        // waitTicking is used because connecting goes through timers and delayed posts, so the
        // looper's clock must run. The control becomes enabled once the bike's status has been
        // read.
        waitTicking("the bike's status", () -> main.findViewById(R.id.ll_control).isEnabled());
        assertTrue(bike.isVerified());
        assertEquals(R.mipmap.icon_bluetooth_link, image(main, R.id.iv_signal));
        // 80% is the bike's own reading over Bluetooth, which replaces the Backend's 76% that the
        // unconnected card shows.
        assertEquals("80%", text(main, R.id.tv_battery));
        assertEquals("点击解锁", text(main, R.id.tv_lock_desc));
        assertEquals(R.mipmap.icon_main_lock, image(main, R.id.iv_lock_status));

        click(main, R.id.ll_control);
        waitTicking("the unlock", () -> text(main, R.id.tv_lock_desc).equals("点击上锁"));
        assertFalse(bike.isLocked());
        assertEquals(R.mipmap.icon_main_unlock, image(main, R.id.iv_lock_status));
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.rl_check);
        // After the unlock, the check tile passes UNLOCK instead of the LOCK that
        // eachTileOpensItsScreen sees.
        assertEquals("UNLOCK", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // Two seconds of looper time pass before the second press, so that press is not refused as
        // coming too soon after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, R.id.ll_control);
        waitTicking("the lock", () -> text(main, R.id.tv_lock_desc).equals("点击解锁"));
        assertTrue(bike.isLocked());
        assertEquals(R.mipmap.icon_main_lock, image(main, R.id.iv_lock_status));
    }

    @Test
    public void aWrongBluetoothPasswordLeavesTheBikeUnconnected()
    {
        BikeDevice bike = new BikeDevice("GT-E1-0001", "000000").install(app);
        MainActivity main = main();
        // With the wrong password, the attempt runs on the looper's timers until the app's error
        // toast appears. The card then keeps the Backend's 76%.
        waitTicking("the password error", () -> "蓝牙连接密码错误，请联系客服".equals(lastToast()));
        assertFalse(bike.isVerified());
        assertFalse(GiantService.blueToothManager.isConnect());
        assertEquals(R.mipmap.icon_bluetooth_unlink, image(main, R.id.iv_signal));
        assertFalse(main.findViewById(R.id.ll_control).isEnabled());
        assertEquals("76%", text(main, R.id.tv_battery));
    }

    @Test
    public void theNoticesBadgeFollowsTheUnreadCount()
    {
        MainActivity main = main();
        View badge = main.findViewById(R.id.iv_alert_new);
        // The seeded notices include unread ones, so the badge appears once the unread count
        // arrives.
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.rl_alert);
        // Keeps the started-for-result intent, so that the same result can be delivered back to
        // the screen twice.
        ShadowActivity.IntentForResult notices = shadowOf(main).getNextStartedActivityForResult();
        // With every notice marked read, the next successful count is zero.
        synchronized (Backend.class)
        {
            for (JsonElement notice : Backend.state().accounts.getAsJsonObject("20001").getAsJsonArray("notices"))
            {
                notice.getAsJsonObject().addProperty("isread", 1);
            }
        }
        Backend.stop();  // out of reach: the count fails and the badge stays
        // Returning from the notice list makes the screen fetch the count again. With the Backend
        // stopped, that request fails with 网络错误！ and the badge keeps its last state.
        shadowOf(main).receiveResult(notices.intent, Activity.RESULT_OK, null);
        waitFor("the failed count", () -> "网络错误！".equals(lastToast()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // After the restart, the same result fetches a zero count, which hides the badge.
        Backend.start();
        shadowOf(main).receiveResult(notices.intent, Activity.RESULT_OK, null);
        waitFor("the badge to go", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void leavingBeforeTheServiceIsBoundStopsCleanly()
    {
        loggedInAs("13800000001", "123456");
        // these steps do not idle the main looper, where the binding would be delivered
        Robolectric.buildActivity(MainActivity.class, new Intent()).create().start().resume().pause().stop();
        // setUpApp cleared the service to null and no binding was delivered, so it is still null,
        // and the screen must have paused and stopped without it.
        assertNull(GiantApplication.mService);
    }

    @Test
    public void aNewerVersionOffersTheUpdate()
    {
        synchronized (Backend.class)
        {
            // The app is version 1.0.0, as the user agent checked below shows. 1.1.0 is a minor
            // step and offers an optional update, while 2.0.0 in the next test changes the major
            // number and forces it.
            Backend.state().version.addProperty("version", "1.1.0");
        }
        MainActivity main = main();
        waitFor("the update prompt", () -> dialog() != null);
        assertEquals("示例电动车app有最新版本可供更新了", message(dialog()));
        shadowOf(main).clearNextStartedActivities();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertStarted(main, UpdatingAppActivity.class);
    }

    @Test
    public void aMajorVersionMustBeInstalled()
    {
        synchronized (Backend.class)
        {
            Backend.state().version.addProperty("version", "2.0.0");
        }
        MainActivity main = main();
        waitFor("the update prompt", () -> dialog() != null);
        assertEquals("您的示例电动车app已经很久没有更新，需要更新后才能为您服务", message(dialog()));
        // The forced prompt shows no negative button, so it cannot be declined.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        // leaving and coming back asks again
        AlertDialog first = dialog();
        // After a pause and resume a new dialog is showing, so the version check runs again each
        // time the screen comes back.
        controller.pause().resume();
        assertTrue(dialog() != first && dialog().isShowing());
    }

    @Test
    public void serviceAndShopTabsLoadTheirPagesWithTheToken()
    {
        MainActivity main = main();
        WebView server = main.findViewById(R.id.server_webview);
        WebView shop = main.findViewById(R.id.shop_webview);
        selectTab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_server).getVisibility());
        waitFor("the service page", () -> shadowOf(server).getLastLoadedUrl() != null);
        String token = (String) SPUtils.get(app, "token", "");
        // The token saved by loggedInAs is appended to the page address; the service and shop
        // pages differ in host and sso path.
        assertEquals("https://portal-one.example/#/sso?f=evapp&token=" + token, shadowOf(server).getLastLoadedUrl());
        selectTab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_shop).getVisibility());
        waitFor("the shop page", () -> shadowOf(shop).getLastLoadedUrl() != null);
        assertEquals("https://portal-two.example/#/sso/?f=evapp&token=" + token, shadowOf(shop).getLastLoadedUrl());
        // The shop view's user agent ends with the app's tag and version, which the page can read.
        assertTrue(shop.getSettings().getUserAgentString().endsWith("; sampleapp/1.0.0"));
    }

    @Test
    public void backWalksTheWebHistoryThenTwoQuickBacksLeave()
    {
        MainActivity main = main();
        WebView server = main.findViewById(R.id.server_webview);
        selectTab(main, 1);
        // While the page has history, back moves back in the page and the screen stays open.
        shadowOf(server).setCanGoBack(true);
        back(main);
        assertEquals(1, shadowOf(server).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(server).setCanGoBack(false);
        // Without history, the first back only shows the exit toast; a second back with no looper
        // time passed finishes the screen.
        back(main);
        assertEquals("再按一次后退键退出程序", lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMeTabShowsTheUserAndTheBikes()
    {
        MainActivity main = main();
        selectTab(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_me).getVisibility());
        // Waits for the user's name from the user answer before the bike list is checked.
        waitFor("the user", () -> text(main, R.id.tv_name).equals("骑行者"));
        View row = bikeRow(main);
        assertEquals("我的电动车", ((TextView) row.findViewById(R.id.tv_bike_name)).getText().toString());
        // The row labels the activation date and the total distance; 1523.40 is the same figure
        // the card shows in km.
        assertEquals("车辆激活日期:2023-03-15", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("累计行驶里程:1523.40KM", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void thePhoneRowOffersTheConfiguredNumber()
    {
        MainActivity main = main();
        // Waits for the config answer, noticed through the bootimg_url it saves, which also
        // carries the phone number.
        waitFor("the config", () -> !SPUtils.get(app, "bootimg_url", "").equals(""));
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.rl_phone);
        // The message shows the configured number on its first line and the service hours on the
        // second.
        assertEquals("400-000-0000\n电话客服服务时间：08:00-17:00", message(dialog()));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number before the newline in the message becomes the tel: URI.
        assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
    }

    @Test
    public void theServiceTimerRefreshesTheCard()
    {
        MainActivity main = main();
        synchronized (Backend.class)
        {
            // Changed after the first load, so only a later refresh can show these values.
            bike().addProperty("electricity", 52);
            // odo 1600000 shows as 1600.00km: the value divided by 1000, with two decimals.
            bike().addProperty("odo", 1600000);
        }
        // Moving the looper's clock by one REFRESH_PERIOD makes the service's refresh due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GiantService.REFRESH_PERIOD));
        waitFor("the refreshed card", () -> text(main, R.id.tv_battery).equals("52%"));
        assertEquals("1600.00km", text(main, R.id.tv_total));
    }

    @Test
    public void aPushThatReopensTheScreenShowsItsTitleAndText()
    {
        MainActivity main = main();
        // newIntent delivers the push's title and text extras to the running screen, which shows
        // them in a dialog.
        controller.newIntent(new Intent(app, MainActivity.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "车辆告警")
                .putExtra("cn.jpush.android.ALERT", "车辆在锁车状态下发生移动"));
        assertEquals("车辆告警", shadowOf(dialog()).getTitle().toString());
        assertEquals("车辆在锁车状态下发生移动", message(dialog()));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        // a push saying the account logged in elsewhere leads out
        controller.newIntent(new Intent(app, MainActivity.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "提示")
                .putExtra("cn.jpush.android.ALERT", "您的账号已在其他设备登录"));
        // Cleared after newIntent, so only the start that the button makes is counted.
        shadowOf(main).clearNextStartedActivities();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertStarted(main, ChooseActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBatteryOptimisationRequestIsAskedOnce()
    {
        // Robolectric's package manager resolves no system screens, so a settings activity is
        // registered for this exact request intent; otherwise the intent resolves to nothing.
        Intent ask = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.applicationInfo = new ApplicationInfo();
        settings.activityInfo.packageName = settings.activityInfo.applicationInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(ask, settings);
        MainActivity main = main();
        // the latest first: Bluetooth is off, so the link asks to turn it on right after
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
        // 112 is the request code of the battery prompt, and 96 the code of the request to turn
        // Bluetooth on.
        assertEquals(112, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The refusal is saved as the text false under Battert_White, which keeps the prompt from
        // being asked again.
        assertEquals("false", SPUtils.get(app, "Battert_White", ""));
        // turning Bluetooth on starts the link again, without asking a second time
        assertEquals(96, enable.requestCode);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // After Bluetooth is on, only the enable request is started again. The queue then holds
        // that one start and no second battery prompt.
        assertEquals(96, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void theWebPagesCallsDoWhatTheirBodiesSay()
    {
        MainActivity main = main();
        WebView server = main.findViewById(R.id.server_webview);
        selectTab(main, 1);
        waitFor("the service page", () -> shadowOf(server).getLastLoadedUrl() != null);
        shadowOf(main).clearNextStartedActivities();
        // Calls the methods the web pages reach directly on the test thread, each with a text
        // body. Answers go back to the page as javascript: URLs loaded into the service view.
        main.getCurrentVinno("");
        // 10001 is the default bike's vehicle id, the same one the me tab's row carries.
        assertEquals("javascript:getCurrentVinnoResult('10001')", shadowOf(server).getLastLoadedUrl());
        main.refresh("");
        assertEquals(1, shadowOf(server).getReloadInvocations());
        // The number given by the page becomes the dial intent's tel: URI.
        main.callPhone("021-5550-0101");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());  // the user places the call
        assertEquals(Uri.parse("tel:021-5550-0101"), dial.getData());
        main.share("{\"title\":\"骑行\",\"content\":\"今天骑了 6 公里\",\"url\":\"https://portal-one.example/s/1\"}");
        // The share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND, with the
        // title as subject.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("骑行", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the content and the url joined by a newline.
        assertEquals("今天骑了 6 公里\nhttps://portal-one.example/s/1", share.getStringExtra(Intent.EXTRA_TEXT));
        // choosing another bike answers the page and reloads the card
        main.selectBike("");
        // 2000 is the request code BikeChangeActivity is started with.
        ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BikeChangeActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(2000, select.requestCode);
        // The returned vinno is passed back to the page, and the card drops to --km until a new
        // request fills it again.
        shadowOf(main).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("vinno", "GT2023000001"));
        assertEquals("javascript:selectBikeResult('GT2023000001')", shadowOf(server).getLastLoadedUrl());
        assertEquals("--km", text(main, R.id.tv_total));
        waitFor("the card again", () -> text(main, R.id.tv_total).equals("1523.40km"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the app reads the image's type through BitmapFactory, as a device decodes it
    public void aPagesPictureIsSavedToTheGalleryAsAnImage()
    {
        MainActivity main = main();
        // The app downloads the image from the Backend and adds it to the device's pictures
        // through MediaStore.
        main.savePicture(Backend.BASE + "/public/img/banner.png");
        waitFor("the picture saved", () -> "图片保存成功".equals(lastToast()));
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null))
        {
            assertTrue(saved.moveToFirst());
            // The stored row must carry the PNG type and a relative path under DCIM.
            assertEquals("image/png", saved.getString(0));
            assertTrue(saved.getString(1).startsWith(Environment.DIRECTORY_DCIM));
        }
    }

    @Test
    public void aFinishedUpdateDownloadOpensTheInstaller() throws Exception
    {
        MainActivity main = main();
        // Robolectric numbers downloads from 0, a phone from 1; the app takes 0 for "no download"
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This unrelated enqueue takes id 0, so that the app's own download gets a non-zero id.
        dm.enqueue(new DownloadManager.Request(Uri.parse(Backend.BASE + "/public/img/boot.png")));
        // Points the update at the Backend's APK before UpdatingAppActivity starts the download.
        ApplicationData.onlineVersionurl = Backend.BASE + "/public/apk/giant-1.0.0.apk";
        launch(UpdatingAppActivity.class, new Intent());
        // the download manager writes the APK where the request asked, then tells the app
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ApplicationData.download_file_name);
        apk.getParentFile().mkdirs();
        // P, K, 3, 4 begin every ZIP file, which is what an APK is, so the installer gets a file
        // of the right kind.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        shadowOf(main).clearNextStartedActivities();
        // The broadcast names the id the app stored, so its receiver matches this download and
        // opens the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ApplicationData.downLoadId));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI with read permission granted, and reading it back must
        // return the four bytes written.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData()))
        {
            assertArrayEquals(new byte[]{'P', 'K', 3, 4}, in.readAllBytes());
        }
    }
}
