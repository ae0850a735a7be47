/*
 * Hosts ServerFragment in a bare BaseActivity under Robolectric and clicks its entries one by one,
 * checking the title of each screen that opens, the store list's three rows and the activity the
 * go-server button starts. The second test sends a member request with no login set and removes
 * the fragment while the reply waits on the main looper. It then checks the toast, that the host
 * is finishing and that LoginActivity is started.
 */
package com.fenmeno.cycling.giant.view.server.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.BikeBean;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BlueToothManager;
import com.fenmeno.cycling.giant.view.account.LoginActivity;
import com.fenmeno.cycling.giant.view.server.activity.AutoCheckActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.backend.Backend;

/** ServerFragment hosted by an activity (BaseFragment hands its loading dialog to a BaseActivity host). */
public class ServerFragmentTest extends AppTestBase
{
    /** A bare host: the title bar and the fragment over it. */
    public static class Host extends BaseActivity
    {
        @Override
        protected int getLayoutId()
        {
            // Only the title bar layout, with no view setup or events; each test adds the fragment
            // itself into android.R.id.content.
            return R.layout.layout_title;
        }

        @Override
        protected void initView(Bundle savedInstanceState)
        {
        }

        @Override
        protected void initEvent()
        {
        }
    }

    /**
     * Clicks the entry with the given id in the fragment's view and returns what next(host) gives
     * for the host; the looper steps on either side of the click let pending work run before it
     * and let what it posts run after it.
     */
    private static Activity open(Host host, ServerFragment fragment, int id)
    {
        // Advances the paused main looper's clock 600 ms and runs every task that falls due in
        // that time, so work the fragment delayed is done before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        fragment.getView().findViewById(id).performClick();
        // Runs what the click posted, so whatever it starts has happened before next(host) is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        return next(host);
    }

    @Test
    public void eachEntryOpensItsScreen()
    {
        loggedInAs("13800000001", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ServerFragment fragment = new ServerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("服务说明", text(open(host, fragment, R.id.ll_description), R.id.tv_title));
        assertEquals("自助检查", text(open(host, fragment, R.id.ll_book), R.id.tv_title));
        Activity shops = open(host, fragment, R.id.ll_shop);
        // The store list is polled through waitFor until its adapter holds three rows, rather than
        // checked once.
        waitFor("the stores", () -> ((androidx.recyclerview.widget.RecyclerView) shops.findViewById(R.id.rl_list)).getAdapter().getItemCount() == 3);
        Activity settings = open(host, fragment, R.id.ll_message);
        assertEquals("消息设置", text(settings, R.id.tv_title));
        assertEquals("智能服务", text(open(host, fragment, R.id.ll_auto_server), R.id.tv_title));
        // the firmware update is for the default bike, as the main screen keeps it
        synchronized (Backend.class)
        {
            // Parses the backend's record for GT2023000001, wrapped as the one element of a datas
            // array, into the BikeBean the app keeps, reading Backend.state() while holding the
            // Backend.class lock.
            ApplicationData.bikeBeans = new Gson().fromJson("{\"datas\":[" + Backend.state().bikes.get("GT2023000001") + "]}", BikeBean.class);
        }
        // The update screen needs GiantService's static BlueToothManager, built on the main looper
        // with the host as its context, in place before the click.
        GiantService.blueToothManager = new BlueToothManager(Looper.getMainLooper());
        GiantService.blueToothManager.context = host;
        assertEquals("OTA升级", text(open(host, fragment, R.id.ll_update), R.id.tv_title));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // No idle follows this click, so the assertion only passes if the activity is started
        // within performClick itself.
        fragment.getView().findViewById(R.id.btn_go_server).performClick();
        assertEquals(AutoCheckActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotLoggedInReplyReachingARemovedPageLeadsToLogin() throws InterruptedException
    {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ServerFragment fragment = new ServerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // No login was set in this test, so this member request is the not-logged-in case; the
        // callback ignores the data.
        fragment.simpleGet("/api/appmember/member/get", data -> { });
        // the reply waits on the main thread while the page is swapped away
        for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
        {
            // Sleeps 20 ms per round for at most 750 rounds (15 s), stopping as soon as the main
            // looper has a task queued, which is the reply arriving.
            Thread.sleep(20);
        }
        // The fragment is removed only after the reply is queued, so the reply is handled by a
        // page that is no longer attached.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("尚未登录", lastToast());
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
