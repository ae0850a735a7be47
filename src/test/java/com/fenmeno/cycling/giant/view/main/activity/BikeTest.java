package com.fenmeno.cycling.giant.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.view.MainActivity;

import org.junit.Test;

import java.time.Duration;

import standin.backend.Backend;

public class BikeTest extends AppTestBase
{
    /** The main screen of the seeded user, once its bike card is filled. */
    private Activity main()
    {
        loggedInAs("13800000001", "123456");
        Activity main = launch(MainActivity.class, new Intent());
        waitFor("the bike card", () -> "我的电动车".equals(text(main, R.id.tv_bike)));
        return main;
    }

    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bindingASecondBikeByItsCodeRefreshesTheMainScreen()
    {
        Activity main = main();
        Activity scan = launch(ScanActivity.class, new Intent().putExtras(new Bundle()));
        type(scan, R.id.et_code, "GT2023000002");
        click(scan, R.id.btn_bind);
        waitFor("the bike list to hold both", () -> ApplicationData.bikeBeans != null && ApplicationData.bikeBeans.getDatas().size() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
        assertEquals("GT2023000002", ApplicationData.bikeBeans.getDatas().get(1).getVinno());
        assertEquals("我的电动车", text(main, R.id.tv_bike));
    }
}
