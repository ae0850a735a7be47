// The start command (README): runs the app under Robolectric from its launcher, with the backend
// and bike stand-ins, and prints and saves each screen it reaches.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.service.GiantService;
import com.fenmeno.cycling.giant.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;
import standin.bike.BikeDevice;
import standin.geo.GeoShadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GeoShadow.class)
public class AppStart
{
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "123456";

    private final File screens = new File("target/screens");
    private int shown;

    @Test
    public void start() throws Exception
    {
        Backend.start();
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GiantService.class),
                Robolectric.setupService(GiantService.class).onBind(null));
        new BikeDevice("GT-E1-0001", "135790").install(app);
        GeoShadow.put(31.195, 121.437, "徐汇区", "徐家汇街道", "漕溪北路");
        screens.mkdirs();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        idle(SplashActivity.SHOW_TIME);
        Activity choose = next(splash);
        show(choose);

        choose.findViewById(R.id.btn_login).performClick();
        Activity login = next(choose);
        grantAtThePrompt(login);
        show(login);

        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login);
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_name)).getText().length() > 0
                && ((TextView) main.findViewById(R.id.tv_bike)).getText().length() > 0);
        idle(3000);
        show(main);
        System.out.println("Reached " + main.getClass().getSimpleName() + "; screens saved in " + screens.getAbsolutePath());
    }

    /** The permission prompt: the user allows everything asked for. */
    private void grantAtThePrompt(Activity activity)
    {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null)
        {
            return;
        }
        shadowOf(activity).getNextStartedActivity(); // the system's prompt
        System.out.println("== permission prompt: " + Arrays.toString(request.requestedPermissions) + " -> allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle(0);
    }

    private Activity next(Activity from)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try
        {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's visible texts and saves a picture of it. */
    private void show(Activity activity) throws IOException
    {
        idle(0);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png")))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView)
        {
            CharSequence text = view instanceof EditText && ((EditText) view).getText().length() == 0
                    ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
            {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new IllegalStateException("the app did not get there");
            }
            idle(0);
            Thread.sleep(20);
        }
    }
}
