package com.fenmeno.cycling.giant.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.view.MainActivity;
import com.fenmeno.cycling.giant.view.SplashActivity;

import org.junit.Test;

import java.time.Duration;

import android.os.Looper;

public class AccountTest extends AppTestBase
{
    @Test
    public void secondLaunchWithSavedTokenGoesStraightToMain()
    {
        loggedInAs("13800000001", "123456");
        Activity splash = launch(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SHOW_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
