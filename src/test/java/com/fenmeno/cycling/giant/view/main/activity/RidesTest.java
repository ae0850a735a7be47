/*
 * Exercises the history list, ride detail, month search and statistics screens against the trips
 * held in Backend.state(). Helpers either call the app API directly with the saved token, or write
 * trips straight into the server's list under the Backend class lock. Each test then launches a
 * screen and waits until it shows what the server returns. row() forces a tall layout so that
 * off-screen adapter positions still have view holders, while shown() reads only what the list
 * laid out itself. Most expectations are worked out from the trips each test adds, on top of the
 * seven the server already holds for the bike.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.MyViewPagerAdapter;
import com.fenmeno.cycling.giant.utils.SPUtils;
import com.fenmeno.cycling.giant.view.customer.NoTouchViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/** History, ride detail, search by month and statistics, against the trips the backend stand-in keeps. */
public class RidesTest extends AppTestBase
{
    /**
     * The format of the server's starttime and endtime strings; trip() writes both with it.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Before
    public void signedInWithTheBoundBike()
    {
        loggedInAs("13800000001", "123456");
        ApplicationData.DEFAULT_BIKE_ID = "10001"; // as MainActivity sets it from vehicle/query
    }

    /** A call to the backend as the app makes it, with the saved token; its whole reply. */
    static JsonObject api(String path, String... form) throws Exception
    {
        // Every call goes to the app-member API path under the backend's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.BASE + "/backend/api/appmember/" + path).openConnection();
        // Sends the token the app saved at login, or an empty one when none is saved.
        connection.setRequestProperty("token", (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", ""));
        // Writing a body makes the request a POST of form fields.
        connection.setDoOutput(true);
        List<String> pairs = new ArrayList<>();
        // form alternates names and values, so its length must be even; an odd length throws on
        // form[i + 1]. Only values are URL-encoded, as UTF-8; names are sent as they are.
        for (int i = 0; i < form.length; i += 2)
        {
            pairs.add(form[i] + "=" + URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        connection.getOutputStream().write(String.join("&", pairs).getBytes(StandardCharsets.UTF_8));
        // Parses the whole reply as one JSON object; a reply that is not an object throws.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Drops every trip the server keeps (for totals that do not depend on today's date). */
    private static void noTrips()
    {
        synchronized (Backend.class)
        {
            // Replacing the array also drops the server's seven default trips, so totals depend
            // only on what the test adds.
            Backend.state().trips = new JsonArray();
        }
    }

    /** A finished trip of the bike, on the server. */
    private static void trip(String title, LocalDateTime start, int seconds, String metres)
    {
        synchronized (Backend.class)
        {
            JsonObject t = new JsonObject();
            // tripid and trid each take a fresh id from the same counter, so no two calls share
            // either.
            t.addProperty("tripid", Backend.state().nextId());
            t.addProperty("bikeid", "10001");
            t.addProperty("title", title);
            t.addProperty("starttime", start.format(TIME));
            // endtime is start plus the duration: 18:00 with 900 s ends at 18:15:00.
            t.addProperty("endtime", start.plusSeconds(seconds).format(TIME));
            t.addProperty("startaddress", "徐汇区漕溪北路");
            t.addProperty("startlat", 31.195);
            t.addProperty("startlng", 121.437);
            t.addProperty("endaddress", "静安区南京西路");
            t.addProperty("endlat", 31.229);
            t.addProperty("endlng", 121.455);
            t.addProperty("tripmileage", metres);
            // Status 1 marks the trip finished, as the stopped ride in the recording test is.
            t.addProperty("tripstatus", "1");
            t.addProperty("sid", "1000");
            t.addProperty("tid", "20001");
            t.addProperty("trid", Backend.state().nextId());
            // The list screens order trips by start time, not by their position in this array.
            Backend.state().trips.add(t);
        }
    }

    /** A list row, with the list laid out tall enough to hold every row. */
    static RecyclerView.ViewHolder row(RecyclerView recycler, int position)
    {
        // An exact 1080 by 20000 px layout is tall enough for every row the tests load. Without
        // it, findViewHolderForAdapterPosition returns null for rows a phone-sized list leaves
        // unbound.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** The text of a row as it is on screen now: the list's own layout, none forced. */
    static String shown(RecyclerView recycler, int child, int id)
    {
        // child is an index among the views the list has attached now, not an adapter position.
        // After a scroll, index 0 is the first visible row.
        return ((TextView) recycler.getChildAt(child).findViewById(id)).getText().toString();
    }

    static String rowText(RecyclerView recycler, int position, int id)
    {
        // Forces the tall layout through row() first, unlike shown().
        return ((TextView) row(recycler, position).itemView.findViewById(id)).getText().toString();
    }

    /** The detail screen a row started, brought up and given the window's focus (where it draws the track). */
    static Activity detailOf(Activity history)
    {
        // Takes the Intent the row click recorded. Reading it consumes it, so a second call sees
        // the next one.
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail is built from that captured Intent, so it gets the row's extras exactly as
        // the history screen sent them.
        return Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static int count(RecyclerView recycler)
    {
        return recycler.getAdapter().getItemCount();
    }

    @Test
    public void historyListsTheBikesTripsNewestFirstRefreshesAndLoadsMore()
    {
        // Ten old trips, 200 to 209 days back, sort after the seven existing ones. A first page of
        // 15 rows is the 7 existing trips plus 旧骑行0 to 旧骑行7, so row 14 is 旧骑行7. Loading more adds
        // the last two, 17 in all.
        for (int i = 0; i < 10; i++)
        {
            trip("旧骑行" + i, LocalDate.now().minusDays(200 + i).atTime(9, 0), 1200, "5000");
        }
        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = history.findViewById(R.id.refresh_layout);
        waitFor("the first page", () -> count(recycler) == 15);
        assertEquals("历史轨迹", text(history, R.id.tv_title));
        assertEquals(View.VISIBLE, history.findViewById(R.id.textView).getVisibility());
        String yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals("下班回家", rowText(recycler, 0, R.id.tv_title));
        assertEquals(yesterday, rowText(recycler, 0, R.id.tv_date));
        assertEquals("18:22:40-18:56:10", rowText(recycler, 0, R.id.tv_time));
        assertEquals("起始地：上海市静安区南京西路", rowText(recycler, 0, R.id.tv_start));
        assertEquals("终止地：上海市徐汇区漕溪北路", rowText(recycler, 0, R.id.tv_finish));
        assertEquals("旧骑行7", rowText(recycler, 14, R.id.tv_title));

        refresh.autoLoadMore();
        // Waits for both the row count and the idle state, so the load-more spinner has ended
        // before the next step.
        waitTicking("the next page", () -> count(recycler) == 17 && refresh.getState() == RefreshState.None);
        recycler.scrollBy(0, 100000); // the user drags on to the end of the list
        assertEquals("旧骑行9", shown(recycler, recycler.getChildCount() - 1, R.id.tv_title));

        // The server now holds 18 trips, but a refresh reloads only the first page, so the count
        // goes back from 17 to 15.
        trip("新骑行", LocalDateTime.now().minusMinutes(10), 600, "3000");
        synchronized (Backend.class)
        {
            Backend.state().trips.get(1).getAsJsonObject().addProperty("title", "回家"); // 下班回家, renamed
        }
        refresh.autoRefresh();
        waitTicking("the refreshed first page", () -> count(recycler) == 15 && refresh.getState() == RefreshState.None);
        // Scrolls back to the top, so attached child 0 is adapter row 0 again.
        recycler.scrollBy(0, -100000);
        assertEquals("新骑行", shown(recycler, 0, R.id.tv_title));
        assertEquals("回家", shown(recycler, 1, R.id.tv_title));

        click(history, R.id.tv_menu);
        // The menu opens the month search screen.
        assertEquals(HistorySearchActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsDetailWithTheTripsFiguresAndTrackButAShortTripOpensNone()
    {
        // 150 m is below the 200 m the toast names. This newest row therefore only shows the toast
        // and starts no activity.
        trip("绕小区", LocalDateTime.now().minusMinutes(30), 300, "150");
        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        waitFor("the trips", () -> count(recycler) == 8);

        row(recycler, 0).itemView.performClick();
        assertEquals("该骑行不足200米无法显示轨迹", lastToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        row(recycler, 1).itemView.performClick(); // no point was gathered for it: the track service has no track
        Activity detail = detailOf(history);
        assertEquals("下班回家", text(detail, R.id.tv_trip_name));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(detail, R.id.tv_date));
        assertEquals("18:22:40-18:56:10", text(detail, R.id.tv_time));
        assertEquals("起始地：上海市静安区南京西路", text(detail, R.id.tv_start));
        assertEquals("终止地：上海市徐汇区漕溪北路", text(detail, R.id.tv_finish));
        assertEquals("6.58KM", text(detail, R.id.tv_distance));
        // 18:22:40 to 18:56:10 is 33 min 30 s. 6.58 km over 0.5583 h gives 11.79 km/h.
        assertEquals("00:33:30", text(detail, R.id.tv_all_time));
        assertEquals("11.79KM/H", text(detail, R.id.tv_speed));

        AMap map = ((MapView) detail.findViewById(R.id.view_map)).getMap();
        waitTicking("the track", () -> !map.getPolylines().isEmpty());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The line starts at the trip's start and ends at its end; the two markers sit on those
        // points, start first.
        assertEquals(new LatLng(31.229, 121.455).toString(), line.get(0).toString());
        assertEquals(new LatLng(31.195, 121.437).toString(), line.get(line.size() - 1).toString());
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(line.get(0).toString(), markers.get(0).getPosition().toString());
        assertEquals(line.get(line.size() - 1).toString(), markers.get(1).getPosition().toString());
    }

    @Test
    public void aFailedRefreshOrLoadMoreEndsItsSpinnerAndKeepsTheRows()
    {
        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = history.findViewById(R.id.refresh_layout);
        waitFor("the trips", () -> count(recycler) == 7);
        synchronized (Backend.class)
        {
            Backend.state().accounts.getAsJsonObject("20001").getAsJsonArray("bikes").remove(0); // unbound on another phone
        }
        refresh.autoRefresh();
        // Waiting for RefreshState.None as well as the toast shows the spinner was ended on
        // failure.
        waitTicking("the failed refresh", () -> "车辆不存在".equals(lastToast()) && refresh.getState() == RefreshState.None);
        // Clears the toast, so the next wait cannot pass on the refresh's toast.
        ShadowToast.reset();
        refresh.autoLoadMore();
        waitTicking("the failed load", () -> "车辆不存在".equals(lastToast()) && refresh.getState() == RefreshState.None);
        // The 7 rows loaded before both failures are still there.
        assertEquals(7, count(recycler));
    }

    @Test
    public void aTripWithoutMileageOpensNoDetailAndOneWithoutAStartOpensItsDetail()
    {
        trip("无里程", LocalDateTime.now().minusMinutes(30), 600, "3000");
        trip("无起点", LocalDateTime.now().minusMinutes(20), 600, "3000");
        synchronized (Backend.class)
        {
            JsonArray trips = Backend.state().trips;
            // size() - 2 is 无里程 and size() - 1 is 无起点, the two trips just added.
            trips.get(trips.size() - 2).getAsJsonObject().remove("tripmileage");
            trips.get(trips.size() - 1).getAsJsonObject().remove("startlat");
            trips.get(trips.size() - 1).getAsJsonObject().remove("startlng");
        }
        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        waitFor("the trips", () -> count(recycler) == 9);
        // Row 1 is 无里程, the older of the two. With no mileage, it is refused like a short trip.
        row(recycler, 1).itemView.performClick();
        assertEquals("该骑行不足200米无法显示轨迹", lastToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        // Row 0, 无起点, opens its detail despite having no start coordinates. Its 3000 m shows as
        // "3.00KM".
        row(recycler, 0).itemView.performClick();
        Activity detail = detailOf(history);
        assertEquals("无起点", text(detail, R.id.tv_trip_name));
        assertEquals("3.00KM", text(detail, R.id.tv_distance));
    }

    @Test
    public void aTripTheServerNoLongerHasShowsTheTrackFailure()
    {
        Activity history = launch(HistoryActivity.class, new Intent());
        RecyclerView recycler = history.findViewById(R.id.recycler);
        waitFor("the trips", () -> count(recycler) == 7);
        synchronized (Backend.class)
        {
            Backend.state().trips.remove(1); // 下班回家, the newest
        }
        // The list still shows the removed trip as row 0, so its detail asks for a track the
        // server no longer has.
        row(recycler, 0).itemView.performClick();
        Activity detail = detailOf(history);
        waitTicking("the failure", () -> "轨迹查询失败！".equals(lastToast()));
        assertTrue(((MapView) detail.findViewById(R.id.view_map)).getMap().getPolylines().isEmpty());
    }

    private static RecyclerView monthList(NoTouchViewPager pager, int month)
    {
        // Month m is at pager index m - 1. The fragment's view is null until the pager creates it,
        // so callers check for null and retry.
        View page = ((MyViewPagerAdapter) pager.getAdapter()).getItem(month - 1).getView();
        return page == null ? null : page.findViewById(R.id.recycler);
    }

    private static String dayText(RecyclerView days, int day, int trip, int id)
    {
        // A negative trip reads the day's own row, with its date and day total. Otherwise it reads
        // the trip-th child of the day's ll_content.
        ViewGroup trips = row(days, day).itemView.findViewById(R.id.ll_content);
        return ((TextView) (trip < 0 ? row(days, day).itemView : trips.getChildAt(trip)).findViewById(id)).getText().toString();
    }

    @Test
    public void searchingAMonthGroupsItsTripsByDayWithDayTotals()
    {
        // Only these four trips exist: three this month over two days, and one last month that
        // must not appear in this month's list.
        noTrips();
        YearMonth month = YearMonth.now();
        trip("早", month.atDay(1).atTime(8, 0), 1200, "3200");
        // Day 1 totals 3200 + 1500.5 = 4700.5 m, shown as "4.701KM". Day 2 is 2800 m, shown as
        // "2.8KM".
        trip("晚", month.atDay(1).atTime(18, 0), 900, "1500.5");
        trip("次日", month.atDay(2).atTime(9, 0), 600, "2800");
        trip("上月", month.minusMonths(1).atDay(15).atTime(9, 0), 600, "9000");
        Activity search = launch(HistorySearchActivity.class, new Intent());
        SlidingTabLayout tab = search.findViewById(R.id.tab);
        NoTouchViewPager pager = search.findViewById(R.id.viewPager);
        // There is one tab per month of this year so far. The current month is selected at index
        // month - 1, and its title is its number.
        assertEquals(month.getMonthValue(), tab.getTabCount());
        assertEquals(month.getMonthValue() - 1, tab.getCurrentTab());
        assertEquals(month.getMonthValue() + "月", tab.getTitleView(tab.getTabCount() - 1).getText().toString());
        // The year is shown as its last two digits.
        assertEquals(String.valueOf(month.getYear()).substring(2) + "年", text(search, R.id.tv_year));

        waitTicking("the month's days", () -> monthList(pager, month.getMonthValue()) != null && count(monthList(pager, month.getMonthValue())) == 2);
        RecyclerView days = monthList(pager, month.getMonthValue());
        // Days run newest first, so day 2 is row 0 and day 1 is row 1.
        assertEquals(month.atDay(2).toString(), dayText(days, 0, -1, R.id.tv_date));
        assertEquals("2.8KM", dayText(days, 0, -1, R.id.tv_distance));
        assertEquals(month.atDay(1).toString(), dayText(days, 1, -1, R.id.tv_date));
        assertEquals("4.701KM", dayText(days, 1, -1, R.id.tv_distance));
        // Within day 1 the later trip is listed first. It starts at 18:00 and ends after 900 s at
        // 18:15:00; its 1500.5 m shows as "1.50KM".
        assertEquals("18:00:00-18:15:00", dayText(days, 1, 0, R.id.tv_time));
        assertEquals("1.50KM", dayText(days, 1, 0, R.id.tv_distance));
        assertEquals("00:15:00", dayText(days, 1, 0, R.id.tv_all_time));
        assertEquals("3.20KM", dayText(days, 1, 1, R.id.tv_distance));
        // The 08:00 trip covers 3.2 km in 20 min, which is 9.60 km/h.
        assertEquals("9.60KM/H", dayText(days, 1, 1, R.id.tv_speed));

        // A second trip on day 2 brings its total to 2800 + 2000 = 4800 m, shown as "4.8KM", with
        // two trips listed under that day.
        trip("再次", month.atDay(2).atTime(20, 0), 600, "2000");
        ((SmartRefreshLayout) days.getParent()).autoRefresh();
        // Reads the row as the list itself laid it out after the refresh, with no forced layout.
        waitTicking("the day's new total on screen", () -> "4.8KM".equals(shown(days, 0, R.id.tv_distance)));
        assertEquals(2, ((ViewGroup) days.getChildAt(0).findViewById(R.id.ll_content)).getChildCount());
    }

    @Test
    public void theMonthSearchShowsItsTripsAgainAfterTheSystemRecreatesIt()
    {
        noTrips();
        YearMonth month = YearMonth.now();
        trip("早", month.atDay(1).atTime(8, 0), 1200, "3200");
        ActivityController<HistorySearchActivity> search = Robolectric.buildActivity(HistorySearchActivity.class, new Intent()).setup();
        // Recreating builds a new activity and pager, so the wait searches the new pager's
        // children instead of using monthList().
        search.recreate();
        NoTouchViewPager pager = search.get().findViewById(R.id.viewPager);
        waitTicking("the month's day again", () ->
        {
            // A page whose list holds exactly one day is taken. Only this month has a trip, so
            // that day must be day 1.
            for (int i = 0; i < pager.getChildCount(); i++)
            {
                RecyclerView days = pager.getChildAt(i).findViewById(R.id.recycler);
                if (count(days) == 1)
                {
                    return month.atDay(1).toString().equals(dayText(days, 0, -1, R.id.tv_date));
                }
            }
            return false;
        });
    }

    @Test
    public void pickingAnotherYearShowsItsTwelveMonthsOpenOnDecember()
    {
        // Both trips fall in December of last year.
        int last = LocalDate.now().getYear() - 1;
        trip("年末", LocalDate.of(last, 12, 31).atTime(20, 0), 1800, "7000");
        trip("圣诞", LocalDate.of(last, 12, 25).atTime(10, 0), 1800, "5000");
        Activity search = launch(HistorySearchActivity.class, new Intent());
        SlidingTabLayout tab = search.findViewById(R.id.tab);
        NoTouchViewPager pager = search.findViewById(R.id.viewPager);

        click(search, R.id.tv_year);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker years = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        assertEquals("2019", years.getDisplayedValues()[0]);
        // Picks the value before the last. The assertions below expect this to select last year.
        years.setValue(years.getMaxValue() - 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog button run before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.valueOf(last).substring(2) + "年", text(search, R.id.tv_year));
        // A past year shows all twelve months, opened on December at index 11, and that tab's
        // title uses the selected text colour.
        assertEquals(12, tab.getTabCount());
        assertEquals(11, tab.getCurrentTab());
        assertEquals(tab.getTextSelectColor(), tab.getTitleView(11).getCurrentTextColor());
        assertEquals(11, pager.getCurrentItem());
        waitTicking("December's days", () -> monthList(pager, 12) != null && count(monthList(pager, 12)) == 2);
        RecyclerView days = monthList(pager, 12);
        // The 31st is newer, so it comes first. Its 7000 m shows as "7.0KM".
        assertEquals(last + "-12-31", dayText(days, 0, -1, R.id.tv_date));
        assertEquals("7.0KM", dayText(days, 0, -1, R.id.tv_distance));
        assertEquals(last + "-12-25", dayText(days, 1, -1, R.id.tv_date));
    }

    private static float bar(BarChart chart, int index)
    {
        // Returns the y value of one bar in the chart's first data set. In the day chart, index 6
        // is today, so bars run oldest first.
        BarDataSet set = chart.getBarData().getDataSetByIndex(0);
        return set.getEntryForIndex(index).getY();
    }

    @Test
    public void statisticsShowTheDayAndMonthTotalsTheServerComputed() throws Exception
    {
        noTrips();
        LocalDate today = LocalDate.now();
        // Start times just after midnight keep start plus duration on today: 00:30 + 900 s and
        // 01:00 + 600 s.
        trip("今天早", today.atTime(0, 30), 900, "3000");
        trip("今天晚", today.atTime(1, 0), 600, "2000");
        trip("前天", today.minusDays(2).atTime(9, 0), 1200, "4000");
        // Two months ago is outside the day view but inside the twelve monthly bars. 400 days ago
        // is outside both.
        trip("两月前", today.minusMonths(2).atTime(9, 0), 3600, "15000");
        trip("去年", today.minusDays(400).atTime(9, 0), 3600, "20000");
        // what MainActivity keeps from vehicle/realtimeinfo and vehicle/query
        ApplicationData.RELATION_DATA = new JSONObject(api("vehicle/realtimeinfo", "vehicleid", "10001").get("result").toString());
        JsonElement bike = api("vehicle/query").getAsJsonObject("result").getAsJsonArray("datas").get(0);
        ApplicationData.DEFAULT_BIKE_ACTIVE = bike.getAsJsonObject().get("actdate").getAsString();
        // Whole days since the bike's activation date: the elapsed milliseconds divided by
        // 86,400,000, truncated.
        long activeDays = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ApplicationData.DEFAULT_BIKE_ACTIVE).getTime()) / 86400000L;

        Activity statistics = launch(StatisticsActivity.class, new Intent());
        BarChart days = statistics.findViewById(R.id.chart);
        BarChart months = statistics.findViewById(R.id.chart_month);
        assertEquals("骑行统计", text(statistics, R.id.tv_title));
        assertEquals("1523.40km \n累计里程 ", text(statistics, R.id.tv_all_distance));
        assertEquals(activeDays + "天 \n陪伴时间 ", text(statistics, R.id.tv_days));
        // The MM-dd part of today's date.
        assertEquals(today.toString().substring(5), text(statistics, R.id.tv_date));

        // The day view counts today's two trips and the one from two days ago: 3 trips and 3000 +
        // 2000 + 4000 = 9000 m. 900 + 600 + 1200 = 2700 s is 0h45m0s, and 9 km over 0.75 h is
        // 12.00 km/h.
        waitFor("the day totals", () -> "3".equals(text(statistics, R.id.tv_times)));
        assertEquals("9.00km", text(statistics, R.id.tv_distance));
        assertEquals("0h45m0s", text(statistics, R.id.tv_time));
        assertEquals("12.00km/h", text(statistics, R.id.tv_speed));
        // Seven daily bars with today last: 5000 m today, nothing yesterday, 4000 m two days ago.
        assertEquals(7, days.getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(5000f, bar(days, 6), 0.01);
        assertEquals(0f, bar(days, 5), 0.01);
        assertEquals(4000f, bar(days, 4), 0.01);
        assertEquals(View.VISIBLE, days.getVisibility());

        CommonTabLayout tab = statistics.findViewById(R.id.tab);
        View month = tab.getTitleView(1);
        // Climbs from the title view to the child directly under the tab layout's container, which
        // is the view that takes the click.
        while (month.getParent().getParent() != tab)
        {
            month = (View) month.getParent();
        }
        month.performClick();
        // The month view adds the 15000 m trip: 4 trips and 24 km. 6300 s is 1h45m0s, and 24 /
        // 1.75 gives 13.71 km/h.
        waitFor("the month totals", () -> "4".equals(text(statistics, R.id.tv_times)));
        assertEquals("24.00km", text(statistics, R.id.tv_distance));
        assertEquals("1h45m0s", text(statistics, R.id.tv_time));
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals(View.GONE, days.getVisibility());
        assertEquals(12, months.getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals("13.71km/h", text(statistics, R.id.tv_speed));
        float[] expected = new float[12];
        expected[11] += 5000;
        // When today is the 1st or 2nd, two days ago falls in last month, so its bar index comes
        // from the month difference rather than a fixed 11.
        expected[11 - (int) ChronoUnit.MONTHS.between(YearMonth.from(today.minusDays(2)), YearMonth.from(today))] += 4000;
        // Two months ago is always bar index 9.
        expected[9] += 15000;
        for (int i = 0; i < 12; i++)
        {
            assertEquals("month bar " + i, expected[i], bar(months, i), 0.01);
        }
    }

    @Test
    public void statisticsAfterTheSessionExpiredLogInAgainAndShowTheTotals()
    {
        noTrips();
        trip("今天", LocalDate.now().atTime(0, 10), 600, "2500");
        String token = (String) SPUtils.get(app, "token", "");
        synchronized (Backend.class)
        {
            // Expiring the saved token makes the screen's first request fail. The totals then
            // appear only if the app logs in again, which also changes the saved token.
            Backend.state().tokens.get(token).addProperty("expires", 0L);
        }
        Activity statistics = launch(StatisticsActivity.class, new Intent());
        waitFor("the day totals", () -> "1".equals(text(statistics, R.id.tv_times)));
        // The 2500 m trip shows as "2.50km".
        assertEquals("2.50km", text(statistics, R.id.tv_distance));
        assertNotEquals(token, SPUtils.get(app, "token", ""));
    }
}
