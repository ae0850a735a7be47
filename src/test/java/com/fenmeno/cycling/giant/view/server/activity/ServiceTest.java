/*
 * Tests for the bike settings, firmware update, self-check, service plans, stores and push
 * settings. They run against the Backend and a simulated BikeDevice reached over Bluetooth.
 * setUpBike runs before each test and makes the app's bike globals match the device, then builds
 * the Bluetooth manager. Tests that read from the bike call connect() first, and those that skip
 * it exercise the offline paths. The texts and shown helpers inspect the view tree for assertions.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.view.me.activity.FarControlActivity;
import com.fenmeno.cycling.giant.view.me.fragment.BikeConfigActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.bike.BikeDevice;

/** The bike's settings, firmware update, self-check, smart service, stores and push settings. */
public class ServiceTest extends AppTestBase
{
    /**
     * The simulated bike; tests set its versions, detection values and OTA refusal, then read back
     * its firmware version and lock.
     */
    private BikeDevice bike;

    /** Logged in with the seeded bike as default, its Bluetooth manager made as MainActivity makes it. */
    @Before
    public void setUpBike()
    {
        loggedInAs("13800000001", "123456");
        // The name and password must match those the device is installed with, or the link in
        // connect() cannot be made.
        ApplicationData.DEFAULT_BIKE_ID = "10001";
        ApplicationData.LineID = "E1";
        ApplicationData.BLUETOOTH_NAME = "GT-E1-0001";
        ApplicationData.BLUETOOTH_PASSWORD = "135790";
        bike = new BikeDevice("GT-E1-0001", "135790").install(app);
        // The manager runs on the main looper, so the looper idles below are what deliver its
        // Bluetooth traffic.
        GiantService.blueToothManager = new BlueToothManager(Looper.getMainLooper());
        GiantService.blueToothManager.context = app;
    }

    /** MainActivity's link: connect, then ask the bike's status (which sets the lock flag). */
    private void connect()
    {
        GiantService.blueToothManager.initBlueTooth(ApplicationData.BLUETOOTH_NAME, ApplicationData.BLUETOOTH_PASSWORD);
        waitTicking("the Bluetooth link", GiantService.blueToothManager::isConnect);
        // The status reply is ignored here; the 300 ms idle gives it time to arrive and set the
        // lock flag.
        GiantService.blueToothManager.getBikeStatus(json -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The extra "id" the bike list passes: the bike as vehicle/query lists it. */
    private static Intent bikeIntent()
    {
        // Parsed under the lock from the Backend's bike record, then sent as a serializable extra,
        // so callers can edit the bean before launch.
        BikeBean.DatasBean bean;
        synchronized (Backend.class)
        {
            bean = new Gson().fromJson(Backend.state().bikes.get("GT2023000001"), BikeBean.DatasBean.class);
        }
        return new Intent().putExtra("id", bean);
    }

    /** Every text shown under a view, in order. */
    protected static List<String> texts(View view)
    {
        // Pre-order walk: only TextViews that are shown count, including buttons, and nested
        // groups are searched even when their own texts are not shown.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown())
        {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<String> texts(Activity activity)
    {
        return texts(activity.getWindow().getDecorView());
    }

    private static boolean shown(Activity activity, int id)
    {
        // Only the view's own visibility counts, not its parents'; INVISIBLE and GONE both give
        // false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bikeSettingsShowTheBikeAndItsFirmwareVersion()
    {
        // Connected first, so the version 1.2 shown comes from the bike and not from the server.
        connect();
        Activity config = launch(BikeConfigActivity.class, bikeIntent());
        settle(500);
        assertEquals("车辆管理", text(config, R.id.tv_title));
        assertEquals("我的电动车", text(config, R.id.tv_type));
        assertEquals("GT2023000001", text(config, R.id.tv_vin));
        assertEquals("10001", text(config, R.id.tv_no));
        assertEquals("1.2", text(config, R.id.tv_version));  // read from the bike

        click(config, R.id.rl_server);
        Activity control = next(config);
        assertTrue(control instanceof FarControlActivity);
        assertEquals("远程控制", text(control, R.id.tv_title));
        click(config, R.id.rl_auto);
        assertEquals("智能服务", text(next(config), R.id.tv_title));

        // Without the link the version comes from the server's realtime data.
        GiantService.blueToothManager.disConnect();
        Activity offline = launch(BikeConfigActivity.class, bikeIntent());
        waitFor("the realtime version", () -> text(offline, R.id.tv_version).equals("1.1"));
        assertTrue(shown(offline, R.id.ll_version));
    }

    @Test
    public void aBikeWithoutBluetoothCannotBeUpdated()
    {
        Intent intent = bikeIntent();
        ((BikeBean.DatasBean) intent.getSerializableExtra("id")).setBluetooth("");
        Activity config = launch(BikeConfigActivity.class, intent);
        click(config, R.id.rl_update);
        assertEquals("当前车辆无蓝牙信息", lastToast());
        assertEquals(null, shadowOf(config).getNextStartedActivity());
    }

    /** BikeConfig → Update on a bike whose firmware is older than the server's latest. */
    private Activity openUpdate()
    {
        // Waiting for the update row confirms the check found the bike older than the server's
        // latest.
        Activity config = launch(BikeConfigActivity.class, bikeIntent());
        click(config, R.id.rl_update);
        Activity update = next(config);
        waitTicking("the version check", () -> shown(update, R.id.rl_update));
        return update;
    }

    @Test
    public void firmwareUpdateSendsTheFileAndTheBikeReportsItsNewVersion()
    {
        // The bike starts at 1.1 and is told to report 1.2 after the transfer, so a successful
        // update ends with 100% and version 1.2.
        bike.setVersion("MCU", 1, 1);
        bike.setNextMcuVersion(1, 2);
        connect();
        Activity update = openUpdate();
        assertEquals("OTA升级", text(update, R.id.tv_title));
        assertTrue(texts(update).contains("【中控固件】 (V:1.2)"));

        click(update, R.id.btn_update);
        waitTicking("the transfer", () -> shown(update, R.id.rl_finish));
        assertEquals("恭喜您升级成功！", text(update, R.id.tv_finish_text));
        assertEquals("100%", text(update, R.id.tv_progress));
        assertEquals("1.2", bike.getMcuVersion());

        // Opened again, the screen reads the new version from the bike: up to date.
        Activity again = launch(UpdateActivity.class, bikeIntent());
        waitTicking("the version check", () -> shown(again, R.id.rl_new));
        assertEquals("V:1.2", text(again, R.id.tv_center));
    }

    @Test
    public void aTransferTheBikeRejectsShowsTheFailureAndCanBeRetried()
    {
        bike.setVersion("MCU", 1, 1);
        // The bike refuses the transfer: the finish text and toast show failure and the version
        // stays 1.1.
        bike.setRejectOta(true);
        connect();
        Activity update = openUpdate();
        click(update, R.id.btn_update);
        waitTicking("the transfer", () -> shown(update, R.id.rl_finish));
        assertEquals("升级失败，请重试", text(update, R.id.tv_finish_text));
        assertEquals("OTA升级失败，请上锁后再重新尝试", lastToast());
        assertEquals("1.1", bike.getMcuVersion());

        click(update, R.id.btn_finish);  // 重试: connects and checks again
        waitTicking("the version check", () -> shown(update, R.id.rl_update));
    }

    @Test
    public void aFirmwareFileTheServerLacksIsNotSentToTheBike()
    {
        bike.setVersion("MCU", 1, 1);
        synchronized (Backend.class)
        {
            // With the file gone the download fails, so nothing reaches the bike; the idle below
            // lets the final text settle.
            Backend.state().files.remove("/public/ota/mcu_1_2.bin");  // answered 404
        }
        connect();
        Activity update = openUpdate();
        click(update, R.id.btn_update);
        waitTicking("the download", () -> shown(update, R.id.rl_finish));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载OTA文件失败，已取消OTA升级", text(update, R.id.tv_finish_text));
        assertEquals("1.1", bike.getMcuVersion());
    }

    @Test
    public void aCancelledTransferStopsAndCanBeRetried() throws InterruptedException
    {
        bike.setVersion("MCU", 1, 1);
        connect();
        Activity update = openUpdate();
        // Clicks go through performClick and not click() so the looper is not run; the clock is
        // moved past the guard by hand.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));  // past the double-tap guard, with the looper held
        update.findViewById(R.id.btn_update).performClick();
        // the lines go one by one through the main looper: run it a task at a time until the transfer is under way
        long end = System.currentTimeMillis() + 15000;
        // Bounded by 15 s of real time; the 20 ms sleep when idle lets background Bluetooth work
        // post its next task.
        while (text(update, R.id.tv_progress).equals("0%") && System.currentTimeMillis() < end)
        {
            if (shadowOf(Looper.getMainLooper()).isIdle())
            {
                Thread.sleep(20);
            } else
            {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Moved past the guard again so the cancel tap is not dropped as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        update.findViewById(R.id.btn_update_cancel).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);  // 确认取消OTA升级
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("取消OTA升级", text(update, R.id.tv_finish_text));
        assertEquals("1.1", bike.getMcuVersion());

        click(update, R.id.btn_finish);  // 重试
        waitTicking("the version check", () -> shown(update, R.id.rl_update));
    }

    @Test
    public void selfCheckUnlocksTheBikeRunsTheDetectionAndReportsTheFault()
    {
        // BMS is given value 2 on the device, which the report must show as 故障 in red while the
        // other rows stay 正常.
        bike.setDetection("BMS", 2);
        connect();
        Activity check = launch(AutoCheckActivity.class, new Intent().putExtra("id", "LOCK"));
        // The unlock dialog appears on window focus; the "LOCK" extra starts the check from a
        // locked bike.
        check.onWindowFocusChanged(true);
        assertEquals("智能体检", text(check, R.id.tv_title));
        assertEquals(7, ((androidx.recyclerview.widget.RecyclerView) check.findViewById(R.id.rl_items)).getAdapter().getItemCount());

        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);  // 解锁车辆
        waitTicking("the unlock", () -> "解锁成功，开始体检".equals(lastToast()));
        assertFalse(bike.isLocked());
        // Once the detection ends, the check screen starts the report and finishes.
        waitTicking("the detection", () -> shadowOf(check).peekNextStartedActivity() != null);
        assertTrue(check.isFinishing());

        Activity report = next(check);
        assertTrue(report instanceof CheckResultActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = texts(report);
        assertEquals("体检报告", text(report, R.id.tv_title));
        assertTrue(texts.toString(), texts.containsAll(List.of("通信定位", "4G通信模块", "电池系统", "锂电池", "电池管理系统", "控制系统", "存储芯片")));
        TextView bms = ((ViewGroup) findText(report, "电池管理系统").getParent()).findViewById(R.id.tv_status);
        assertEquals("故障", bms.getText().toString());
        assertEquals(Color.RED, bms.getCurrentTextColor());
        TextView lte = ((ViewGroup) findText(report, "4G通信模块").getParent()).findViewById(R.id.tv_status);
        assertEquals("正常", lte.getText().toString());
    }

    /**
     * Matches views whose text contains the given text and returns the first; throws if none
     * matches. The caller then takes the status from the match's row.
     */
    private static View findText(Activity activity, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void selfCheckWithoutALinkAsksToConnectAndCloses()
    {
        // An empty Bluetooth name means there is nothing to connect to: choosing to connect only
        // toasts and closes the screen.
        ApplicationData.BLUETOOTH_NAME = "";
        Activity check = launch(AutoCheckActivity.class, new Intent().putExtra("id", ""));
        check.onWindowFocusChanged(true);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);  // 立即连接
        assertEquals("当前车辆无蓝牙信息", lastToast());
        assertTrue(check.isFinishing());
    }

    @Test
    public void servicePlansAreListedAndBuyingLeavesTheServiceUnpaid()
    {
        Activity server = launch(AutoServerActivity.class, new Intent());
        click(server, R.id.btn_money);
        Activity recharge = next(server);
        assertTrue(recharge instanceof RechargeActivity);
        waitFor("the plans", () -> texts(recharge).contains("￥ 89.00"));
        // The idles let the rows settle and pass the click guard before the first plan is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(recharge).containsAll(List.of("30", "￥ 9.90", "180", "￥ 49.00", "365")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((ViewGroup) recharge.findViewById(R.id.rl_list)).getChildAt(0).performClick();  // needs RecyclerView >= 1.2 (BRVAH 3.x)
        // The payment comes back unfinished, so the toast says the service was not renewed and the
        // screen stays open.
        waitFor("the payment answer", () -> "支付未完成，服务未续费".equals(lastToast()));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void storesAreListed()
    {
        Activity shops = launch(ShopListActivity.class, new Intent());
        waitFor("the stores", () -> texts(shops).contains("示例车行（西湖店）"));
        assertEquals("服务门店", text(shops, R.id.tv_title));
        assertTrue(texts(shops).containsAll(List.of("示例车行（徐汇店）", "上海市静安区南京西路200号", "021-5550-0101")));
    }

    @Test
    public void pushSettingsAreChangedAndKept()
    {
        Activity settings = launch(MessageSettingActivity.class, new Intent());
        // Starting state: alarm on and system off; both are toggled, then a new screen must read
        // them back flipped, with the fence switch still on.
        waitFor("the settings", () -> ((Switch) settings.findViewById(R.id.sw_alarm)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.sw_system)).isChecked());

        click(settings, R.id.sw_system);
        click(settings, R.id.sw_alarm);
        settle(500);

        Activity again = launch(MessageSettingActivity.class, new Intent());
        waitFor("the kept settings", () -> ((Switch) again.findViewById(R.id.sw_system)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.sw_alarm)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.sw_fence)).isChecked());
    }
}
