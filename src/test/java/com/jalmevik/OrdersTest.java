/*
 * Tests the app's order and trip screens end to end against the BusServer test server: the two
 * sets of order lists, look-up by SMS code, the two detail screens, cancelling, deleting,
 * refunding, changing shift, the trips tab with today's e-tickets, and what follows a payment.
 * order() makes each order through the server's own confirm_order service, using call() and its
 * encrypted wire format, so seats and state are set as the app would see them; paid() then sets
 * the state directly in the store. The tests drive screens by view id, then read Store objects the
 * server has changed, so each assertion checks what the server did after a screen action.
 */
package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.activity.OrderListActivity;
import com.bravatro.bus.activity.ShiftListActivity;
import com.bravatro.bus.fragment.OrderOfAllFragment;
import com.bravatro.bus.fragment.OrderOfNoPayFragment;
import com.bravatro.bus.fragment.OrderOfNoTravelFragment;
import com.garrefen.paysdk.activity.PayResultActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.activity.WayMapActivity;
import com.rm.bus100.fragment.AllOrderFragment;
import com.rm.bus100.fragment.AllOrderNoyPayFragment;
import com.rm.bus100.fragment.AllunTravleOrderFragment;
import com.rm.bus100.view.PullToRefreshLayout;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Orders and trips: lists, look-up, detail, cancel, delete, refund, change, trips, today's e-tickets. */
public class OrdersTest extends AppTest {

    // ---- preconditions: a logged-in member and his orders

    /** An unpaid order made by the server's own confirm_order: shift shiftNum in days days, a ticket per name. */
    static Store.Order order(Store.Member m, String shiftNum, int days, String... names) throws Exception {
        // Builds the passenger JSON array by hand: each cert number is the fixed prefix followed
        // by the passenger's index, and only the first passenger is insured (insureStatus 1). For
        // two names the numbers end in ...0100 followed by 0, then by 1.
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            ps.append(i > 0 ? "," : "").append("{\"tckName\":\"").append(names[i]).append("\",\"certNO\":\"1101011990010100")
                    .append(i).append("\",\"certType\":\"1\",\"tckType\":\"全票\",\"insureStatus\":\"").append(i == 0 ? 1 : 0).append("\"}");
        }
        // A shift id is the shift number, a dash and the departure date as yyyyMMdd counted from
        // the store's today; shift 1101 with days 3 is 1101 followed by the date three days after
        // today.
        String shiftId = shiftNum + "-" + BusServer.store().today().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonObject r = call("order/confirm_order", "&mId=" + m.mId + "&shiftId=" + shiftId + "&passenger=[" + ps + "]");
        // The whole reply is the failure message, so a refused order shows the server's reason.
        assertEquals(r.toString(), 1, r.get("is_success").getAsInt());
        // Returns the Order held in the store's orders map, so changes the server makes later can
        // be read through it.
        return BusServer.store().orders.get(r.getAsJsonObject("response").get("orderId").getAsString());
    }

    /** An order set paid: only test code does this (the payment stand-in never pays). */
    static Store.Order paid(Store.Order o) {
        // Tests below treat state 4 as paid; the cancel test expects 5 after cancelling and the
        // payment test sets 1.
        o.state = 4;
        return o;
    }

    /**
     * Seat numbers are held as strings, so they are parsed to compare with a run's taken set of
     * ints.
     */
    static int seat(Store.Order o, int ticket) {
        return Integer.parseInt(o.tickets.get(ticket).seatNO);
    }

    /** Calls a service of the stand-in server over its wire format; returns the decrypted payload. */
    static JsonObject call(String service, String query) throws Exception {
        // Posts to the interface endpoint under api.baseUrl, with the service named in the URL.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.baseUrl")
                + "/service-mobile/interface?service=" + service).openConnection();
        // With output enabled, writing the body makes the connection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The query is encrypted with BusServer's cipher, URL-encoded and sent as the single
            // form field param.
            out.write(("param=" + URLEncoder.encode(BusServer.encrypt(query), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply's result field holds the encrypted payload; it is decrypted and parsed again,
        // so callers read is_success and response directly.
        return new Gson().fromJson(BusServer.decrypt(new Gson().fromJson(body, JsonObject.class).get("result").getAsString()), JsonObject.class);
    }

    // ---- screen helpers

    /** Opens an entry of the main screen's "mine" tab. */
    private Activity mine(Activity main, int entry) throws Exception {
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(entry).performClick();
        return next(main);
    }

    /**
     * Returns the view of the first fragment of the given class held by the support fragment
     * manager; the test fails, naming the class, if there is none.
     */
    private static View page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The list row that shows the text, or null. */
    private static View row(ListView list, String text) {
        // Only the list's current child views are searched, so a row not laid out yet returns null
        // and callers wait on that.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The page of a pager that shows the text. */
    private static View pageOf(ViewGroup pager, String text) {
        // Searches only the pager's current child views, so only pages the pager has already built
        // can match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(text)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + text);
    }

    private static ListView list(View parent, int id) {
        return (ListView) parent.findViewById(id);
    }

    private static Dialog dialog() throws InterruptedException {
        // settle() runs first so a dialog that a tap has scheduled is showing before the latest
        // one is taken.
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits as AppTest.waitFrames: the screens here lay out while their replies come in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFrames(condition);
    }

    // ---- jobs

    @Test
    public void theListsShowTheMembersOrdersByState_andPullToRefreshShowsChanges() throws Exception {
        Store.Member m = loggedIn("13900000711");
        // One paid order and one unpaid, on different shifts and days, so each tab's filter is
        // checked by which order id it holds.
        Store.Order paid = paid(order(m, "1101", 3, "张三", "李四"));
        Store.Order unpaid = order(m, "1201", 4, "王五");
        Activity main = startApp();

        Activity orders = mine(main, R.id.tv_mine_orders);
        assertEquals(MyNewOrderActivity.class, orders.getClass());
        String all = texts(page(orders, AllOrderFragment.class));
        assertTrue(all, all.contains(unpaid.orderId) && all.contains("等待支付") && all.contains(paid.orderId) && all.contains("购票成功"));
        String noPay = texts(page(orders, AllOrderNoyPayFragment.class));
        assertTrue(noPay, noPay.contains(unpaid.orderId) && !noPay.contains(paid.orderId));
        String unTravelled = texts(page(orders, AllunTravleOrderFragment.class));
        assertTrue(unTravelled, unTravelled.contains(paid.orderId) && !unTravelled.contains(unpaid.orderId));

        // An order paid meanwhile shows as paid when the list is pulled down.
        paid(unpaid);
        ((PullToRefreshLayout) page(orders, AllOrderFragment.class).findViewById(R.id.refresh_view)).autoRefresh();
        // After autoRefresh the server is asked again; the row is found by order id and waited on
        // until it shows the new state.
        ListView rows = list(page(orders, AllOrderFragment.class), R.id.content_view);
        waitFor(() -> texts(row(rows, unpaid.orderId)).contains("购票成功"));
        // A third, unpaid order on shift 1301 is made after the first screens are checked and
        // shows up in the second list screens.
        order(m, "1301", 5, "赵六");

        // The second set of list screens.
        Activity list = mine(main, R.id.tv_mine_order_list);
        assertEquals(OrderListActivity.class, list.getClass());
        String all2 = texts(page(list, OrderOfAllFragment.class));
        // These screens are checked by route text; in these tests shift 1101 shows the route to
        // 天津, 1201 to 保定 and 1301 to 石家庄, and the unpaid third order must show as awaiting
        // payment.
        assertTrue(all2, all2.contains("北京 - > 石家庄") && all2.contains("待支付") && all2.contains("北京 - > 保定") && all2.contains("购票成功"));
        String noPay2 = texts(page(list, OrderOfNoPayFragment.class));
        assertTrue(noPay2, noPay2.contains("北京 - > 石家庄") && !noPay2.contains("北京 - > 天津"));
        String noTravel2 = texts(page(list, OrderOfNoTravelFragment.class));
        // Not travelled holds the two paid orders (1101, and 1201 paid meanwhile), not the unpaid
        // 1301.
        assertTrue(noTravel2, noTravel2.contains("北京 - > 天津") && noTravel2.contains("北京 - > 保定") && !noTravel2.contains("北京 - > 石家庄"));
    }

    /** The not-travelled tab lists the trips by departure, the nearest first, even weeks apart. */
    @Test
    public void theNotTravelledTabListsTheNearestTripFirst() throws Exception {
        Store.Member m = loggedIn("13900000721");
        // The order 40 days out is made before the one 2 days out, so creation order and departure
        // order differ and only a sort by departure passes.
        paid(order(m, "1201", 40, "王五"));
        paid(order(m, "1101", 2, "张三"));
        Activity list = mine(startApp(), R.id.tv_mine_order_list);
        String noTravel = texts(page(list, OrderOfNoTravelFragment.class));
        int near = noTravel.indexOf("北京 - > 天津");
        // The nearer trip's route must appear in the tab's text before the farther one's.
        assertTrue(noTravel, near >= 0 && near < noTravel.indexOf("北京 - > 保定"));
    }

    @Test
    public void ordersAreLookedUpByPhoneAndSmsCode() throws Exception {
        // The member is only added, not logged in, so the look-up screen is used logged out.
        Store.Member m = BusServer.store().addMember("13900000712", "abc123");
        Store.Order o = order(m, "1101", 3, "张三");
        Activity query = mine(startApp(), R.id.tv_mine_query);
        ((android.widget.EditText) query.findViewById(R.id.edt_order_query_phone)).setText(m.mobile);
        query.findViewById(R.id.btn_order_query_obtain).performClick();
        // The code is in the server's smsCodes map once the request has reached the server.
        waitFor(() -> BusServer.store().smsCodes.containsKey(m.mobile));

        // A wrong code is refused by the server and the screen stays.
        ((android.widget.EditText) query.findViewById(R.id.edt_order_query_pwd)).setText("000000".equals(BusServer.store().smsCodes.get(m.mobile)) ? "111111" : "000000");
        query.findViewById(R.id.btn_order_query).performClick();
        waitFor(() -> toast().contains("验证码错误"));
        assertFalse(query.isFinishing());

        ((android.widget.EditText) query.findViewById(R.id.edt_order_query_pwd)).setText(BusServer.store().smsCodes.get(m.mobile));
        query.findViewById(R.id.btn_order_query).performClick();
        waitFor(() -> query.isFinishing());
        Activity my = next(query);
        assertEquals(MyOrderActivity.class, my.getClass());
        waitFor(() -> texts(my).contains(o.orderId));
    }

    @Test
    public void theDetailShowsEachPassengersTicket() throws Exception {
        Store.Member m = loggedIn("13900000713");
        Store.Order o = paid(order(m, "1101", 3, "张三", "李四"));
        Activity orders = mine(startApp(), R.id.tv_mine_orders);
        ListView rows = list(page(orders, AllOrderFragment.class), R.id.content_view);
        // The row is found by order id and its position read from the view, so the test does not
        // depend on the list's order.
        rows.performItemClick(row(rows, o.orderId), rows.getPositionForView(row(rows, o.orderId)), 0);
        Activity detail = next(orders);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        waitFor(() -> texts(detail).contains("李四"));
        // The ad slot shows its picture; a tap opens its page.
        ImageView ad = detail.findViewById(R.id.adv);
        // The ad image arrives later; the tap waits until it is set.
        waitFor(() -> ad.getDrawable() != null);
        ad.performClick();
        openedAd(detail, "order-ad.html");

        // One page per passenger: name, seat, gate (the station's, data.json), ticket number and QR code.
        String gate = BusServer.store().station(o.run.route.station).gate;
        View first = null;
        for (Store.Ticket t : o.tickets) {
            View page = pageOf((ViewGroup) detail.findViewById(R.id.slding_vp), t.tckName);
            assertTrue(texts(page), texts(page).contains(t.seatNO) && texts(page).contains(gate) && texts(page).contains(t.tckNo));
            assertNotNull(((ImageView) page.findViewById(R.id.f_order_detail_ticket_qr_code)).getDrawable());
            // The first passenger's page is kept for the insurance and station taps below.
            first = first == null ? page : first;
        }
        // The ticket password shows on a tap; the price detail pops up.
        detail.findViewById(R.id.fragment_order_detail_pwd_tv).performClick();
        assertTrue(texts(detail).contains("取票密码：" + o.tckPassword));
        detail.findViewById(R.id.fragment_order_detail_cost_tv).performClick();
        // The price detail is a popup window, not a dialog, so its content comes from the
        // application shadow's latest popup; it is dismissed before the next tap.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> texts(popup).contains("票价明细"));
        String prices = texts(popup);
        assertTrue(prices, prices.contains("实付金额") && prices.contains("票价明细") && prices.contains("服务费") && prices.contains("保险"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The insurance of the first passenger.
        first.findViewById(R.id.f_order_detail_order_insure_detail).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("平安保险"));
        // dialog() settles again and returns the same latest dialog, the insurance one, which is
        // closed here.
        dialog().dismiss();
        // The station on its map.
        first.findViewById(R.id.f_order_detail_order_station).performClick();
        Activity map = next(detail);
        assertEquals(WayMapActivity.class, map.getClass());
        assertTrue(texts(map).contains("赵公口客运站"));

        // The same from the trips tab, in the other detail screen.
        Activity main = startApp();
        main.findViewById(R.id.rb_travel).performClick();
        ListView trips = list(main.findViewById(R.id.fl_content), R.id.content_view);
        waitFor(() -> row(trips, "赵公口客运站") != null);
        trips.performItemClick(row(trips, "赵公口客运站"), trips.getPositionForView(row(trips, "赵公口客运站")), 0);
        Activity travel = next(main);
        assertEquals(TravelDetailActivity.class, travel.getClass());
        for (Store.Ticket t : o.tickets) {
            View page = pageOf((ViewGroup) travel.findViewById(R.id.vp_pager), t.tckName);
            // This screen puts the seat number on the line after its label, hence the newline.
            assertTrue(texts(page), texts(page).contains("座位号\n" + t.seatNO) && texts(page).contains(gate));
            assertNotNull(((ImageView) page.findViewById(R.id.f_order_detail_ticket_qr_code)).getDrawable());
        }
        // The ticket password is masked until the eye button is tapped.
        assertTrue(texts(travel).contains("******"));
        travel.findViewById(R.id.iv_watch).performClick();
        assertTrue(texts(travel).contains(o.tckPassword));
    }

    @Test
    public void anUnpaidOrderIsCancelled_itsSeatsReleased() throws Exception {
        Store.Member m = loggedIn("13900000714");
        Store.Order o = order(m, "1201", 4, "王五");
        int seat = Integer.parseInt(o.tickets.get(0).seatNO);
        // confirm_order has already taken the ticket's seat on the run; cancelling must give it
        // back.
        assertTrue(o.run.taken.contains(seat));
        Activity orders = mine(startApp(), R.id.tv_mine_orders);
        ListView rows = list(page(orders, AllOrderFragment.class), R.id.content_view);
        row(rows, o.orderId).findViewById(R.id.tv_btn_cancel).performClick();
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定取消订单?"));
        confirm.findViewById(R.id.submit).performClick();
        // The row leaving the all-orders list marks the cancel as done; state 5 and the freed seat
        // are then checked in the store.
        waitFor(() -> !texts(page(orders, AllOrderFragment.class)).contains(o.orderId));
        assertEquals(5, o.state);
        assertFalse(o.run.taken.contains(seat));
    }

    @Test
    public void aFinishedOrderIsDeletedByALongPress_anOpenOneIsNot() throws Exception {
        Store.Member m = loggedIn("13900000715");
        Store.Order done = paid(order(m, "1101", 3, "张三"));
        // The paid order's only ticket is refunded through the server's own service, which makes
        // it a finished order that may be deleted.
        String seatNos = "&seatNos=" + done.tickets.get(0).seatNO;
        assertEquals(1, call("order/refund_all_confirm", "&mId=" + m.mId + "&orderId=" + done.orderId + seatNos).get("is_success").getAsInt());
        Store.Order open = order(m, "1201", 4, "王五");
        Activity orders = mine(startApp(), R.id.tv_mine_orders);
        ListView rows = list(page(orders, AllOrderFragment.class), R.id.content_view);

        // A long press on the unpaid order is refused with a toast, and the order is not marked
        // deleted.
        row(rows, open.orderId).performLongClick();
        waitFor(() -> toast().contains("该订单不能删除"));
        assertFalse(open.deleted);

        View finished = row(rows, done.orderId);
        // The finished row states that one ticket was refunded.
        assertTrue(texts(finished).contains("已退票1张"));
        finished.performLongClick();
        waitFor(() -> !texts(page(orders, AllOrderFragment.class)).contains(done.orderId));
        assertTrue(done.deleted);
    }

    @Test
    public void twoOfThreeTicketsAreRefundedWithTheServersFee() throws Exception {
        Store.Member m = loggedIn("13900000716");
        Store.Order o = paid(order(m, "1101", 3, "张三", "李四", "赵六"));
        Activity main = startApp();
        main.findViewById(R.id.rb_travel).performClick();
        ListView trips = list(main.findViewById(R.id.fl_content), R.id.content_view);
        waitFor(() -> row(trips, "赵公口客运站") != null);
        trips.performItemClick(row(trips, "赵公口客运站"), trips.getPositionForView(row(trips, "赵公口客运站")), 0);
        Activity detail = next(main);
        assertEquals(TravelDetailActivity.class, detail.getClass());
        // A page swiped away and back is the page built before, not a new copy.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_pager);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // One OrderDetailFragment per passenger, three in all: swiping to the last page and back
        // added none.
        assertEquals(3, ((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.rm.bus100.fragment.OrderDetailFragment).count());

        detail.findViewById(R.id.f_order_detail_opt_refund_or_change).performClick();
        Dialog refund = dialog();
        ListView picks = list(refund.getWindow().getDecorView(), R.id.lv_gq_ticket_details);
        // Nothing picked: the confirm button takes no tap.
        assertFalse(refund.findViewById(R.id.confirm_time).isEnabled());
        picks.getChildAt(0).findViewById(R.id.tv_change_shift_ck).performClick();
        // The first pick is let finish loading before the second one is made.
        waitLoaded();
        picks.getChildAt(2).findViewById(R.id.tv_change_shift_ck).performClick();
        // The fee of the data file's rule (5% two days ahead, in jiao) for the two tickets.
        int fee = BusServer.store().refundFee(3500, o.run.departure()) * 2;
        // The fee is in the smallest money unit; divided by 100 and given two decimals it matches
        // the dialog's text, e.g. 360 shows as 3.60.
        waitFor(() -> texts(refund.getWindow().getDecorView()).contains(String.format("%.2f", fee / 100.0)));
        clickOn(refund.findViewById(R.id.confirm_time));
        waitFor(() -> detail.isFinishing());
        // Only tickets 0 and 2 are refunded and their seats freed; ticket 1 keeps its seat on the
        // run.
        assertTrue(o.tickets.get(0).refunded && !o.tickets.get(1).refunded && o.tickets.get(2).refunded);
        assertEquals(fee, o.tickets.get(0).refundFee + o.tickets.get(2).refundFee);
        assertFalse(o.run.taken.contains(seat(o, 0)) || o.run.taken.contains(seat(o, 2)));
        assertTrue(o.run.taken.contains(seat(o, 1)));
    }

    @Test
    public void refundingWithNoPassengerPickedIsRefused() throws Exception {
        Store.Member m = loggedIn("13900000717");
        Store.Order o = paid(order(m, "1101", 3, "张三", "李四"));
        Activity list = mine(startApp(), R.id.tv_mine_order_list);
        ListView rows = list(page(list, OrderOfAllFragment.class), R.id.content_view);
        // This list opens the detail through the row's card view, found by route.
        row(rows, "北京 - > 天津").findViewById(R.id.fragment_order_lv_item_cv).performClick();
        Activity detail = next(list);
        waitFor(() -> texts(detail).contains("李四"));
        detail.findViewById(R.id.f_order_detail_opt_refund_or_change).performClick();
        Dialog refund = dialog();
        // Confirming with no passenger picked shows a toast and leaves the dialog open.
        refund.findViewById(R.id.dialog_refund_ticket_opt_affirm).performClick();
        assertEquals("请选择退票联系人~", toast().trim());
        assertTrue(refund.isShowing());
        // Picking one shows the fee, and the refund goes through.
        list(refund.getWindow().getDecorView(), R.id.dialog_refund_ticket_lv).getChildAt(1).findViewById(R.id.tv_change_shift_ck).performClick();
        // The dialog is expected to show a fee of 1.8 for the one 3500 fare picked.
        waitFor(() -> texts(refund.getWindow().getDecorView()).contains("退票将收取手续费:1.8"));
        refund.findViewById(R.id.dialog_refund_ticket_opt_affirm).performClick();
        // Only the picked second ticket is refunded.
        waitFor(() -> o.tickets.get(1).refunded);
        assertFalse(o.tickets.get(0).refunded);
    }

    @Test
    public void aTicketIsChangedToAShiftOnAnotherDay() throws Exception {
        Store.Member m = loggedIn("13900000718");
        Store.Order o = paid(order(m, "1101", 3, "张三", "李四"));
        // The original run is kept to check its seats after the tickets move.
        Store.Run old = o.run;
        Activity main = startApp();
        main.findViewById(R.id.rb_travel).performClick();
        ListView trips = list(main.findViewById(R.id.fl_content), R.id.content_view);
        waitFor(() -> row(trips, "赵公口客运站") != null);
        trips.performItemClick(row(trips, "赵公口客运站"), trips.getPositionForView(row(trips, "赵公口客运站")), 0);
        Activity detail = next(main);

        // Pick the second passenger, then a shift of the next day.
        detail.findViewById(R.id.f_order_detail_opt_cancel_or_pay).performClick();
        Dialog pick = dialog();
        list(pick.getWindow().getDecorView(), R.id.lv_gq_ticket_details).getChildAt(1).findViewById(R.id.tv_change_shift_ck).performClick();
        clickOn(pick.findViewById(R.id.confirm_time));
        Activity shifts = next(detail);
        assertEquals(BusShiftActivity.class, shifts.getClass());
        ListView rows = list(shifts.getWindow().getDecorView(), R.id.lv_train);
        // The list opens on the original date: shift 1102 is offered there, the order's own shift
        // 1101 is not.
        waitFor(() -> row(rows, "1102次") != null);
        assertTrue("the order's own shift is not offered", row(rows, "1101次") == null);
        // The right menu moves the list to the next day, where shift 1101 is offered again.
        clickOn(shifts.findViewById(R.id.title_right_menu));
        waitFor(() -> row(rows, "1101次") != null);
        row(rows, "1101次").performClick();
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("李四"));
        clickOn(confirm.findViewById(R.id.confirm_changeshift));
        waitFor(() -> shifts.isFinishing());

        Store.Ticket moved = o.tickets.get(1);
        // The new run id follows the shiftNum-yyyyMMdd pattern for the day after the original; the
        // new seat is taken there and the old one freed, while the other ticket keeps its seat and
        // has no changedTo.
        assertEquals("1101-" + old.date.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE), moved.changedTo.id);
        assertTrue(moved.changedTo.taken.contains(Integer.parseInt(moved.changedSeatNo)));
        assertFalse(old.taken.contains(seat(o, 1)));
        assertTrue(old.taken.contains(seat(o, 0)));
        assertEquals(null, o.tickets.get(0).changedTo);

        // The other passenger from the order list, through the second shift list, to the day after.
        Activity orders = mine(main, R.id.tv_mine_orders);
        ListView orderRows = list(page(orders, AllOrderFragment.class), R.id.content_view);
        row(orderRows, o.orderId).findViewById(R.id.tv_btn_change).performClick();
        pick = dialog();
        list(pick.getWindow().getDecorView(), R.id.lv_gq_ticket_details).getChildAt(0).findViewById(R.id.tv_change_shift_ck).performClick();
        clickOn(pick.findViewById(R.id.confirm_time));
        Activity shifts2 = next(orders);
        assertEquals(ShiftListActivity.class, shifts2.getClass());
        shifts2.findViewById(R.id.time_right_menu).performClick();
        // The day before lists the same shift: its row is tapped once the next day is in.
        waitLoaded();
        ListView rows2 = list(shifts2.getWindow().getDecorView(), R.id.content_view);
        waitFor(() -> row(rows2, "1103次") != null);
        rows2.performItemClick(row(rows2, "1103次"), rows2.getPositionForView(row(rows2, "1103次")), 0);
        dialog().findViewById(R.id.dialog_change_ticket_opt_affirm).performClick();
        waitFor(() -> shifts2.isFinishing());
        // Both moves land on the day after the original date, on different shifts, and each frees
        // its old seat.
        assertEquals("1103-" + old.date.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE), o.tickets.get(0).changedTo.id);
        assertFalse(old.taken.contains(seat(o, 0)));
    }

    @Test
    public void theTripsTabListsAPaidTripAhead_withItsStationMap_andTodaysETickets() throws Exception {
        Store.Member m = loggedIn("13900000719");
        paid(order(m, "1301", 3, "张三"));
        Clock clock = BusServer.store().clock;
        // The store clock is fixed at the start of today, in the clock's own zone, while the day-0
        // order is made; the finally block puts the real clock back even if ordering fails.
        BusServer.store().clock = Clock.fixed(BusServer.store().today().atStartOfDay(clock.getZone()).toInstant(), clock.getZone());
        Store.Order today;
        try {
            today = paid(order(m, "1103", 0, "孙七"));
        } finally {
            BusServer.store().clock = clock;
        }
        // An unpaid order, which must not appear among the trips.
        order(m, "1201", 4, "王五");
        Activity main = startApp();

        // Today's e-ticket over the home tab.
        assertTrue(texts(main).contains("今日行程\n(1)"));
        main.findViewById(R.id.iv_today_travel).performClick();
        settle();
        View ticket = main.findViewById(R.id.ll_today_travel);
        String shown = texts(ticket);
        // The e-ticket shows the passenger, the shift, the station's gate from the store and a
        // masked password.
        assertTrue(shown, shown.contains("孙七") && shown.contains("1103次") && shown.contains(BusServer.store().station("S110101").gate) && shown.contains("******"));
        ticket.findViewById(R.id.iv_watch).performClick();
        assertTrue(texts(ticket).contains(today.tckPassword));
        main.findViewById(R.id.btn_today_travel_close).performClick();

        main.findViewById(R.id.rb_travel).performClick();
        ListView trips = list(main.findViewById(R.id.fl_content), R.id.content_view);
        waitFor(() -> row(trips, "石家庄") != null);
        // The unpaid 1201 order is absent; the paid 1301 trip is listed.
        assertTrue(row(trips, "保定") == null);
        row(trips, "石家庄").findViewById(R.id.ll_station).performClick();
        // The station tap starts the map later, so the started intent is waited for before next().
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity map = next(main);
        assertEquals(WayMapActivity.class, map.getClass());
        assertTrue(texts(map).contains("北京-石家庄"));
    }

    @Test
    public void afterPaymentThePaidOrderOpens_anUnpaidOneIsCancelled() throws Exception {
        Store.Member m = loggedIn("13900000720");
        Store.Order o = order(m, "1101", 3, "张三");
        o.state = 1; // paid, tickets being issued
        Activity main = startApp();
        // What the pay result screen reports: "..." before a paid order's number.
        PayResultActivity.resultHandler.bindText(main, "..." + o.orderId);
        // The pay result leads through one more activity to the order detail, so next() is taken
        // twice.
        Activity trans = next(main);
        Activity detail = next(trans);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        waitFor(() -> texts(detail).contains(o.orderId) && texts(detail).contains("张三"));
        // The issuing progress runs for its station's expectedTime (data.json).
        View bar = detail.findViewById(R.id.custom_progress);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // The progress bar's private duration field is read by reflection and must equal the
        // station's expectedTime.
        assertEquals(BusServer.store().station("S110101").expectedTime, (int) ReflectionHelpers.getField(bar, "duration"));

        Store.Order unpaid = order(m, "1201", 4, "王五");
        // A result without the "..." prefix, given here for the unpaid order, must lead to its
        // cancelling: the wait ends at state 5.
        PayResultActivity.resultHandler.bindText(detail, unpaid.orderId);
        next(detail);
        waitFor(() -> unpaid.state == 5);
    }

}
