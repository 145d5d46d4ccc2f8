package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.bravatro.bus.activity.ShiftListActivity;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.adapter.DateAdapter;
import com.rm.bus100.entity.WeekDate;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.MonthDateView;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The search from the home form through the pickers to the shift lists. */
public class SearchTest extends AppTest {

    /** Lets delayed work run (panels open after 250 ms, a pull closes 500 ms after its result). */
    static void later() throws InterruptedException {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settle();
    }

    static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The rows of a list (headers left out), each row's texts on one line. */
    static List<String> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) rows.add(texts(a.getView(i, null, list)).trim().replace('\n', ' '));
        return rows;
    }

    static int indexOf(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the result that a picker set back to the screen that opened it. */
    static void returnResult(Activity from, Activity picker) throws Exception {
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    static void touch(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list up past its end, as a finger does to load the next page. */
    private static void pullUp(View refreshLayout) {
        float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static void pullDown(View refreshLayout) {
        float x = refreshLayout.getWidth() / 2f;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10 + 40 * i, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 410, 0));
    }

    /** Scrolls to the month that shows the day, draws the screen (as a device does before the user can tap) and taps the day. */
    static void tapDay(Activity cal, LocalDate day) {
        tapDay(cal, day, false);
    }

    /** As tapDay; rightEdge taps the last pixel column of the day's cell instead of its middle. */
    static void tapDay(Activity cal, LocalDate day, boolean rightEdge) {
        for (int id : new int[] {R.id.monthDateView1, R.id.monthDateView2, R.id.monthDateView3}) {
            MonthDateView v = cal.findViewById(id);
            if (v.getmSelMonth() != day.getMonthValue() - 1 || v.getmSelYear() != day.getYear()) continue;
            ((View) v.getParent().getParent()).scrollTo(0, v.getTop());
            View root = cal.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            int cell = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
            float w = v.getWidth() / 7f, h = 70 * v.getResources().getDisplayMetrics().scaledDensity;
            touch(v, rightEdge ? (cell % 7 + 1) * w - 1 : (cell % 7) * w + w / 2, (cell / 7) * h + h / 2);
            return;
        }
        throw new AssertionError("no month shows " + day);
    }

    /** Fills the home form through the pickers' search boxes and the calendar, then queries. */
    private Activity openShifts(Activity main, String from, String to, int days) throws Exception {
        main.findViewById(R.id.ll_start).performClick();
        Activity start = next(main);
        ((EditText) start.findViewById(R.id.et_content)).setText(from);
        clickItem(start.findViewById(R.id.lv_search), 0);
        returnResult(main, start);
        main.findViewById(R.id.ll_daoda).performClick();
        Activity end = next(main);
        ((EditText) end.findViewById(R.id.et_content)).setText(to);
        clickItem(end.findViewById(R.id.lv_search), 0);
        returnResult(main, end);
        main.findViewById(R.id.tv_sendDate).performClick();
        Activity cal = next(main);
        tapDay(cal, LocalDate.now().plusDays(days));
        returnResult(main, cal);
        main.findViewById(R.id.btn_query).performClick();
        return next(main);
    }

    static String runId(String shiftNum, int days) {
        return shiftNum + "-" + LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    public void shiftList_pagesSortsFiltersChangesDayAndShowsTheStation() throws Exception {
        Store store = BusServer.store();
        // A day whose week (Monday to Sunday) on the date strip holds the next day too.
        int day = LocalDate.now().plusDays(1).getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 1;
        Activity shifts = openShifts(startApp(), "唐山", "天津", day);
        ListView list = shifts.findViewById(R.id.lv_train);
        // 17 departures, 15 a page: pulling up loads the rest.
        assertEquals(15, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("06:00"));
        list.setSelection(list.getCount() - 1);
        later();
        pullUp(shifts.findViewById(R.id.refresh_view));
        waitLoaded();
        assertEquals(17, rows(list).size());
        assertTrue(rows(list).get(16).startsWith("20:00"));

        // By price: the 35.00 line first, the two 40.00 departures last; by time again.
        shifts.findViewById(R.id.ll_price).performClick();
        List<String> rows = rows(list);
        assertTrue(rows.get(0).contains("¥35.00") && rows.get(15).contains("4101次") && rows.get(16).contains("4102次"));
        shifts.findViewById(R.id.ll_time).performClick();
        assertTrue(rows(list).get(3).contains("08:20") && rows(list).get(3).contains("4101次"));

        // 4102 sells out: a pull down shows it so. The filter: one station (and, by the panel's
        // "有票" switch, seats left only).
        Store.Run soldOut = store.run(runId("4102", day));
        int seats = soldOut.seats;
        soldOut.seats = 0;
        try {
            list.setSelection(0);
            later();
            pullDown(shifts.findViewById(R.id.refresh_view));
            later();
            View row = list.getAdapter().getView(1 + indexOf(list, "4102次"), null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_noTicket).getVisibility());
            shifts.findViewById(R.id.ll_screen).performClick();
            later();
            ListView stations = shifts.findViewById(R.id.lv_station);
            clickItem(stations, indexOf(stations, "唐山客运中心站"));
            shifts.findViewById(R.id.tv_ok).performClick();
            later();
            assertEquals(Arrays.asList("08:20 10:20 唐山客运中心站 天津 ¥40.00 4101次"), rows(list));
            assertEquals(View.GONE, shifts.findViewById(R.id.rl_filter_container).getVisibility());
        } finally {
            soldOut.seats = seats;
        }
        // The next day on the date strip keeps the filter; then afternoon departures only.
        GridView strip = (GridView) ((ViewGroup) shifts.findViewById(R.id.vf_flipper)).getChildAt(0);
        List<WeekDate> week = ((DateAdapter) strip.getAdapter()).getDates();
        int cell = 0;
        while (!week.get(cell).dateText.equals(LocalDate.now().plusDays(day + 1).toString())) cell++;
        clickItem(strip, cell);
        waitLoaded();
        assertEquals(2, rows(list).size());
        TextView title = shifts.findViewById(R.id.title_center_meun);
        assertEquals(StringUtils.toDisplayDate(LocalDate.now().plusDays(day + 1).toString()), title.getText().toString());
        shifts.findViewById(R.id.ll_screen).performClick();
        later();
        ListView times = shifts.findViewById(R.id.lv_time);
        clickItem(times, indexOf(times, "12:00-18:00"));
        shifts.findViewById(R.id.tv_ok).performClick();
        later();
        assertEquals(Arrays.asList("13:40 15:40 唐山客运中心站 天津 ¥40.00 4102次"), rows(list));

        // The departure station of a row on the map.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_start_station).performClick();
        View map = shifts.findViewById(R.id.rl_map_container);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertTrue(texts(map).contains("唐山客运公司"));
        assertTrue(texts(map).contains("唐山客运中心站"));
        // The popup that the map asks for carries the station.
        String popup = texts(((BusShiftActivity) shifts).getInfoWindow(null));
        assertTrue(popup.contains("唐山客运中心站") && popup.contains("车站地址:唐山市路北区新华道") && popup.contains("联系电话:0315-2801234"));
        // 后一天 steps from the day tapped on the strip.
        shifts.findViewById(R.id.title_right_menu).performClick();
        assertEquals(StringUtils.toDisplayDate(LocalDate.now().plusDays(day + 2).toString()), title.getText().toString());
    }

    /** A Saturday tapped at the right edge of the calendar (in the width's remainder past the 7th cell) is chosen. */
    @Test
    public void calendar_aSaturdayTappedAtTheRightEdgeIsChosen() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.tv_sendDate).performClick();
        Activity cal = next(main);
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        tapDay(cal, saturday, true);
        returnResult(main, cal);
        assertTrue(text(main, R.id.tv_sendDate).startsWith(saturday.format(DateTimeFormatter.ofPattern("MM月dd日"))));
    }

    @Test
    public void aDayWithoutShifts_showsTheEmptyState_andNoNetworkTheRetry() throws Exception {
        // The server sells 10 days ahead (today and 9 more): the 10th day after today has no departure.
        Activity shifts = openShifts(startApp(), "唐山", "天津", 10);
        assertEquals(View.VISIBLE, shifts.findViewById(R.id.rl_empty_view).getVisibility());
        assertEquals(0, rows(shifts.findViewById(R.id.lv_train)).size());

        // Without a network the error panel offers a retry, which loads the day once it is back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shifts.findViewById(R.id.title_left_menu).performClick();
        waitLoaded();
        assertEquals(View.VISIBLE, shifts.findViewById(R.id.rl_err_container).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        shifts.findViewById(R.id.btn_retry).performClick();
        waitLoaded();
        assertEquals(View.GONE, shifts.findViewById(R.id.rl_err_container).getVisibility());
        assertEquals(15, rows(shifts.findViewById(R.id.lv_train)).size());
    }

    @Test
    public void aShiftSoldOutMeanwhile_saysSoAndReloads() throws Exception {
        Activity shifts = openShifts(startApp(), "保定", "北京", 3);
        ListView list = shifts.findViewById(R.id.lv_train);
        Store.Run run = BusServer.store().run(runId("3101", 3));
        int seats = run.seats;
        run.seats = 0;
        try {
            list.getAdapter().getView(1, null, list).performClick();
            waitLoaded();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_all).performClick();
            waitLoaded();
            assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_noTicket).getVisibility());
        } finally {
            run.seats = seats;
        }
    }

    @Test
    public void recentRoutes_aSearchIsKeptAndRunsAgainFromTheHomeScreen() throws Exception {
        Activity main = startApp();
        openShifts(main, "济南", "青岛", 1).finish();
        // Back on the home screen the route is offered; it starts the search again (for today).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
        ViewGroup history = main.findViewById(R.id.ll_history);
        assertEquals("济南 → 青岛", texts(history.getChildAt(0)).trim().replaceAll("\\s+", " "));
        history.getChildAt(0).performClick();
        Activity again = next(main);
        assertEquals("济南 - 青岛", text(again, R.id.tv_line));
        assertTrue(text(again, R.id.title_center_meun).startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日"))));
        assertEquals(BusServer.store().runs("370100", "青岛", LocalDate.now()).size(), rows(again.findViewById(R.id.lv_train)).size());
    }

    @Test
    public void bravatroShiftList_changesDaySortsFiltersAndPages() throws Exception {
        Activity main = startApp();
        // The four extras with which the home form opens a shift list.
        Intent intent = new Intent(main, ShiftListActivity.class);
        intent.putExtra("cityId", "130200");
        intent.putExtra("cityName", "唐山");
        intent.putExtra("portName", "天津");
        intent.putExtra("sendDate", LocalDate.now().plusDays(4).toString());
        Activity shifts = launch(intent);
        settle();
        ListView list = shifts.findViewById(R.id.content_view);
        assertEquals(11, rows(list).size());
        // The 4th row (after the header) is the ad of AdvResults page3: its picture; a tap opens its page.
        ImageView ad = (ImageView) list.getAdapter().getView(4, null, list);
        waitFor(() -> ad.getDrawable() != null);
        list.performItemClick(ad, 4, 0);
        openedAd(shifts, "shifts-ad.html");
        assertTrue(rows(list).get(0).startsWith("06:00 4201次"));

        shifts.findViewById(R.id.time_right_menu).performClick();
        waitLoaded();
        assertEquals(LocalDate.now().plusDays(5).toString(), text(shifts, R.id.time_center_meun));
        assertEquals(11, rows(list).size());

        // Dearest first on the second tap of 价格; 时间 back to the earliest first.
        shifts.findViewById(R.id.activity_shift_list_filter_price).performClick();
        shifts.findViewById(R.id.activity_shift_list_filter_price).performClick();
        assertTrue(rows(list).get(0).contains("¥40.00"));
        shifts.findViewById(R.id.activity_shift_list_filter_time).performClick();
        shifts.findViewById(R.id.activity_shift_list_filter_time).performClick();
        assertTrue(rows(list).get(0).startsWith("06:00"));

        list.setSelection(list.getCount() - 1);
        later();
        pullUp(shifts.findViewById(R.id.refresh_view));
        settle();
        assertEquals(18, rows(list).size());

        shifts.findViewById(R.id.activity_shift_list_filter_filter).performClick();
        later();
        ListView stations = shifts.findViewById(R.id.lv_station);
        clickItem(stations, indexOf(stations, "唐山客运中心站"));
        shifts.findViewById(R.id.tv_ok).performClick();
        later();
        assertEquals(3, rows(list).size());
        assertTrue(rows(list).get(0).contains("4101次") && rows(list).get(1).contains("4102次") && rows(list).get(2).isEmpty());
    }
}
