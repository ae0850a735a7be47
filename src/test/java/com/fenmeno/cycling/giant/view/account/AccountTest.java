/*
 * Drives sign-up, sign-in, automatic login and the permission prompt through the real screens
 * under Robolectric. Each test checks what a flow leaves behind: the next started activity, the
 * last toast, an alert dialog, the saved token, or the accounts held in Backend's state. The
 * register and login helpers both start from ChooseActivity, so every flow enters from the same
 * screen. waitFor carries each test past replies that arrive asynchronously. Backend's state is
 * only read or changed while holding the Backend class lock.
 */
package com.fenmeno.cycling.giant.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.volley.NetworkDispatcher;
import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.MainActivity;
import com.fenmeno.cycling.giant.view.SplashActivity;
import com.fenmeno.cycling.giant.view.main.activity.BikeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.backend.Backend;

public class AccountTest extends AppTestBase
{
    /**
     * Used only for sign-up; the empty-field test scans every account to prove that none with this
     * number was created.
     */
    private static final String NEW_PHONE = "13900000002";

    /** Choose → Register: asks for a code, fills the form with it (all but the fields left out) and taps register. */
    private Activity register(String nickname, String password)
    {
        Activity choose = launch(ChooseActivity.class, new Intent());
        click(choose, R.id.btn_register);
        Activity register = next(choose);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.et_phone, NEW_PHONE);
        click(register, R.id.tv_verify);
        // Once the code request is accepted, the verify button's label becomes a countdown ending
        // in "s", so the issued code is read from Backend only after that.
        waitFor("the code to be sent", () -> text(register, R.id.tv_verify).endsWith("s"));
        type(register, R.id.et_verify, Backend.lastCode(NEW_PHONE));
        type(register, R.id.et_nickname, nickname);
        type(register, R.id.et_password, password);
        ((CheckBox) register.findViewById(R.id.check)).setChecked(true);
        click(register, R.id.btn_register);
        return register;
    }

    /**
     * Takes the same entry path as register but through the login button, and returns the login
     * screen without waiting, so each caller waits for the outcome it expects.
     */
    private Activity login(String phone, String password)
    {
        Activity choose = launch(ChooseActivity.class, new Intent());
        click(choose, R.id.btn_login);
        Activity login = next(choose);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void newUserRegistersWithTheIssuedCodeAndLogsIn()
    {
        Activity register = register("新车主", "pass12");
        // The form closes itself once registering succeeds; logging in before that could race the
        // account's creation.
        waitFor("registering", register::isFinishing);

        Activity login = login(NEW_PHONE, "pass12");
        // peek leaves the intent in place, so the getNextStartedActivity on the next line can
        // still take it.
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((String) SPUtils.get(app, "token", "")).isEmpty());
    }

    @Test
    public void anEmptyFieldShowsTheScreensMessageAndSendsNothing()
    {
        Activity register = register("", "pass12");
        // Nothing should be sent, so there is no reply to wait for; settle only lets the toast
        // post.
        settle(300);
        assertEquals("请输入昵称", lastToast());
        assertFalse(register.isFinishing());
        // Holding the same class lock used for every read of Backend's state.
        synchronized (Backend.class)
        {
            Backend.state().accounts.entrySet().forEach(a ->
                    assertFalse(a.getValue().getAsJsonObject().get("mobilephone").getAsString().equals(NEW_PHONE)));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage()
    {
        Activity login = login("13800000001", "wrong");
        waitFor("the refusal", () -> lastToast() != null);
        assertEquals("手机号或密码错误", lastToast());
        // A null here means the refusal started no screen at all.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The token keeps its empty default, so a failed login stores nothing.
        assertEquals("", SPUtils.get(app, "token", ""));
    }

    @Test
    public void theRightPasswordReachesMainWithTheUsersNameOnTheMeTab()
    {
        Activity login = login("13800000001", "123456");
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        waitFor("the user's name", () -> "骑行者".equals(text(main, R.id.tv_name)));
    }

    @Test
    public void aLaunchWithAnExpiredTokenLeadsBackToChoose()
    {
        // Planting a token and user id makes MainActivity attempt an automatic login with them,
        // which the server refuses.
        SPUtils.put(app, "token", "expired");
        SPUtils.put(app, "userid", "20001");
        Activity main = launch(MainActivity.class, new Intent());
        waitFor("the failed auto-login", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("自动登录失败，请重新登录", shadowOf(dialog).getMessage().toString());
        // The positive button must both start ChooseActivity and finish the main screen, as the
        // next two asserts check.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSessionStillRefusedAfterTheTokenLoginShowsTheRefusal()
    {
        synchronized (Backend.class)
        {
            // each token the server issues is already out of date when the next request comes
            Backend.state().tokenLife = 0;
        }
        // loggedInAs runs after tokenLife is zeroed, so the token it obtains is already stale when
        // the bike list asks the server.
        loggedInAs("13800000001", "123456");
        launch(BikeListActivity.class, new Intent());
        waitFor("the refusal", () -> "尚未登录".equals(lastToast()));
    }

    @Test
    public void aClosedScreenLeavesNoRequestThreadsRunning()
    {
        // Dispatcher threads left by earlier work are counted first, so the wait is for a return
        // to this baseline rather than to zero.
        long before = Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count();
        // setup followed by destroy runs the whole lifecycle; the request threads the screen
        // started must end with it.
        Robolectric.buildActivity(ChooseActivity.class).setup().destroy();
        waitFor("the request threads to end", () -> Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count() <= before);
    }

    @Test
    public void denyingThePermissionsAtThePromptClosesTheScreen()
    {
        // Without the grants, LoginActivity has to ask for them.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Activity login = launch(LoginActivity.class, new Intent());
        ShadowActivity.PermissionsRequest prompt = shadowOf(login).getLastRequestedPermission();
        // One denial per requested permission, so the result arrays match the request in length.
        int[] denied = new int[prompt.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The prompt is answered by hand with the request's own code and permission list, as the
        // system would answer it.
        login.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, denied);
        settle(100);
        assertEquals("请打开权限后重试", lastToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSecondLaunchWithTheSavedTokenGoesStraightToMain()
    {
        loggedInAs("13800000001", "123456");
        Activity splash = launch(SplashActivity.class, new Intent());
        // Advancing the main looper by exactly the splash display time lets its delayed hand-off
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SHOW_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
