/*
 * Base class for the app's Robolectric tests. Before each test it starts and resets the Backend,
 * grants permissions, records every created activity, clears the static state the app keeps and
 * registers GiantService for binding. After each test it cancels the requests of the recorded
 * BaseActivity screens. The static helpers drive the UI and pump the main looper: waitFor and
 * waitTicking poll a condition while idling it, settle runs it for a fixed time, and click, type,
 * next and pressDialogButton act as a user would.
 */
package com.fenmeno.cycling.giant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

/** Starts the backend stand-in, clears what the app keeps between runs, and waits for the app's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    /**
     * Granted through the application's shadow before each test, so screens that check these
     * permissions find them already held.
     */
    protected static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE};

    protected Application app;
    /**
     * Every activity created during the test, in creation order; the after-hook walks this list.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void setUpApp()
    {
        // reset follows start so that each test begins from the Backend's seeded data again, since
        // tests change Backend.state() in place.
        Backend.start();
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        activities.clear();
        // Only creation is recorded and nothing is ever removed, so the after-hook also reaches
        // screens that have already finished.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Static fields can keep their values from one test to the next, so each one is reset by
        // hand: the app's data, the session cookie, the Bluetooth manager, the bound service and
        // the splash flag.
        ApplicationData.clear();
        Params.COOKIE = "";
        GiantService.blueToothManager = null;
        GiantApplication.mService = null;
        SplashActivity.SHOW = false;
        // the clock starts again with each test: forget the last taps' times
        for (String field : new String[]{"lastClickTime", "lastControlTime"})
        {
            try
            {
                // These are static fields of BaseUtils, so they are set with a null target through
                // setAccessible. A field that cannot be found turns into an AssertionError at
                // setup.
                Field time = BaseUtils.class.getDeclaredField(field);
                time.setAccessible(true);
                // Half of Long.MIN_VALUE lies far in the past yet leaves headroom, so a difference
                // such as now minus this value stays a large positive number instead of
                // overflowing.
                time.setLong(null, Long.MIN_VALUE / 2);
            } catch (ReflectiveOperationException e)
            {
                throw new AssertionError(e);
            }
        }
        // bindService under Robolectric connects only to what is registered: the real service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GiantService.class),
                Robolectric.setupService(GiantService.class).onBind(null));
    }

    /** Cancels the app's requests still in flight, so that none answers into the next test's screens. */
    @After
    public void cancelTheAppsRequests()
    {
        for (Activity activity : activities)
        {
            // Only BaseActivity screens own a requestQueue. The filter accepts every request
            // whatever its tag, so all of them are cancelled.
            if (activity instanceof BaseActivity)
            {
                ((BaseActivity) activity).requestQueue.cancelAll(request -> true);
            }
        }
    }

    /** Idles the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition)
    {
        // The 15-second limit is measured in wall-clock time, not the looper's clock, because the
        // answers come from real threads. On timeout the message carries the latest toast, which
        // shows any error the app reported.
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            // idle runs whatever the request threads have posted to the main thread before the
            // condition is checked. The looper's clock does not move here, so timers and delayed
            // posts do not fire.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
            }
            try
            {
                // The 20 ms sleep gives the request threads time to work between polls.
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitFor, but lets the main looper's clock run meanwhile (timers, animations, delayed posts). */
    protected static void waitTicking(String what, BooleanSupplier condition)
    {
        // Each poll also moves the main looper's clock 100 ms. The app's clock can therefore run
        // well ahead of real time: about 750 polls of at least 20 ms fit in 15 s, which could
        // advance it 75 s.
        waitFor(what, () ->
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Keeps the looper running for a while so that requests already sent come back. */
    protected static void settle(long millis)
    {
        // Unlike waitFor, it has no condition and never fails. It keeps delivering answers for the
        // given wall-clock time without moving the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in at the backend and saves the session as LoginActivity does. */
    protected void loggedInAs(String phone, String password)
    {
        try
        {
            // Sends the login request straight to the Backend at BASE plus /backend plus the app's
            // login path, so a test starts already logged in without going through any screen.
            HttpURLConnection connection = (HttpURLConnection) new URL(Backend.BASE + "/backend" + Api.LOGIN).openConnection();
            // setDoOutput makes HttpURLConnection send a POST. The body is a form string joined
            // from the given values as they are.
            connection.setDoOutput(true);
            connection.getOutputStream().write(("mobilephone=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            // Reads result.token and result.userid from the answer. An answer without them ends in
            // a NullPointerException, because only IOException is wrapped into an AssertionError.
            JsonObject result = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("result");
            SPUtils.put(app, "token", result.get("token").getAsString());
            SPUtils.put(app, "userid", result.get("userid").getAsString());
        } catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent)
    {
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, brought up. */
    protected static Activity next(Activity from)
    {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // started before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
        {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
        }
        try
        {
            // The intent needs an explicit component, because the class is loaded from its name.
            // It is built with that same intent, so its extras arrive as sent.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still see the change.
     */
    protected static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id)
    {
        // past the app's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View view = activity.findViewById(id);
        // performClick calls the listener whether or not the view is enabled or shown, so tests
        // check isEnabled themselves.
        view.performClick();
        // The idle runs what the listener posted to the main thread, such as a dialog being shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the alert dialog on show. */
    protected static void pressDialogButton(int which)
    {
        // The latest alert dialog is the one shown last, even after it has been dismissed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast()
    {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }
}
