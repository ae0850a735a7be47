/*
 * Tests the web page's select-bike call. The page asks for a bike, BikeChangeActivity is built
 * from the intent it started, and tapping a bike saves it as default and returns it. The result is
 * then passed back to the page by hand, which must load a JavaScript call carrying that bike's
 * VIN.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.me.activity.MyFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.backend.Backend;

public class BikeChangeTest extends AppTestBase
{
    @Test
    public void theWebPagesSelectBikeGetsTheChosenBikesVinBack()
    {
        synchronized (Backend.class)
        {
            // A second bike on the account gives the chooser two rows, so picking row 1 proves a
            // choice rather than a default.
            Backend.state().accounts.getAsJsonObject("20001").getAsJsonArray("bikes").add("10002");
        }
        loggedInAs("13800000001", "123456");
        MyFragmentActivity web = launch(MyFragmentActivity.class, new Intent().putExtra("id", "server"));
        WebView page = web.findViewById(R.id.fl_container);
        waitFor("the service page", () -> shadowOf(page).getLastLoadedUrl() != null);

        web.selectBike("");
        Intent request = shadowOf(web).getNextStartedActivity();
        // Robolectric records but does not start the requested activity, so it is built here from
        // the very intent the page sent.
        Activity change = Robolectric.buildActivity(BikeChangeActivity.class, request).setup().get();
        RecyclerView recycler = change.findViewById(R.id.recycler);
        waitFor("the bikes", () -> recycler.getAdapter().getItemCount() == 2);
        // Lets pending main-looper work run for 100 ms before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_all_place).performClick();

        // The chooser sets RESULT_OK and stores 10002 as default; fed back to the page, that
        // result becomes selectBikeResult with VIN GT2023000002.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("10002", SPUtils.get(app, "default_bike", ""));
        shadowOf(web).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("javascript:selectBikeResult('GT2023000002')", shadowOf(page).getLastLoadedUrl());
    }
}
