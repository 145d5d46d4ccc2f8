/*
 * Drives the home search form with SearchTest's static helpers: open a picker, fill it, hand its
 * result back with returnResult, then read the form. The location property and the config flag are
 * set once for the class in locatedAndServerRoutes and undone in restore. They must be in place
 * before startApp, because the app reads both at start. Expected rows and counts come from the
 * BusServer store.
 */
package com.jalmevik;

import static com.jalmevik.SearchTest.clickItem;
import static com.jalmevik.SearchTest.indexOf;
import static com.jalmevik.SearchTest.later;
import static com.jalmevik.SearchTest.returnResult;
import static com.jalmevik.SearchTest.rows;
import static com.jalmevik.SearchTest.runId;
import static com.jalmevik.SearchTest.tapDay;
import static com.jalmevik.SearchTest.text;
import static com.jalmevik.SearchTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.BusShiftActivity;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home form on a device located in 石家庄, with the server's config asking for the
 * member's routes (history_orders) instead of the local query history. Both are read at the app's
 * start, so they are set for the whole class.
 */
public class SearchHomeTest extends AppTest {

    @BeforeClass
    public static void locatedAndServerRoutes() {
        System.setProperty("standin.location", "38.04,114.51,河北,石家庄市,130100");
        // The store's init map is shared by every test class, which is why restore puts the value
        // back.
        BusServer.store().data.init.put("showBlankType", "0");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("standin.location");
        // Resets the flag to "1" for the classes that run later.
        BusServer.store().data.init.put("showBlankType", "1");
    }

    @Test
    public void searchThroughThePickers_listsTheServersShiftsForThatRouteAndDay() throws Exception {
        Activity main = startApp();
        // The located place is the start, and the located province opens the place list.
        assertEquals("石家庄", text(main, R.id.tv_starting));
        // No destination yet: the form says so and opens nothing.
        main.findViewById(R.id.btn_query).performClick();
        // The toast's view texts, trimmed, must be the no-destination message.
        assertEquals("请选择到达地", texts(ShadowToast.getLatestToast().getView()).trim());
        // Null means the query click started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ll_start).performClick();
        Activity start = next(main);
        ListView places = start.findViewById(R.id.lv_city);
        assertEquals("石家庄", text(start, R.id.tv_current_city));
        assertTrue(texts(start.findViewById(R.id.gv_hot)).contains("济南"));
        // Letter headers followed by their places, sorted by initial, for the located province.
        assertEquals(Arrays.asList("B", "保定", "S", "石家庄", "T", "唐山"), rows(places));
        // Another province through the filter panel.
        start.findViewById(R.id.ll_filter).performClick();
        // Idles long enough for the delayed filter panel to open.
        later();
        ListView provinces = start.findViewById(R.id.nslv_province);
        clickItem(provinces, indexOf(provinces, "山东"));
        later();
        assertEquals(Arrays.asList("J", "济南", "Q", "青岛"), rows(places));
        // All places, and a letter of the side bar scrolls to its section.
        start.findViewById(R.id.ll_all).performClick();
        View sideBar = start.findViewById(R.id.sb_char);
        // A touch two pixels above the side bar's bottom hits the last letter, so the list scrolls
        // past its top.
        touch(sideBar, sideBar.getWidth() / 2f, sideBar.getHeight() - 2);
        settle();
        assertTrue(places.getFirstVisiblePosition() > 0);
        assertTrue(texts(places).contains("唐山"));
        // Search by pinyin initials.
        ((EditText) start.findViewById(R.id.et_content)).setText("bd");
        ListView found = start.findViewById(R.id.lv_search);
        // "bd" matches 保定 by its pinyin initials only.
        assertEquals(Arrays.asList("保定"), rows(found));
        clickItem(found, 0);
        // Asserts the picker is finishing, then delivers its result intent to main.
        returnResult(main, start);
        assertEquals("保定", text(main, R.id.tv_starting));

        // The destinations from 保定, hot ones and by initial; search by pinyin.
        main.findViewById(R.id.ll_daoda).performClick();
        Activity end = next(main);
        assertTrue(texts(end.findViewById(R.id.gv_history)).contains("北京"));
        assertEquals(Arrays.asList("B", "北京"), rows(end.findViewById(R.id.lv_city)));
        ((EditText) end.findViewById(R.id.et_content)).setText("beij");
        // The first match for "beij" is 北京.
        clickItem(end.findViewById(R.id.lv_search), 0);
        returnResult(main, end);
        assertEquals("北京", text(main, R.id.tv_destination));

        // The day after tomorrow from the calendar.
        LocalDate day = LocalDate.now().plusDays(2);
        main.findViewById(R.id.tv_sendDate).performClick();
        Activity cal = next(main);
        tapDay(cal, day);
        returnResult(main, cal);
        // The form shows the chosen day as MM月dd日 at the start of its text.
        assertTrue(text(main, R.id.tv_sendDate).startsWith(day.format(DateTimeFormatter.ofPattern("MM月dd日"))));

        main.findViewById(R.id.btn_query).performClick();
        Activity shifts = next(main);
        assertEquals(BusShiftActivity.class, shifts.getClass());
        assertEquals("保定 - 北京", text(shifts, R.id.tv_line));
        List<String> rows = rows(shifts.findViewById(R.id.lv_train));
        // The row count must equal the store's runs for this route and day.
        assertEquals(BusServer.store().runs("130600", "北京", day).size(), rows.size());
        // Rows come in departure-time order, each row's texts joined by spaces.
        assertEquals(Arrays.asList("07:00 09:30 保定客运中心站 北京 ¥55.00 3101次", "12:00 14:30 保定客运中心站 北京 ¥55.00 3102次",
                "18:00 20:30 保定客运中心站 北京 ¥55.00 3103次"), rows);
    }

    @Test
    public void aMembersRoutesComeFromTheServerAndRunTheSearch() throws Exception {
        Store store = BusServer.store();
        Store.Member member = store.addMember("13900000401", "pass401");
        Store.Order order = new Store.Order();
        order.orderId = "H" + store.nextId();
        order.mId = member.mId;
        // The run id is the shift number plus tomorrow's date in basic ISO form, which ties the
        // hand-made order to a real run.
        order.run = store.run(runId("6101", 1));
        store.orders.put(order.orderId, order);
        // Set before startApp so that the home screen requests this member's routes from the
        // server.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserMid(member.mId);

        Activity main = startApp();
        ViewGroup history = main.findViewById(R.id.ll_history);
        // The first route row, with whitespace collapsed to single spaces.
        assertEquals("青岛 → 济南", texts(history.getChildAt(0)).trim().replaceAll("\\s+", " "));
        history.getChildAt(0).performClick();
        // Tapping the route starts the search for that line.
        assertEquals("青岛 - 济南", text(next(main), R.id.tv_line));
    }
}
