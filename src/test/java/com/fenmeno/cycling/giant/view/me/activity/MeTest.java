/*
 * Robolectric tests that drive the "me" screens against the Backend state. They cover logout, the
 * about page and its update download, the order and location web pages, the dialer, profile
 * editing and saving, phone number change, notices and the simple web page. Each test checks both
 * what the screen shows and what Backend state holds afterwards. The helpers build shared starting
 * points in a set order: main() logs in and waits for the bike, areaFiles() lets the splash fetch
 * the area lists, profile() opens the profile screen, and savableProfile() chains these with a
 * token login so saves carry a cookie. Backend state is only touched while holding the
 * Backend.class lock.
 */
package com.fenmeno.cycling.giant.view.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.Params;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.MainActivity;
import com.fenmeno.cycling.giant.view.SimpleWebActivity;
import com.fenmeno.cycling.giant.view.SplashActivity;
import com.fenmeno.cycling.giant.view.account.ChooseActivity;
import com.fenmeno.cycling.giant.view.main.activity.MessageListActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;
import standin.geo.GeoShadow;

@Config(shadows = GeoShadow.class)
public class MeTest extends AppTestBase
{
    /**
     * Phone number of the seeded account whose record is "20001"; the login helpers and the
     * phone-change test use it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Returns a deep copy taken under the lock, so a test reads a snapshot that later server
     * writes cannot change while it asserts.
     */
    private static JsonObject account()
    {
        synchronized (Backend.class)
        {
            return Backend.state().accounts.getAsJsonObject("20001").deepCopy();
        }
    }

    /**
     * Casts whatever dialog was shown last; a non-alert dialog here would throw
     * ClassCastException.
     */
    private static AlertDialog dialog()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the picker dialog's columns (as the user would turn them) and confirms. */
    private static void pick(int... values)
    {
        // Columns are gathered in depth-first view order, so values[i] goes to the i-th picker,
        // e.g. pick(1988, 8, 8) sets year, month, day; unlisted columns keep their value and extra
        // values throw IndexOutOfBoundsException.
        List<NumberPicker> columns = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), columns);
        for (int i = 0; i < values.length; i++)
        {
            columns.get(i).setValue(values[i]);
        }
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void collect(View view, List<NumberPicker> into)
    {
        // NumberPicker is itself a ViewGroup, so this test must come first; otherwise the walk
        // would descend into the picker's own children and miss the picker.
        if (view instanceof NumberPicker)
        {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static RecyclerView laidOut(Activity activity, int id)
    {
        RecyclerView recycler = activity.findViewById(id);
        // Forces a measure and layout pass at a fixed 1080×1920 so the RecyclerView binds its
        // rows; getChildCount then counts bound rows, and since callers poll this, each poll
        // re-lays out against the latest adapter data.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private static String loadedUrl(Activity activity, int id)
    {
        // Null until the WebView has loaded something, which the order-page test uses as its ready
        // signal.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** The main screen as the saved session opens it, once its bike has come (its taps wait for that). */
    private MainActivity main()
    {
        loggedInAs(PHONE, "123456");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the main screen's bike", () -> "我的电动车".equals(text(main, R.id.tv_bike)));
        // Drains every intent started during launch so that later peekNextStartedActivity and
        // next() calls see only the activities the test's own taps start.
        while (shadowOf(main).getNextStartedActivity() != null)
        {
            // only what the taps below start is looked at
        }
        return main;
    }

    /** The launcher's fetch of the area lists, without going on from it. */
    private void areaFiles()
    {
        // Cleared first so the wait below can only be satisfied by this splash's fetch, not by
        // files left from an earlier test.
        ApplicationData.PROVINCE_FILE = null;
        ApplicationData.CITY_FILE = null;
        Activity splash = launch(SplashActivity.class, new Intent());
        waitFor("the area files", () -> ApplicationData.PROVINCE_FILE != null && ApplicationData.CITY_FILE != null);
        splash.finish();
    }

    /** The profile screen as its callers open it, filled from member/get once its window has focus. */
    private Activity profile()
    {
        // Focus is delivered because the screen fills itself on window focus; a non-empty area
        // text marks the member data as arrived.
        Activity modify = Robolectric.buildActivity(ModifyInfoActivity.class, new Intent()).setup().windowFocusChanged(true).get();
        waitFor("the profile", () -> !text(modify, R.id.tv_area).isEmpty());
        return modify;
    }

    /** The profile screen with the session cookie its save sends (the main screen's token login gives it). */
    private Activity savableProfile()
    {
        // Order matters: login, then the area lists so the area text and picker have data, then
        // the screen, then the token login whose cookie the save needs.
        loggedInAs(PHONE, "123456");
        areaFiles();
        Activity modify = profile();
        ((ModifyInfoActivity) modify).tokenLogin(r -> { });
        waitFor("the session cookie", () -> !Params.COOKIE.isEmpty());
        return modify;
    }

    /**
     * The token is read before logout so the server-side removal of that exact token can be
     * awaited afterwards.
     */
    @Test
    public void logoutClearsTheSessionAndLandsOnChoose()
    {
        MainActivity main = main();
        String token = (String) SPUtils.get(app, "token", "");
        click(main, R.id.rl_about);
        // The intent is peeked, not consumed, so it can be handed back with the result later;
        // result code 1000 is the signal the about screen returns on logout.
        Intent toAbout = shadowOf(main).peekNextStartedActivity();
        Activity about = next(main);
        click(about, R.id.rl_logout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(about.isFinishing());
        assertEquals(1000, shadowOf(about).getResultCode());
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals("", SPUtils.get(app, "default_bike", ""));
        waitFor("the server's logout", () ->
        {
            synchronized (Backend.class)
            {
                return !Backend.state().tokens.containsKey(token);
            }
        });

        // Robolectric does not deliver results between activities, so the about screen's 1000 is
        // fed to main by hand; main answers by starting the choose screen and finishing.
        shadowOf(main).receiveResult(toAbout, 1000, null);
        assertEquals(ChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheFourDocuments()
    {
        loggedInAs(PHONE, "123456");
        Activity about = launch(AboutActivity.class, new Intent());
        assertEquals("版本号:1.0.0", text(about, R.id.text_version));
        // With the Backend's default version no update is offered, so the title stays the check
        // label and the update marker stays invisible.
        waitFor("the silent check", () -> !ApplicationData.onlineVersion.isEmpty());
        assertEquals("检查版本更新", text(about, R.id.version_title));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.version_image).getVisibility());

        // rows[i] and pages[i] pair up by index: each row must open a page loading the document
        // named at the same position.
        int[] rows = {R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four};
        String[] pages = {"terms_of_service", "privacy_agreement", "smartservice_agreement", "payment_agreement"};
        for (int i = 0; i < rows.length; i++)
        {
            click(about, rows[i]);
            Activity page = next(about);
            assertEquals("https://portal.example/#/doc/" + pages[i], loadedUrl(page, R.id.fl_container));
        }
    }

    /**
     * Raising the server version to 1.1.0 above the app's 1.0.0 makes the about screen offer the
     * update.
     */
    @Test
    public void anOfferedUpdateIsDownloadedAndCanBeCancelled()
    {
        synchronized (Backend.class)
        {
            Backend.state().version.addProperty("version", "1.1.0");
        }
        // Robolectric numbers downloads from 0, a phone from 1; the app takes 0 for "no download"
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This throwaway request takes id 0, so the app's own enqueue later gets a non-zero id.
        dm.enqueue(new DownloadManager.Request(Uri.parse(Backend.BASE + "/public/img/boot.png")));
        loggedInAs(PHONE, "123456");
        Activity about = launch(AboutActivity.class, new Intent());
        waitFor("the offer", () -> "版本更新".equals(text(about, R.id.version_title)));
        click(about, R.id.rl_five);
        Activity updating = next(about);
        assertEquals("1. 骑行统计按日、按月查看\n2. 修复已知问题", text(updating, R.id.tv_update_des));
        // The app records its download id globally; looking that id up in the shadow proves the
        // request was actually enqueued, with the expected file URL.
        long id = ApplicationData.downLoadId;
        assertEquals(Backend.BASE + "/public/apk/giant-1.0.0.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

        TextView tvUpdating = updating.findViewById(R.id.tv_updating);
        Spanned text = (Spanned) tvUpdating.getText();
        // The first clickable span in the updating text is the cancel link; confirming its dialog
        // must toast, remove the request and reset the id to 0.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tvUpdating);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载已取消", lastToast());
        assertNull(shadowOf(dm).getRequest(id));
        assertEquals(0, ApplicationData.downLoadId);
    }

    @Test
    public void anOrderPageOpensWithTheTokenAndBackWalksItsHistory()
    {
        loggedInAs(PHONE, "123456");
        Activity page = launch(MyFragmentActivity.class, new Intent().putExtra("id", "shop"));
        waitFor("the order page", () -> loadedUrl(page, R.id.fl_container) != null);
        // The URL must start with the single-sign-on prefix carrying the saved token, followed by
        // further parameters after the "&".
        assertTrue(loadedUrl(page, R.id.fl_container).startsWith("https://mall.example/#/sso/?f=evapp&token=" + SPUtils.get(app, "token", "") + "&"));

        WebView web = page.findViewById(R.id.fl_container);
        // Two history entries make the first back press go back once inside the page instead of
        // closing; the second press then finishes the screen.
        shadowOf(web).pushEntryToHistory("https://mall.example/#/myorder");
        shadowOf(web).pushEntryToHistory("https://mall.example/#/order/1");
        click(page, R.id.iv_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        click(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageAskingForTheUsersLocationGetsIt()
    {
        loggedInAs(PHONE, "123456");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before launch so the location request has a provider to listen on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyFragmentActivity page = launch(MyFragmentActivity.class, new Intent().putExtra("id", "shop"));
        page.getUserLocation("");
        // The first idle lets the request register; the simulated fix is then delivered by the
        // second idle and handed to the page as a JavaScript call with status 1 and the
        // coordinates.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getUserLocationResult(1,31.2,121.4)", loadedUrl(page, R.id.fl_container));
    }

    @Test
    public void aPagesPhoneCallOpensTheDialerWithTheNumber()
    {
        // No login here: the dialer path needs none, and ACTION_DIAL only fills in the number
        // without placing the call.
        MyFragmentActivity page = launch(MyFragmentActivity.class, new Intent().putExtra("id", "user"));
        page.callPhone("4000000000");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void theProfileEditsAreSavedAndShownAfterReload() throws IOException
    {
        Activity modify = savableProfile();
        assertEquals("上海市 上海市", text(modify, R.id.tv_area));
        assertEquals("男", text(modify, R.id.tv_sex));

        type(modify, R.id.et_name, "新昵称");
        click(modify, R.id.ll_sex);
        // Sex column value 0 is the one that reloads as 女; pick(2, 0) selects province index 2 and
        // its first city, shown as 江苏省 南京市.
        pick(0);
        click(modify, R.id.ll_birthday);
        pick(1988, 8, 8);
        click(modify, R.id.ll_area);
        pick(2, 0);
        assertEquals("江苏省 南京市", text(modify, R.id.tv_area));

        // A real 120×120 JPEG is written so the save has a file to upload.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(modify, R.id.iv_head);
        // Item 1 of the head dialog is the picker whose result is built with
        // PictureSelector.putIntentResult; item 0, used next, is the camera.
        shadowOf(dialog()).clickOnItem(1);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // the camera opened and cancelled after it leaves the picked photo to be saved
        click(modify, R.id.iv_head);
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // The save finishes the screen on success; the server record is then checked for the
        // birthday and an upload path under the account's id.
        click(modify, R.id.tv_menu);
        waitFor("the save", modify::isFinishing);
        JsonObject saved = account();
        assertEquals("1988-08-08", saved.get("birthday").getAsString());
        assertTrue(saved.get("userimg").getAsString().startsWith(Backend.BASE + "/public/upload/20001_"));

        // A fresh profile() reads member/get again, so every edited field is checked as the server
        // now returns it.
        Activity reloaded = profile();
        assertEquals("新昵称", ((EditText) reloaded.findViewById(R.id.et_name)).getText().toString());
        assertEquals("女", text(reloaded, R.id.tv_sex));
        assertEquals("1988-08-08", text(reloaded, R.id.tv_birthday));
        assertEquals("江苏省 南京市", text(reloaded, R.id.tv_area));
    }

    @Test
    public void aSaveLeftUnansweredCanBeTappedAgain()
    {
        Activity modify = savableProfile();
        type(modify, R.id.et_name, "新昵称");
        // Waiting for the toast inside the block keeps the lock until the app's request times out;
        // once released, the second tap must succeed.
        synchronized (Backend.class)
        {
            // the server answers nobody meanwhile, and the app's wait for the answer runs out
            click(modify, R.id.tv_menu);
            waitFor("the failure", () -> lastToast() != null);
        }
        assertEquals("网络错误！", lastToast());
        click(modify, R.id.tv_menu);
        waitFor("the save", modify::isFinishing);
    }

    @Test
    public void aSaveTheServerRefusesShowsItsMessage()
    {
        // No token login here, so the save carries no cookie: the server's 尚未登录 is toasted, the
        // screen stays open and the nickname is unchanged.
        loggedInAs(PHONE, "123456");
        areaFiles();
        Activity modify = profile();
        type(modify, R.id.et_name, "新昵称");
        click(modify, R.id.tv_menu);
        waitFor("the refusal", () -> lastToast() != null);
        assertEquals("尚未登录", lastToast());
        assertFalse(modify.isFinishing());
        assertEquals("骑行者", account().get("nickname").getAsString());
    }

    @Test
    public void thePhoneNumberChangesWithTheIssuedCodeOnly()
    {
        loggedInAs(PHONE, "123456");
        Activity change = launch(ChangeMobileActivity.class, new Intent());
        click(change, R.id.tv_verify);
        // The button text ending in "s" is the countdown, the sign that the code request went out.
        waitFor("the code to be sent", () -> text(change, R.id.tv_verify).endsWith("s"));
        String code = Backend.lastCode(PHONE);
        type(change, R.id.et_phone, "13900000009");
        // The wrong code is "000000" unless that happens to be the issued one, in which case
        // "111111", so this attempt always fails.
        type(change, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        click(change, R.id.btn_confirm);
        waitFor("the refusal", () -> lastToast() != null);
        assertEquals("验证码错误", lastToast());
        assertEquals(PHONE, account().get("mobilephone").getAsString());

        type(change, R.id.et_verify, code);
        click(change, R.id.btn_confirm);
        waitFor("the change", change::isFinishing);
        assertEquals("13900000009", account().get("mobilephone").getAsString());
    }

    @Test
    public void readingAllNoticesClearsTheMainBadge()
    {
        MainActivity main = main();
        // The badge must first be visible, so clearing it later shows an effect of read-all.
        waitFor("the unread badge", () -> main.findViewById(R.id.iv_alert_new).getVisibility() == View.VISIBLE);
        click(main, R.id.rl_alert);
        Intent toList = shadowOf(main).peekNextStartedActivity();
        Activity list = next(main);
        waitFor("the notices", () -> laidOut(list, R.id.recycler).getChildCount() == 3);
        click(list, R.id.tv_menu);
        waitFor("read all", () -> ApplicationData.READ_ALL);
        click(list, R.id.iv_back);

        // Main is given a cancelled result, yet the badge must still clear, so main re-checks
        // unread state on return whatever the result code.
        shadowOf(main).receiveResult(toList, Activity.RESULT_CANCELED, null);
        waitFor("the badge to clear", () -> main.findViewById(R.id.iv_alert_new).getVisibility() == View.GONE);
        account().getAsJsonArray("notices").forEach(n -> assertEquals(1, n.getAsJsonObject().get("isread").getAsInt()));
    }

    @Test
    public void aTappedNoticeIsReadAndClearingEmptiesTheList()
    {
        loggedInAs(PHONE, "123456");
        Activity list = launch(MessageListActivity.class, new Intent());
        waitFor("the notices", () -> laidOut(list, R.id.recycler).getChildCount() == 3);
        // The first row is the first notice, whose type shows as 服务提醒; tapping it must set that
        // notice's isread to 1 on the server.
        assertEquals("服务提醒", ((TextView) laidOut(list, R.id.recycler).getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        laidOut(list, R.id.recycler).getChildAt(0).performClick();
        waitFor("the notice to be read", () -> account().getAsJsonArray("notices").get(0).getAsJsonObject().get("isread").getAsInt() == 1);

        // Clearing must empty both the list shown and the account's notices array.
        click(list, R.id.tv_clear);
        waitFor("the empty list", () -> laidOut(list, R.id.recycler).getChildCount() == 0);
        assertEquals(0, account().getAsJsonArray("notices").size());
    }

    @Test
    public void theSimpleWebPageShowsItsUrlUnderItsTitle()
    {
        // The screen needs both extras: url is loaded into the web view and title is shown in the
        // header.
        Activity web = launch(SimpleWebActivity.class, new Intent().putExtra("url", Backend.BASE + "/public/page/banner.html").putExtra("title", "智能服务"));
        assertEquals(Backend.BASE + "/public/page/banner.html", loadedUrl(web, R.id.webview));
        assertEquals("智能服务", text(web, R.id.tv_title));
        click(web, R.id.iv_back);
        assertTrue(web.isFinishing());
    }
}
