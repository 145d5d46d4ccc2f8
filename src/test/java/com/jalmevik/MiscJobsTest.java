/*
 * Drives the app through its main screen under Robolectric, one test per job, against the
 * BusServer test server: notices, banners and menus, a coupon page, feedback, the settings pages,
 * the mine tab's entries, trip sharing and push messages. Each test starts the app through AppTest
 * helpers, taps views found by id, and waits until the screen or the server's store shows the
 * expected state before it asserts. The helpers turn a tap into the activity it started (openMenu,
 * openMine) or a URL into its page body (get, loadedUrl), so each test reads as a chain of
 * screens. Some tests read or write BusServer.store() directly; the app's requests go to the same
 * store.
 */
package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.bravatro.bus.activity.CommonActivity;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.DisCountActivity;
import com.rm.bus100.activity.FeedBackActivity;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.activity.MessageDetailActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyRiderActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.activity.OrderQueryActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.activity.VersionStateActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.Menu9;
import com.rm.bus100.utils.PushHelper;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices, promotions, coupons, feedback, update and push, from the main screen. */
public class MiscJobsTest extends AppTest {

    /**
     * Fetches the URL with a blocking read and decodes the whole body as UTF-8, so a test can
     * check that the server really serves the page a WebView was given.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads, from the Robolectric shadow, the last URL the activity's mWebView was asked to load;
     * the cast fails if that view is not a WebView.
     */
    private static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    /** Opens the promotions tab and taps the menu entry with the given text. */
    private Activity openMenu(Activity main, String text) throws Exception {
        // The grid or its adapter may not exist yet right after the tab switch, so the wait checks
        // both before the loop reads them.
        main.findViewById(R.id.rb_huodong).performClick();
        waitFor(() -> main.findViewById(R.id.gv_content) != null && ((GridView) main.findViewById(R.id.gv_content)).getAdapter() != null);
        GridView grid = (GridView) main.findViewById(R.id.gv_content);
        // Compares the text field of each Menu9 item in adapter order; the first match is clicked
        // with no view and with its position as both position and id, and the activity that click
        // started is returned.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text.equals(((Menu9) grid.getAdapter().getItem(i)).text)) {
                grid.performItemClick(null, i, i);
                return next(main);
            }
        }
        // Reached only when no item carries the text, so the test fails and names the menu it
        // looked for.
        throw new AssertionError("no menu " + text);
    }

    /**
     * Switches to the mine tab first, where the entry views are clicked, and returns whatever
     * activity the entry started; for a logged-out user this can be the login screen rather than
     * the entry's own screen.
     */
    private Activity openMine(Activity main, int entry) throws Exception {
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(entry).performClick();
        return next(main);
    }

    @Test
    public void noticeReadFromTheHomeTickerIsMarkedRead() throws Exception {
        Activity main = startApp();
        // Two notices are newer than the last read time the init request sent: the red point shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_redpoint).getVisibility());
        // Today's notice runs in the ticker and stands in the news bar.
        waitFor(() -> texts(main.findViewById(R.id.vf_homepage_notice)).contains("节假日加开班次通知"));
        // The news bar opens the notice list, which must hold exactly the two notices the server
        // sends.
        main.findViewById(R.id.rl_sy_news).performClick();
        Activity notices = next(main);
        assertEquals(NoticeActivity.class, notices.getClass());
        ListView list = (ListView) notices.findViewById(R.id.lv_notice);
        waitFor(() -> list.getChildCount() == 2);
        // The ticker's notice (today's) is read; the older one is not.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_redpoint_item).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_redpoint_item).getVisibility());
        // Opening the older, unread notice records it in AppPreferences: its key M2 then holds
        // yes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = next(notices);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        waitFor(() -> texts(detail).contains("实名制购票提示"));
        // The notice body is given to the WebView as data with a base URL rather than as a URL, so
        // the shadow's last loadDataWithBaseURL call is checked.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("有效身份证件"));
        assertEquals("yes", AppPreferences.getInstance().getNewsReadItem("M2"));
        // Tapping the notice bar clears the red point.
        main.findViewById(R.id.rl_notice).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_redpoint).getVisibility());
    }

    @Test
    public void bannersAndMenusOpenTheirPages() throws Exception {
        Activity main = startApp();
        AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.top_gallery);
        // Clicking position 0 of the top gallery opens the first banner in the generic web view
        // activity.
        gallery.performItemClick(null, 0, 0);
        Activity banner = next(main);
        assertEquals(DefaultWebViewActivity.class, banner.getClass());
        // The URL is also the failure message, so a wrong page shows which one loaded; the fetch
        // below checks that the server really serves it.
        assertTrue(loadedUrl(banner), loadedUrl(banner).endsWith("/static/holiday.html"));
        assertTrue(get(loadedUrl(banner)).contains("holiday"));

        // The menu page is opened from the same main activity that started the banner page.
        Activity page = openMenu(main, "退改规则");
        assertTrue(loadedUrl(page).endsWith("/static/refund.html"));
    }

    @Test
    public void couponClaimedOnThePromotionPageShowsInMyCoupons() throws Exception {
        loggedIn("13610100001");
        Activity main = startApp();
        Activity page = openMenu(main, "领券中心");
        String url = loadedUrl(page);
        // The page must carry a form field aid with value A1; the two requests below send that
        // field and the phone by hand.
        assertTrue(get(url).contains("name=\"aid\" value=\"A1\""));
        // What the page's form sends for the typed mobile.
        assertTrue(get(url + "?aid=A1&phone=13610100001").contains("领取成功"));
        // The same request a second time must be answered as already claimed, so the repeat does
        // not add a second coupon.
        assertTrue(get(url + "?aid=A1&phone=13610100001").contains("已领取过"));

        Activity coupons = openMine(main, R.id.tv_mine_discount);
        assertEquals(DisCountActivity.class, coupons.getClass());
        ListView list = (ListView) coupons.findViewById(R.id.lv_discount);
        waitFor(() -> list.getChildCount() > 0);
        // Exactly one row: the single successful claim above is this member's only coupon.
        assertEquals(1, list.getChildCount());
        assertTrue(texts(list).contains("新用户立减券"));
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
        Activity main = startApp();
        Activity feedback = openMine(main, R.id.tv_mine_feedback);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // The size of the server's feedback list is taken before the empty submit, so the refusal
        // can be checked as adding nothing.
        int before = BusServer.store().feedback.size();
        feedback.findViewById(R.id.btn_promot).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().contains("请填写反馈内容"));
        assertEquals(before, BusServer.store().feedback.size());

        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("希望增加夜班车 issue10");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13610100002");
        feedback.findViewById(R.id.btn_promot).performClick();
        // A successful submit finishes the screen; waiting for that lets the request reach the
        // server before the store is read.
        waitFor(feedback::isFinishing);
        // Each stored entry is a map with content and mobile keys; both must match this submit.
        assertTrue(BusServer.store().feedback.stream().anyMatch(f ->
                f.get("content").equals("希望增加夜班车 issue10") && f.get("mobile").equals("13610100002")));
    }

    @Test
    public void aboutDisclaimerProtocolAndVersionShowTheServerTexts() throws Exception {
        loggedIn("13610100003");
        Activity main = startApp();
        // The profile entry of the mine tab opens the settings screen, whose more row leads to the
        // version screen.
        Activity settings = openMine(main, R.id.tv_mine_profile);
        settings.findViewById(R.id.activity_setting_more_ll).performClick();
        Activity more = next(settings);
        assertEquals(VersionStateActivity.class, more.getClass());
        // The server's version is the installed one.
        assertTrue(texts(more).contains("已是最新版本 V2.2.4"));
        // About, disclaimer and protocol are all opened from the version screen, so each next() is
        // taken from it; their texts come from the server and are waited for.
        more.findViewById(R.id.rl_aboutus).performClick();
        Activity about = next(more);
        waitFor(() -> texts(about).contains("覆盖北京、河北、山东"));
        more.findViewById(R.id.rl_free).performClick();
        Activity disclaimer = next(more);
        waitFor(() -> texts(disclaimer).contains("不承担责任"));
        more.findViewById(R.id.rl_protocol).performClick();
        // The protocol shows in a dialog rather than a new activity, so its text is read from the
        // latest dialog's decor view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户注册协议"));
        more.findViewById(R.id.rl_license).performClick();
        // Opened, not launched: its page (and so its loading dialog) never finishes in a WebView under Robolectric.
        assertEquals(CommonActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenEntriesReceiversAndExitDialog() throws Exception {
        Activity main = startApp();
        // Logged out, "my orders" asks for the login first; order look-up needs none.
        assertEquals(LoginActivity.class, openMine(main, R.id.tv_mine_orders).getClass());
        assertEquals(OrderQueryActivity.class, openMine(main, R.id.tv_mine_query).getClass());
        // A login elsewhere is announced by broadcast: the "mine" page shows the member.
        loggedIn("13610100004");
        // The main screen picks up the login through this broadcast action; settle() lets the
        // receiver run before the mine page is read.
        main.sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        settle();
        assertTrue(texts(main).contains("13610100004"));
        // With a member now logged in, the same entry opens the order list instead of the login
        // screen.
        assertEquals(MyNewOrderActivity.class, openMine(main, R.id.tv_mine_orders).getClass());
        assertEquals(MyRiderActivity.class, openMine(main, R.id.tv_mine_riders).getClass());
        // Back asks before leaving.
        main.onBackPressed();
        // Back shows a confirmation dialog instead of finishing at once; confirming it finishes
        // the main activity.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_yes_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTripIsSharedThroughTheSystemShareSheet() throws Exception {
        Store.Member m = loggedIn("13610100005");
        Store s = BusServer.store();
        String id;
        // The order is put straight into the store under its lock as a paid order (state 4) with
        // one ticket on shift 1101, two days ahead, so no screen is needed to make it.
        synchronized (s) {
            Store.Order o = new Store.Order();
            // Ids come from the store's counter with a T prefix; the single ticket's number is the
            // order id followed by 1.
            o.orderId = "T" + s.nextId();
            o.mId = m.mId;
            o.name = "张三";
            o.mobile = m.mobile;
            o.tckPassword = "123456";
            o.run = s.run("1101-" + s.today().plusDays(2).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            o.state = 4;
            o.amount = 3500;
            // created uses the store's own clock, which tests can fix, rather than the system
            // clock.
            o.created = s.clock.millis();
            Store.Ticket t = new Store.Ticket();
            t.tckNo = o.orderId + "1"; t.tckName = "张三"; t.certNO = "110101199001011234"; t.certType = "1"; t.tckMobile = m.mobile;
            t.tckTypeId = "1"; t.tckType = "全票"; t.seatNO = "7"; t.price = 3500;
            o.tickets.add(t);
            s.orders.put(o.orderId, o);
            id = o.orderId;
        }
        // The trip's detail opened by order id, as TransActivity opens it.
        startApp();
        Activity trip = launch(new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("key_orderId", id));
        // The detail is loaded from the server by order id; once the departure station's name
        // shows, the reply has been displayed.
        waitFor(() -> texts(trip).contains("赵公口"));
        trip.findViewById(R.id.iv_head_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_wx_friend).performClick();
        // The share goes out as an ACTION_CHOOSER intent; the intent it wraps must carry
        // EXTRA_TEXT starting with the app's share_content string.
        Intent chooser = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(trip.getString(R.string.share_content)));
    }

    @Test
    public void pushClientIdIsStoredAndAMessageShown() throws Exception {
        startApp();
        // The push client id must already be set by startup, before any message arrives.
        assertFalse(PushHelper.pushClientId == null || PushHelper.pushClientId.isEmpty());
        // The broadcast is limited to the app's own package; action 10001 with a UTF-8 payload is
        // the case whose text must appear as a toast.
        Intent push = new Intent("com.igexin.sdk.action.PUSH").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("action", 10001).putExtra("payload", "您的车票已出票".getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        settle();
        // trim allows for whitespace around the payload in the toast.
        assertEquals("您的车票已出票", toast().trim());
    }
}
