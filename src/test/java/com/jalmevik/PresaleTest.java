/*
 * Exercises the presale ticket flow from the promotions tab: a member with stored passengers is
 * logged in, the presale home opens a fill form, and the form is completed through a city picker,
 * a station loader, a time-window dialog, a calendar and a passenger screen. Submitting makes the
 * server create a presale order and open the pay screen, whose orderNo extra is used to read that
 * order back from the store. Later steps reopen the presale list, open its single order's detail
 * and cancel or give it up, checking the order's state and refund flag in the store. The helpers
 * each open a screen with next and bring its result back with returnResult.
 */
package com.jalmevik;

import static com.jalmevik.SearchTest.clickItem;
import static com.jalmevik.SearchTest.returnResult;
import static com.jalmevik.SearchTest.tapDay;
import static com.jalmevik.SearchTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.RobFillTicketActivity;
import com.rm.bus100.activity.RobTicketHomeActivity;
import com.rm.bus100.view.RangeSeekbar;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PresaleTest extends AppTest {

    /** A member with stored passengers, logged in as the login screen leaves it. */
    private static Store.Member member(String mobile, String... passengers) {
        Store.Member mb = loggedIn(mobile);
        for (String name : passengers) {
            Store.Friend fr = new Store.Friend();
            fr.mfId = "F" + BusServer.store().nextId();
            fr.mfName = name;
            // Certificate numbers end in the friend id's number modulo 1,000,000, padded to six
            // digits, e.g. F42 → 110101199001000042, so each passenger's differs.
            fr.mfCertNo = String.format("110101199001%06d", Integer.parseInt(fr.mfId.substring(1)) % 1000000);
            fr.mfMobile = "";
            fr.mfCertType = "1";
            mb.friends.put(fr.mfId, fr);
        }
        return mb;
    }

    /** From the main screen: the promotions tab, its presale menu entry. */
    private Activity presaleHome(Activity main) throws Exception {
        main.findViewById(R.id.rb_huodong).performClick();
        // The grid fills once the tab's content arrives, so wait until its adapter is set.
        waitFor(() -> main.findViewById(R.id.gv_content) != null
                && ((AdapterView<?>) main.findViewById(R.id.gv_content)).getAdapter() != null);
        // The first grid entry is the presale menu entry.
        clickItem((AdapterView<?>) main.findViewById(R.id.gv_content), 0);
        Activity home = next(main);
        assertTrue(home instanceof RobTicketHomeActivity);
        return home;
    }

    /** Picks an entry through a city screen's search box. */
    private void pick(Activity form, int entry, String search) throws Exception {
        form.findViewById(entry).performClick();
        Activity picker = next(form);
        ((EditText) picker.findViewById(R.id.et_content)).setText(search);
        // Lets the search filter the list before its first match is picked.
        settle();
        clickItem((ListView) picker.findViewById(R.id.lv_search), 0);
        returnResult(form, picker);
    }

    /** Loads the stations of the form's route (all are chosen at first). */
    private static void stations(Activity fill) throws Exception {
        fill.findViewById(R.id.ll_station).performClick();
        // Stations are fetched from the server; all are ticked once the label shows the
        // all-stations text.
        waitFor(() -> text(fill, R.id.tv_station).equals("全部车站"));
    }

    /** Opens the passenger screen, ticks the first n passengers and confirms. */
    private void riders(Activity fill, int n) throws Exception {
        fill.findViewById(R.id.ll_rider).performClick();
        Activity riders = next(fill);
        ListView list = riders.findViewById(R.id.listview);
        // Passengers come from the member's stored friends and load asynchronously.
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < n; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).performClick();
        }
        riders.findViewById(R.id.btn_ok).performClick();
        returnResult(fill, riders);
    }

    /** Submits the form; the server's reply opens the pay screen for the new order, which is returned. */
    private Store.Order submit(Activity fill) throws Exception {
        fill.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
        Activity pay = next(fill);
        assertTrue(pay instanceof PayHomeActivity);
        // The pay screen's orderNo extra is the new order's id in the store.
        return BusServer.store().orders.get(pay.getIntent().getStringExtra("orderNo"));
    }

    /** Opens the detail of the list's only order. */
    private Activity detail(Activity home) throws Exception {
        ListView list = home.findViewById(R.id.lv_rob_list);
        // Each test uses a new member, so the list holds exactly the one order.
        waitFor(() -> list.getAdapter().getCount() == 1);
        clickItem(list, 0);
        Activity detail = next(home);
        // The detail's container is shown only once its data has loaded.
        waitFor(() -> detail.findViewById(R.id.rl_container).isShown());
        return detail;
    }

    @Test
    public void createdOrderOpensPayIsListedAndCancelled() throws Exception {
        Store.Member mb = member("13900090001", "张三", "李四");
        Activity main = startApp();
        Activity home = presaleHome(main);
        home.findViewById(R.id.btn_add).performClick();
        Activity fill = next(home);
        assertTrue(fill instanceof RobFillTicketActivity);
        fill.findViewById(R.id.tv_protocol).performClick(); // the protocol that came with the list
        assertEquals("抢票服务协议", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        pick(fill, R.id.ll_start, "jinan");
        pick(fill, R.id.ll_end, "qingdao");
        stations(fill);
        // 济南-青岛 leaves at 07:40, 11:00 and 23:30: two inside the first window 5:00-23:00
        assertEquals("2班", text(fill, R.id.tv_banci));
        fill.findViewById(R.id.ll_station).performClick(); // the loaded stations, all ticked
        settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView rows = chooser.findViewById(R.id.nslv_stations);
        // The chooser lists the all-stations row and the route's one station.
        assertEquals("全部车站济南长途汽车总站", texts(rows).replace("\n", ""));
        chooser.findViewById(R.id.confirm_time).performClick();
        fill.findViewById(R.id.ll_start_time).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        RangeSeekbar bar = window.findViewById(R.id.seekbar);
        // x starts at the bar's 16 dp edge; with the next line, a 376 px bar at density 1 gives 16
        // + 344 × 5 / 18 ≈ 111.6 px.
        float x = 16 * bar.getResources().getDisplayMetrics().density;
        x += (bar.getWidth() - 2 * x) * 5 / 18; // the mark 10:00 moves the left cursor there
        // Down then up at the same spot is a tap on that mark.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        window.findViewById(R.id.confirm_time).performClick();
        assertEquals("10:00--23:00", text(fill, R.id.tv_time));
        // Only the 11:00 departure is left inside 10:00–23:00.
        assertEquals("1班", text(fill, R.id.tv_banci));

        fill.findViewById(R.id.ll_start_date).performClick();
        Activity cal = next(fill);
        LocalDate day = LocalDate.now().plusDays(3);
        tapDay(cal, day);
        returnResult(fill, cal);
        riders(fill, 2);
        assertEquals("张三、李四", text(fill, R.id.tv_rider));
        // Two passengers at 120.00 each; the order's amount is 24000 cents.
        assertEquals("240.00", text(fill, R.id.tv_total_price));

        Store.Order o = submit(fill);
        // Presale orders get PS-prefixed ids and belong to the logged-in member.
        assertTrue(o.presale && o.orderId.startsWith("PS") && o.mId.equals(mb.mId));
        assertEquals(0, o.state);
        assertEquals(day.toString(), o.sendDate);
        assertEquals("S370101", o.startStationIds);
        assertEquals("青岛", o.endPortName);
        // The window is stored as separate start and end times.
        assertEquals("10:00-23:00", o.startSendTime + "-" + o.endSendTime);
        assertEquals(2, o.tickets.size());
        assertEquals(24000, o.amount);

        // the list shows it unpaid; its detail offers cancelling
        home = presaleHome(main);
        Activity detail = detail(home);
        assertTrue(texts(home).contains("待支付"));
        assertTrue(texts(detail).contains(o.orderId));
        detail.findViewById(R.id.f_order_detail_opt_cancel_or_pay).performClick();
        // btn_all confirms the cancel; the store then marks the order state 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();
        waitFor(detail::isFinishing);
        assertEquals(5, o.state);
    }

    @Test
    public void paidOrderIsGivenUp() throws Exception {
        member("13900090002", "张三");
        Activity main = startApp();
        Activity home = presaleHome(main);
        home.findViewById(R.id.btn_add).performClick();
        Activity fill = next(home);
        stations(fill);
        riders(fill, 1);
        Store.Order o = submit(fill);
        o.state = 4; // paid, and a ticket was got (only a test may set this)

        home = presaleHome(main);
        Activity detail = detail(home);
        assertTrue(texts(home).contains("出票成功"));
        // Giving up a paid order cancels it and refunds it in the store.
        detail.findViewById(R.id.tv_give_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();
        waitFor(detail::isFinishing);
        assertEquals(5, o.state);
        assertTrue(o.refunded);
        // the list (told by the detail screen) reloads and shows it refunded
        Activity list = home;
        waitFor(() -> texts(list).contains("已退款"));
    }

    @Test
    public void noPassengerAndAFourthAreRefused() throws Exception {
        // Four stored passengers, one more than the limit.
        Store.Member mb = member("13900090003", "张三", "李四", "王五", "赵六");
        Activity home = presaleHome(startApp());
        home.findViewById(R.id.btn_add).performClick();
        Activity fill = next(home);
        stations(fill);
        // no passenger: the submit button stays off and nothing is sent
        fill.findViewById(R.id.tv_submit).performClick();
        settle();
        assertFalse(fill.findViewById(R.id.tv_submit).isEnabled());
        assertNull(shadowOf(fill).peekNextStartedActivity());

        // at most three passengers: a fourth tick is undone
        fill.findViewById(R.id.ll_rider).performClick();
        Activity riders = next(fill);
        ListView list = riders.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Ticks all four; the fourth tick shows the over-limit toast and is undone.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).performClick();
        }
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("超过限制人数"));
        assertFalse(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.checkbox)).isChecked());
        riders.findViewById(R.id.btn_ok).performClick();
        returnResult(fill, riders);
        // The form keeps the three accepted names, joined by 、.
        assertEquals(3, text(fill, R.id.tv_rider).split("、").length);
        // No order was created for this member.
        for (Store.Order o : BusServer.store().orders.values()) assertFalse(o.mId.equals(mb.mId));
    }

    /** Riders picked before the stations load give a total of 0, not a parse of the unset price. */
    @Test
    public void ridersPickedBeforeTheStationsGiveATotalOfZero() throws Exception {
        member("13900090004", "张三");
        Activity home = presaleHome(startApp());
        home.findViewById(R.id.btn_add).performClick();
        Activity fill = next(home);
        // Passengers are picked without loading stations, so no price is known yet.
        riders(fill, 1);
        assertFalse(fill.isFinishing());
        assertEquals("张三", text(fill, R.id.tv_rider));
        // The total falls back to 0.00 and submit stays disabled.
        assertEquals("0.00", text(fill, R.id.tv_total_price));
        assertFalse(fill.findViewById(R.id.tv_submit).isEnabled());
    }
}
