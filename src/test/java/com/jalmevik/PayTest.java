/*
 * Drives the app's pay screen under Robolectric against the bus server's store and PayServer, both
 * read and changed directly by the tests. Each test logs in a member with an unpaid two-ticket
 * order, opens the pay screen through PayHomeActivity.start, then clicks, types on in-app number
 * pads and follows each started intent screen by screen. The pay screen's controller is kept in
 * payHome because the screen is singleTask: screens that return to it go through backToPayHome,
 * which hands their start intent to that same instance through newIntent. Server effects are
 * checked on Store.Order.state and on PayServer's cards and SMS codes, and asynchronous replies
 * are awaited with waitFor and settle.
 */
package com.jalmevik;

import static com.jalmevik.SearchTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LoginUserEntity;
import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.activity.PayAddBankCardContentActivity;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.garrefen.paysdk.view.dialog.BankCardDialog;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.PayServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.app.AppPreferences;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Paying for an order: the pay screen, cards, SMS codes, the web pay pages, the result, my bank cards. */
public class PayTest extends AppTest {

    /** The pay screen (singleTask: the other pay screens come back into it through onNewIntent). */
    private ActivityController<PayHomeActivity> payHome;

    @Test
    public void payScreenShowsTheOrdersAmountsAndCountdown_backAsksToLeave() throws Exception {
        // Each test uses its own mobile number, so members, orders, cards and SMS codes of
        // different tests never share a key.
        Store.Order o = order("13900000801");
        // The coupon is claimed for the same member, and its did is passed as the coupon id so the
        // pay screen applies its 5.00 discount.
        Store.Coupon coupon = BusServer.store().claimCoupon("13900000801", "A1");
        PayHomeActivity home = openPayHome(o, coupon.did);
        String texts = texts(home);
        // Two tickets of 50.00 plus a 1.00 fee each, a coupon of 5.00; the bank offer takes 1.00 off for ICBC cards.
        assertTrue(texts, texts.contains("¥102.00") && texts.contains("-¥5.00") && texts.contains("¥97.00"));
        assertTrue(texts, texts.contains(o.orderId));
        assertTrue(texts, texts.contains("2张"));
        // The order was created just now, so the 30-minute pay countdown shows 29 whole minutes
        // left.
        assertTrue(texts, texts.contains("29分"));
        assertTrue(texts, texts.contains("工行快捷支付立减1元"));

        // Backing out asks for confirmation; confirming only closes the screen and leaves the
        // order unpaid (state 0).
        home.findViewById(R.id.paytitleback).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您的支付尚未完成，是否取消本次交易？", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(home.isFinishing());
        assertEquals(0, o.state);
    }

    @Test
    public void orderTimesOutOnThePayScreen_andIsCancelled() throws Exception {
        Store.Order o = order("13900000804");
        // Moves the creation time back by (1800 − 60) s = 1,740,000 ms, leaving one minute of the
        // 30-minute pay window.
        o.created -= (30 * 60 - 60) * 1000L;
        PayHomeActivity home = openPayHome(o);
        // Advancing the main looper by 61 s runs the countdown past zero, which shows the timeout
        // toast and finishes the screen.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("订单超时！", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        next(home);
        // The cancellation reaches the store asynchronously, so the test waits for state 5 instead
        // of asserting it at once.
        waitFor(() -> o.state == 5);
    }

    @Test
    public void alipayUnionPayAndWeChat_eachEndUnpaid() throws Exception {
        Store.Order o = order("13900000805");
        PayHomeActivity home = openPayHome(o);
        home.findViewById(R.id.alipay).performClick();
        Activity alipay = next(home);
        // The web pay page is loaded with the order number as a query parameter.
        String page = shadowOf((WebView) alipay.findViewById(R.id.wb_alipay)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ApiUrls.ALIPAY_PAY_URL) && page.contains("orderNo=" + o.orderId));
        alipay.findViewById(R.id.paytitleback).performClick();
        // Backing out of the web page returns to the pay screen, which shows a cancel toast
        // because the order is still unpaid.
        backToPayHome(alipay);
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the first toast so the next wait can only be met by the second cancellation.
        ShadowToast.reset();
        home.findViewById(R.id.unionpay).performClick();
        Activity union = next(home);
        union.findViewById(R.id.paytitleback).performClick();
        backToPayHome(union);
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));

        // The third option only offers to download its app: a dialog appears and no screen is
        // started.
        home.findViewById(R.id.wechatpay).performClick();
        assertEquals("您尚未安装微信，是否现在下载安装？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(0, o.state);
    }

    @Test
    public void orderSetPaidByTheTest_resultScreenSaysPaid_rated_leavesToTheOrder() throws Exception {
        Store.Order o = order("13900000806");
        PayHomeActivity home = openPayHome(o);
        // Marks the order paid in the store before the web page is left, so the pay screen's check
        // on return opens the result screen.
        o.state = 4;
        home.findViewById(R.id.alipay).performClick();
        Activity alipay = next(home);
        alipay.findViewById(R.id.paytitleback).performClick();
        backToPayHome(alipay);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity result = next(home);
        String texts = texts(result);
        assertTrue(texts, texts.contains("支付成功!") && texts.contains("¥102.00"));
        View stars = result.findViewById(R.id.custom_ratingbar);
        // A touch-up at 70% of the bar's width sets a rating whose label then appears on the
        // result screen.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                stars.getWidth() * 0.7f, stars.getHeight() / 2f, 0));
        assertTrue(texts(result).contains("\"好\""));
        result.findViewById(R.id.checkorderdetail_success).performClick();
        // Polls up to 50 × 20 ms = 1 s for the order-detail navigation to be started.
        for (int i = 0; i < 50 && shadowOf(result).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }
        Activity trans = next(result);
        // The started screen forwards to the order detail with the order id in ORDER_ORDERID.
        assertEquals(o.orderId, shadowOf(trans).getNextStartedActivity().getStringExtra("ORDER_ORDERID"));
    }

    @Test
    public void cardBoundDuringPayment_isListedInMyBankCards_andUnbound() throws Exception {
        Store.Order o = order("13900000802");
        // Pre-binds one card of the member so the chooser lists it and offers adding another.
        card("13900000802", "6217000000000006", "3");
        PayHomeActivity home = openPayHome(o);
        // The member has a card: the card choice offers to add a new one.
        home.findViewById(R.id.payaddcard).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.addnewbankcard).performClick();
        Activity add = next(home);
        // The number field groups the typed digits in fours, e.g. 4270200000000001 → 4270 2000
        // 0000 0001.
        keys(add.findViewById(R.id.addbankcardkeyboardview), "4270200000000001");
        assertEquals("4270 2000 0000 0001", ((TextView) add.findViewById(R.id.et_addbankcard)).getText().toString());
        add.findViewById(R.id.payaddcardnext).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        // A credit card: valid date (picked in its dialog, explained in another), CVV2 and phone.
        PayAddBankCardContentActivity content = (PayAddBankCardContentActivity) next(add);
        assertTrue(texts(content).contains("添加信用卡"));
        content.findViewById(R.id.effectiveprompt).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("信用卡有效期说明"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        // Confirming the date picker without changes still fills the field, checked only as two
        // digit pairs around a slash.
        content.findViewById(R.id.et_effective).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(((TextView) content.findViewById(R.id.et_effective)).getText().toString().matches("\\d\\d/\\d\\d"));
        // Touching a field to type in it shows the in-app number pad (the only way to type there).
        View pad = content.findViewById(R.id.addcardcontentkeyboard);
        // The pad types into the field last touched, so the CVV2 digits and the phone digits land
        // in separate fields.
        touch(content.findViewById(R.id.addcontentcvv2), 1, 1);
        assertTrue("number pad shown after touching CVV2", pad.isShown());
        keys(pad, "123");
        touch(content.findViewById(R.id.addcontentphoneno), 1, 1);
        assertTrue("number pad shown after touching the phone field", pad.isShown());
        keys(pad, "13900000802");
        assertEquals("123", ((TextView) content.findViewById(R.id.addcontentcvv2)).getText().toString());
        // The phone field groups its 11 digits as 3-4-4.
        assertEquals("139 0000 0802", ((TextView) content.findViewById(R.id.addcontentphoneno)).getText().toString());
        content.findViewById(R.id.addbankcardcommit).performClick();
        waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
        // The bank's authorisation page; leaving it returns to the pay screen, which fetches the card and asks for its SMS code.
        Activity auth = next(content);
        auth.findViewById(R.id.paytitleback).performClick();
        backToPayHome(auth);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity verify = next(home);
        assertTrue(texts(verify).contains("工商银行信用卡 (0001)"));
        assertTrue(texts(verify).contains("手机尾号0802"));

        // Starts the app again to reach My bank cards through the mine tab's profile settings.
        Activity main = startApp();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_mine);
        main.findViewById(R.id.tv_mine_profile).performClick();
        Activity setting = next(main);
        setting.findViewById(R.id.activity_setting_bank_card_ll).performClick();
        Activity cards = next(setting);
        // Both the card bound during payment and the one pre-bound by card() must be listed.
        waitFor(() -> texts(cards).contains("工商银行信用卡(0001)") && texts(cards).contains("建设银行储蓄卡(0006)"));
        unbind(cards, "工商银行信用卡(0001)", "信用卡  尾号0001");
        assertFalse(texts(cards).contains("工商银行信用卡(0001)"));
        unbind(cards, "建设银行储蓄卡(0006)", "储蓄卡  尾号0006");
        assertTrue(texts(cards).contains("您还没有绑定银行卡"));
        // Unbinding removes the cards from PayServer too, not only from the list.
        assertTrue(PayServer.cards.values().stream().noneMatch(c -> c.mobile.equals("13900000802")));
    }

    @Test
    public void payWithAChosenCardAndItsSmsCode_wrongCodeRefused_endsNotPaidAndLeavesToTheOrder() throws Exception {
        Store.Order o = order("13900000803");
        card("13900000803", "6222020000000007", "1");
        card("13900000803", "4367420000000009", "3");
        PayHomeActivity home = openPayHome(o);
        // The pre-bound card whose number starts with 4 is the one shown at first.
        assertTrue(texts(home).contains("建设银行信用卡 (0009)"));
        // Choose the ICBC card: its bank offer takes 1.00 off.
        home.findViewById(R.id.payaddcard).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardDialog);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_selectcard);
        shadowOf(list).populateItems();
        // populateItems lays out the dialog's rows; clicking the first row's view picks the card
        // ending 0007.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(texts(home).contains("工商银行储蓄卡 (0007)"));
        // No coupon here, so the card's offer gives ¥102.00 − 1.00 = ¥101.00.
        assertTrue(texts(home).contains("¥101.00"));
        home.findViewById(R.id.paynow).performClick();
        Activity verify = next(home);
        // The SMS code is sent asynchronously and PayServer records it under the mobile number.
        waitFor(() -> PayServer.smsCodes.containsKey("13900000803"));
        String code = PayServer.smsCodes.get("13900000803");
        View pad = verify.findViewById(R.id.paykeyBoardView);

        // Enters a wrong code by raising the sixth digit by one modulo 10, e.g. 123459 → 123450,
        // with the first five digits kept right.
        keys(pad, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("短信验证码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // The first code box is emptied after the refusal, so the next code is typed from the
        // start.
        assertEquals("", ((TextView) verify.findViewById(R.id.v1)).getText().toString());
        assertNull(shadowOf(verify).peekNextStartedActivity());

        keys(pad, code);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity result = next(verify);
        String texts = texts(result);
        assertTrue(texts, texts.contains("支付失败") && texts.contains("¥101.00") && texts.contains(o.orderId));
        assertEquals(0, o.state);

        // Pay again: the pay screen comes back; the first result screen must not leave by itself later.
        result.findViewById(R.id.payresultrepay).performClick();
        backToPayHome(result);
        home.findViewById(R.id.paynow).performClick();
        Activity verify2 = next(home);
        waitFor(() -> PayServer.smsCodes.containsKey("13900000803"));
        keys(verify2.findViewById(R.id.paykeyBoardView), PayServer.smsCodes.get("13900000803"));
        waitFor(() -> shadowOf(verify2).peekNextStartedActivity() != null);
        // When the second result screen appears, the start of its 5 s auto-leave.
        long shown = System.currentTimeMillis();
        Activity result2 = next(verify2);
        assertTrue(texts(result2).contains("支付失败"));
        // The result screen leaves by itself after 5 s, through the app's pay-result handler, to the order (once: the
        // first result screen was left).
        while (System.currentTimeMillis() - shown < 6000
                || shadowOf(result2).peekNextStartedActivity() == null && System.currentTimeMillis() - shown < 20000) {
            Thread.sleep(100);
        }
        Intent leave = shadowOf(result2).getNextStartedActivity();
        // Only one start is queued: the first result screen did not leave by itself.
        assertNull(shadowOf(result2).peekNextStartedActivity());
        assertEquals(0, o.state);
        // Launching the leave intent runs the pay-result handler, which starts the order detail.
        Activity trans = launch(leave);
        Intent detail = shadowOf(trans).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(o.orderId, detail.getStringExtra("ORDER_ORDERID"));
    }

    @Test
    public void unionPayCardIsBoundOnTheBanksPage_leavingThePageFirstShowsTheServersRefusal() throws Exception {
        Store.Order o = order("13900000807");
        PayHomeActivity home = openPayHome(o);
        // No card is bound yet, so this opens the add-card screen directly instead of the chooser.
        home.findViewById(R.id.payaddcard).performClick();
        Activity add = next(home);
        keys(add.findViewById(R.id.addbankcardkeyboardview), "6225880000000001");
        add.findViewById(R.id.payaddcardnext).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity content = next(add);
        // requestFocus is enough here to send the pad's keys to the phone field.
        content.findViewById(R.id.addcontentphoneno).requestFocus();
        keys(content.findViewById(R.id.addcardcontentkeyboard), "13900000807");
        content.findViewById(R.id.addbankcardcommit).performClick();
        Activity auth = next(content);
        WebView web = (WebView) auth.findViewById(R.id.authorizationwv);
        String page = shadowOf(web).getLastLoadedUrl();
        // The authorisation page is the bind-card URL with a query string.
        assertTrue(page, page.startsWith(ApiUrls.BIND_CARD_URL + "?"));

        // Leaving before the bank's page was done: the card is not bound.
        auth.findViewById(R.id.paytitleback).performClick();
        backToPayHome(auth);
        waitFor(() -> "该银行卡未绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is shown both as a toast and as a dialog, and no verify screen is started.
        assertEquals("该银行卡未绑定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // The page, loaded as the WebView does, binds the card and leads to the return address.
        Scanner in = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A");
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(in.next());
        assertTrue(link.find());
        // Feeds the page's first link to the WebView client as a page start, as following it
        // would, which makes the page leave for the pay screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, link.group(1), null);
        backToPayHome(auth);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Once the card is bound, the pay screen opens the verify screen for the new card.
        assertTrue(texts(next(home)).contains("银联储蓄卡 (0001)"));
    }

    // ---- helpers

    /** Opens a card of My bank cards and unbinds it. */
    private void unbind(Activity cards, String row, String details) throws Exception {
        // The text view holding the row label may not be clickable, so climb its parents to the
        // one with a click listener.
        View v = find(cards.getWindow().getDecorView(), row);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Activity detailsScreen = next(cards);
        assertTrue(texts(detailsScreen).contains(details));
        detailsScreen.findViewById(R.id.removecard).performClick();
        // Confirms the unbind dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> detailsScreen.isFinishing());
        // Robolectric does not deliver a finished screen's result on its own, so the list screen
        // is handed the details screen's result code and intent.
        shadowOf(cards).receiveResult(shadowOf(cards).getNextStartedActivityForResult().intent,
                shadowOf(detailsScreen).getResultCode(), shadowOf(detailsScreen).getResultIntent());
        settle();
    }

    /** A card bound to the member (as binding it during a payment leaves it on the payment server). */
    private static void card(String mobile, String cardNo, String channel) {
        PayServer.Card c = new PayServer.Card();
        // Ids are C plus the store's next id, so cards added by different tests never collide.
        c.id = "C" + BusServer.store().nextId();
        c.mobile = mobile;
        c.cardNo = cardNo;
        c.channel = channel;
        // Numbers starting with 4 get cardType "0", shown as a credit card; all others get "1",
        // shown as a savings card, e.g. 4367420000000009 → "0".
        c.cardType = cardNo.startsWith("4") ? "0" : "1";
        c.phone = mobile;
        PayServer.cards.put(c.id, c);
    }

    /** Taps the keys of an in-app number pad. */
    private static void keys(View keyBoard, String keys) {
        for (char k : keys.toCharArray()) {
            // Each key is found by its label, so only characters printed on the pad can be typed.
            find(keyBoard, String.valueOf(k)).performClick();
        }
        // Runs the UI work the clicks posted, so the field text is updated before callers read it.
        ShadowLooper.idleMainLooper();
    }

    /** The pay screen is singleTask: a screen that starts it hands it the intent through onNewIntent. */
    private void backToPayHome(Activity from) throws Exception {
        // Takes the next started intent off the queue; it must target the pay screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), intent.getComponent().getClassName());
        // Needs openPayHome to have set payHome earlier in the same test.
        payHome.newIntent(intent);
        settle();
    }

    /** A logged-in member (the app's login state written as its login screen writes it) with an unpaid order of two tickets. */
    static Store.Order order(String mobile) {
        Store s = BusServer.store();
        Store.Order o = new Store.Order();
        Store.Member mb;
        // Holds the store's lock so the server side, which uses the same store, never sees a
        // half-built order.
        synchronized (s) {
            mb = s.addMember(mobile, "abc123");
            Store.Route r = s.data.routes.get(0);
            // Uses the first departure of the first route, tomorrow, keyed as the time, a dash and
            // the date in yyyyMMdd.
            o.run = s.run(r.times.get(0).get(0) + "-" + s.today().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
            // Order ids are today's yyMMdd followed by the store's next id.
            o.orderId = s.today().format(DateTimeFormatter.ofPattern("yyMMdd")) + s.nextId();
            o.mId = mb.mId;
            o.mobile = mobile;
            o.name = "张三";
            o.tckPassword = "123456";
            // Taken from the store's clock; the pay countdown is measured from this value.
            o.created = s.clock.millis();
            for (int i = 1; i <= 2; i++) {
                Store.Ticket t = new Store.Ticket();
                t.tckNo = o.orderId + i;
                t.tckName = "张三";
                t.certType = "1";
                t.tckTypeId = "1";
                t.tckType = "全票";
                t.price = 5000;
                t.chargeFee = 100;
                // Each ticket takes the next seat: the number appended equals the new list size,
                // e.g. an empty run gives seats 1 and 2.
                o.run.taken.add(o.run.taken.size() + 1);
                t.seatNO = String.valueOf(o.run.taken.size());
                // amount is in cents: 2 × (5000 + 100) = 10200, shown as ¥102.00.
                o.amount += t.price + t.chargeFee;
                o.tickets.add(t);
            }
            s.orders.put(o.orderId, o);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        LoginUserEntity u = new LoginUserEntity();
        u.setmId(mb.mId);
        u.setMobile(mobile);
        u.setUserName(mobile);
        // Clears earlier login rows so only this member is stored as logged in.
        new LoginUserManager(ctx).deleteAll(LoginUserEntity.class);
        new LoginUserManager(ctx).insert(u);
        // The member id and phone go into both preference stores the app reads for its login
        // state.
        UserPreferences.getInstance(ctx).setUserMid(mb.mId);
        AppPreferences.getInstance().setMId(mb.mId);
        AppPreferences.getInstance().setUserPhone(mobile);
        AppPreferences.getInstance().setUserAccount(mobile);
        return o;
    }

    /** From the main screen, opens the pay screen the way the order screens do. */
    private PayHomeActivity openPayHome(Store.Order o) throws Exception {
        // An empty coupon id opens the screen without a coupon.
        return openPayHome(o, "");
    }

    private PayHomeActivity openPayHome(Store.Order o, String couponId) throws Exception {
        Activity main = startApp();
        // start only queues the intent; Robolectric builds the screen from it so the test keeps
        // its controller.
        PayHomeActivity.start(main, o.orderId, couponId, "1");
        Intent intent = shadowOf(main).getNextStartedActivity();
        payHome = Robolectric.buildActivity(PayHomeActivity.class, intent).setup();
        // The order id appears once the server's reply for the order has been shown.
        waitFor(() -> texts(payHome.get()).contains(o.orderId));
        return payHome.get();
    }
}
