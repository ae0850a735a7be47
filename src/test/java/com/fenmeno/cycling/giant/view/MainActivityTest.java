package com.fenmeno.cycling.giant.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.geo.GeoShadow;

@Config(shadows = GeoShadow.class)
public class MainActivityTest extends AppTestBase
{
    @Test
    public void boundBikeCard()
    {
        GeoShadow.put(31.195, 121.437, "徐汇区", "徐家汇街道", "漕溪北路");
        loggedInAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the bike card", () -> text(main, R.id.tv_location).contains("漕溪北路"));
        assertEquals("我的电动车", text(main, R.id.tv_bike));
        System.out.println("SERVICE " + com.fenmeno.cycling.giant.GiantApplication.mService);
        android.content.Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null) System.out.println("STARTED " + i);
        System.out.println(text(main, R.id.tv_battery) + " " + text(main, R.id.tv_total) + " " + text(main, R.id.tv_signal) + " " + text(main, R.id.tv_location_time));
    }
}
