package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.activity.LoginDActivity;
import com.rm.bus100.activity.SelectContactActivity;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BookTest extends AppTest {

    /** Screens get their extras as copies, as between processes (not the sender's objects). */
    @Override
    protected Activity launch(Intent intent) throws Exception {
        // Every screen reached through startApp, next or await passes through here, so each gets a
        // parcelled copy of its intent. A screen that changes an extra's object therefore cannot
        // change the sender's; super.launch still records the class in screens.
        return super.launch(parcelled(intent));
    }

    /**
     * Round-trips the intent through a Parcel, as a cross-process start would. Null goes through
     * unchanged because getResultIntent is null when a screen finishes without result data.
     */
    static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // The write leaves the position at the end, so it is rewound before reading; otherwise
            // createFromParcel would read past the data.
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            // Recycled in finally, so the parcel returns to the pool even when reading throws.
            p.recycle();
        }
    }

    /** The phone's contacts: one person, 孙八, "+86 139-0000-5104". */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Ignores the uri, projection, selection and sort: every query gets the same single row.
         * Its _ID of 7 matches the contact uri that the riders test hands back as the picker's
         * result.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            c.addRow(new Object[] {7, "+86 139-0000-5104", "孙八"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric.setupContentProvider
            // can register it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only for the tests: inserts return no uri, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Adds a saved passenger straight to the member's record in the store, with no request through
     * the app. The id takes the store's next number behind an F, so repeated calls in one run do
     * not overwrite each other in the id-keyed map. Certificate type is fixed at 1 and the mobile
     * is left empty.
     */
    static void friend(Store.Member m, String name, String certNo) {
        Store.Friend f = new Store.Friend();
        f.mfId = "F" + BusServer.store().nextId();
        f.mfName = name;
        f.mfCertNo = certNo;
        f.mfCertType = "1";
        f.mfMobile = "";
        m.friends.put(f.mfId, f);
    }

    /** The screen has finished: its result goes back to the one that started it. */
    static void back(Activity from, Activity to) {
        // A screen that has not finished would never hand back its result, so this is checked
        // first.
        assertTrue(from.isFinishing());
        // Takes the request that the target screen started for a result; without one, reading
        // .intent throws.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        // The result intent is parcelled as launch does, so the receiving screen gets a copy.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
        // Runs the work that onActivityResult posted before the test reads the form.
        ShadowLooper.idleMainLooper();
    }

    /** A view of the dialog shown last, once it shows. */
    static View dialogView(int id) throws InterruptedException {
        // Both parts are waited on: an earlier dialog can still be the latest, or the new one may
        // not have its layout yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The child of the list that shows this text. */
    static View row(View list, String text) {
        // Only direct children are searched, so for a list this means rows currently attached to
        // it; find also skips views that are not visible.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (find(g.getChildAt(i), text) != null) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A click a second after the last one (the forms drop clicks that come faster). */
    static void click(View v) throws InterruptedException {
        // Real time passes here, not just the looper's clock, so that forms which time clicks
        // against the previous one accept this one.
        Thread.sleep(1001);
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap (some listeners only take pressed views). */
    static void tap(View v) {
        // The view is pressed only for the length of the click, then released, so it does not stay
        // pressed afterwards.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the list row that shows this text. */
    static void clickItem(ListView list, String text) {
        // Idling first lets the list lay out rows for its latest data before its children are
        // searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                // getPositionForView gives the adapter position, which counts header rows, so the
                // position and id passed on match what the list itself would report.
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** From the home form (route and date given as the pickers answer) to the shift list. */
    Activity shiftList(String cityId, String cityName, String port) throws Exception {
        // The first shift list: the home form's main query button and its list.
        return shiftList(cityId, cityName, port, R.id.btn_query, R.id.lv_train);
    }

    /**
     * The query button and list id are parameters because the home form has a second query
     * (btn_query2) that opens a different list (content_view).
     */
    Activity shiftList(String cityId, String cityName, String port, int query, int listId) throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.ll_start).performClick();
        // Consumes the departure picker's intent so that the later getNextStartedActivity calls
        // return the next picker.
        Intent start = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(start, Activity.RESULT_OK,
                new Intent().putExtra("cityId", cityId).putExtra("cityName", cityName));
        main.findViewById(R.id.ll_daoda).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("portName", port));
        main.findViewById(R.id.tv_sendDate).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sendDate", LocalDate.now().plusDays(1).toString()));
        main.findViewById(query).performClick();
        // next() launches the shift screen and waits until its loading dialog is gone.
        Activity shifts = next(main);
        ListView list = (ListView) shifts.findViewById(listId);
        // The adapter's count includes header and footer rows, so this waits until at least one
        // real shift row is there.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return shifts;
    }

    /** Waits for the screen that this one starts (after a server reply) and launches it. */
    Activity await(Activity from) throws Exception {
        try {
            // peek leaves the intent queued so that next() can still take it.
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            // A timeout is rethrown with the latest toast, which usually holds the server's
            // refusal.
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen; toast: " + toast());
        }
        return next(from);
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    static void clickText(Activity activity, String text) {
        // Searches the whole window, so the first visible match in tree order is used.
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs to the nearest clickable ancestor; if none is clickable, it stops at the top view
        // in the hierarchy and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void twoPassengersFromTheShiftListReachThePayScreen() throws Exception {
        Store.Member m = loggedIn("13900005001");
        friend(m, "张三", "110101199001011237");
        friend(m, "李小四", "110101201501011233");
        // The coupon is claimed before the app starts, so the form shows its 5 off once it loads.
        Store.Coupon coupon = BusServer.store().claimCoupon(m.mobile, "A1");
        Activity shifts = shiftList("110100", "北京", "石家庄");
        clickText(shifts, "1302次");
        dialogView(R.id.btn_all).performClick();
        Activity form = await(shifts);
        waitFor(() -> texts(form).contains("-¥5"));

        // the route map
        form.findViewById(R.id.order_info_map).performClick();
        // next() consumes the map screen's intent; the form stays the screen the later steps use.
        assertTrue(texts(next(form)).contains("赵公口客运站"));
        // the passengers
        click(form.findViewById(R.id.rl_add_ride));
        Activity pick = next(form);
        ListView riders = (ListView) pick.findViewById(R.id.listview);
        waitFor(() -> riders.getCount() == 2);
        clickItem(riders, "张三");
        clickItem(riders, "李小四");
        pick.findViewById(R.id.btn_ok).performClick();
        // The picker's chosen passengers come back to the form as a parcelled result.
        back(pick, form);
        // the child's ticket type, and no insurance for the child
        View child = row(form.findViewById(R.id.lv_contact), "李小四");
        child.findViewById(R.id.ll_ticket_arrow_down_center).performClick();
        clickItem((ListView) dialogView(R.id.lv_ticket), "儿童票");
        // The insurance toggle only reacts to a pressed view, hence tap instead of performClick.
        tap(row(form.findViewById(R.id.lv_contact), "李小四").findViewById(R.id.insure_tv_name));
        // the quick-ticket fee
        form.findViewById(R.id.quick_ticket_rl).performClick();
        Activity fee = next(form);
        fee.findViewById(R.id.sb_quick_pay).performClick();
        fee.findViewById(R.id.ll_tab_back).performClick();
        back(fee, form);
        // the coupon, picked again from the list
        click(form.findViewById(R.id.ll_discount_container));
        Activity coupons = next(form);
        coupons.findViewById(R.id.tv_head_right).performClick();
        // The coupon list's header button opens its rules page, loaded from the text the store
        // names.
        Activity rules = next(coupons);
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.mWebView)).getLastLoadedUrl()
                .endsWith("/static/" + BusServer.store().data.texts.get("discountRemarks")));
        clickItem((ListView) coupons.findViewById(R.id.lv_discount), coupon.title);
        back(coupons, form);
        // 90 + 1 + 3 + 5 for the adult, 45 + 1 + 5 for the child, less 5
        assertEquals("145.00", ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());

        click(form.findViewById(R.id.tv_submit));
        Activity pay = await(form);
        String orderId = pay.getIntent().getStringExtra("orderNo");
        assertEquals(coupon.did, pay.getIntent().getStringExtra("yhqid"));
        Store.Order order = BusServer.store().orders.get(orderId);
        assertEquals(0, order.state);
        // The order holds hundredths: 99 for the adult and 51 for the child make 150.00, or 15000,
        // which is the shown 145.00 plus the 5 of the coupon.
        assertEquals(15000, order.amount);
        assertEquals("儿童票", order.tickets.get(1).tckType);
        for (Store.Ticket t : order.tickets) {
            // Each ticket's seat must be among the seats the run records as taken.
            assertTrue(order.run.taken.contains(Integer.valueOf(t.seatNO)));
        }
    }

    @Test
    public void quickBuyForMyselfCompletesMyProfileThenReachesThePayScreen() throws Exception {
        Store.Member m = loggedIn("13900005002");
        Activity shifts = shiftList("110100", "北京", "保定");
        clickText(shifts, "1202次");
        dialogView(R.id.btn_me).performClick();
        Activity profile = await(shifts);
        assertTrue(texts(profile).contains("完善个人资料"));
        EditText name = (EditText) profile.findViewById(R.id.et_userName_lzc);
        name.performClick();
        name.setText("王五");
        ((EditText) profile.findViewById(R.id.et_userIdentity)).setText("110101199003076632");
        // Saving the profile goes straight on to the order, so the next screen awaited is the pay
        // screen.
        profile.findViewById(R.id.tv_save).performClick();

        Activity pay = await(profile);
        Store.Order order = BusServer.store().orders.get(pay.getIntent().getStringExtra("orderNo"));
        assertEquals("王五", m.proName);
        assertEquals(1, order.tickets.size());
        assertEquals("110101199003076632", order.tickets.get(0).certNO);
        assertEquals(0, order.state);
        // 5500 + 100 hundredths, i.e. 56.00, for one ticket.
        assertEquals(5500 + 100, order.amount);
    }

    @Test
    public void theVipPackageOrderOfTheSecondShiftList() throws Exception {
        Store.Member m = loggedIn("13900005003");
        friend(m, "赵六", "110101198502023450");
        friend(m, "周九", "110101198001010014");
        Activity shifts = shiftList("110100", "北京", "济南", R.id.btn_query2, R.id.content_view);
        clickItem((ListView) shifts.findViewById(R.id.content_view), "1401次");
        Activity scheme = await(shifts);
        ImageView ad = scheme.findViewById(R.id.adv);
        // The ad image arrives asynchronously, so the click waits until a drawable is set.
        waitFor(() -> ad.getDrawable() != null);
        ad.performClick();
        // openedAd consumes the ad's intent, so the package screen's next start is the form.
        openedAd(scheme, "book-ad.html");
        click(scheme.findViewById(R.id.activity_order_vip_ll));
        Activity form = await(scheme);
        form.findViewById(R.id.activity_edit_order2_add_linkman_ll).performClick();
        Activity pick = next(form);
        ListView people = (ListView) pick.findViewById(R.id.activity_link_man_option_lv);
        waitFor(() -> people.getCount() == 2);
        // a passenger deleted (by a long press), one added and one edited on the way
        row(people, "周九").performLongClick();
        dialogView(R.id.submit).performClick();
        // Waits on the list and on the store, so the server's delete is done and not only the row
        // gone.
        waitFor(() -> people.getCount() == 1 && m.friends.size() == 1);
        pick.findViewById(R.id.title_right_menu).performClick();
        ((EditText) dialogView(R.id.dialog_add_or_modify_name_edit)).setText("钱七");
        ((EditText) dialogView(R.id.dialog_add_or_modify_identity_edit)).setText("11010119870303456X");
        dialogView(R.id.dialog_add_or_modify_opt_affirm).performClick();
        waitFor(() -> people.getCount() == 2 && m.friends.size() == 2);
        row(people, "赵六").findViewById(R.id.activity_link_man_option_lv_item_contact_modify).performClick();
        ((EditText) dialogView(R.id.dialog_add_or_modify_mobile_edit)).setText("13900005103");
        dialogView(R.id.dialog_add_or_modify_opt_affirm).performClick();
        // The edited mobile must show in the list before the checkboxes are used, so the rows hold
        // fresh data.
        waitFor(() -> texts(people).contains("13900005103"));
        row(people, "赵六").findViewById(R.id.activity_link_man_option_lv_item_checkbox).performClick();
        row(people, "钱七").findViewById(R.id.activity_link_man_option_lv_item_checkbox).performClick();
        pick.findViewById(R.id.activity_link_man_option_affirm_ll_btn).performClick();
        back(pick, form);
        // the package price (ticket and its service) and the service charge, for two
        assertTrue(texts(form).contains("共计：¥302"));
        form.findViewById(R.id.activity_edit_order2_go_pay_btn).performClick();
        Activity pay = await(form);
        Store.Order order = BusServer.store().orders.get(pay.getIntent().getStringExtra("orderNo"));
        assertEquals(0, order.state);
        assertEquals(2, order.tickets.size());
        // 2 × (14500 + 500 + 100) = 30200 hundredths, which matches the 302 the form showed.
        assertEquals(2 * (14500 + 500 + 100), order.amount);
    }

    @Test
    public void myPassengersAddedEditedAndDeletedFromTheMainScreen() throws Exception {
        Store.Member m = loggedIn("13900005004");
        Activity main = startApp();
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.tv_mine_riders).performClick();
        Activity riders = next(main);
        ListView list = (ListView) riders.findViewById(R.id.listview);
        // The member has no saved passengers yet, so the empty view shows once loading is done.
        waitFor(() -> riders.findViewById(R.id.rl_empty).isShown());

        riders.findViewById(R.id.iv_head_right2).performClick();
        // name and mobile from the phone's contacts
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        dialogView(R.id.rl_getcontact).performClick();
        // Answers the contact picker with the uri of contact 7, the single row PhoneContacts
        // returns.
        shadowOf(riders).receiveResult(shadowOf(riders).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The app fills in only the digits of the contact's formatted number.
        assertEquals("13900005104", ((EditText) dialogView(R.id.edt_phone)).getText().toString());
        ((EditText) dialogView(R.id.edt_id_card)).setText("110101199505051232");
        dialogView(R.id.confirm).performClick();
        // Waiting on the child count too makes sure the row is laid out before row() searches it.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // The only passenger, so the first value is the one just added.
        Store.Friend f = m.friends.values().iterator().next();
        assertEquals("13900005104", f.mfMobile);

        row(list, "孙八").findViewById(R.id.ll_ride_bj).performClick();
        EditText name = (EditText) dialogView(R.id.edt_name);
        assertEquals("孙八", name.getText().toString());
        name.setText("孙小八");
        dialogView(R.id.confirm).performClick();
        waitFor(() -> find(list, "孙小八") != null);
        assertEquals("孙小八", f.mfName);

        row(list, "孙小八").findViewById(R.id.ll_ride_delete).performClick();
        dialogView(R.id.btn_confirm).performClick();
        waitFor(() -> m.friends.isEmpty() && riders.findViewById(R.id.rl_empty).isShown());
    }

    @Test
    public void theFormAsksForTheLoginAndGoesOnAfterIt() throws Exception {
        // The member exists on the server but the app is not logged in, so the form first shows no
        // coupon.
        Store.Member m = BusServer.store().addMember("13900005005", "secret5");
        friend(m, "周九", "110101199606062344");
        BusServer.store().claimCoupon(m.mobile, "A1");
        Activity shifts = shiftList("110100", "北京", "石家庄");
        clickText(shifts, "1301次");
        dialogView(R.id.btn_all).performClick();
        Activity form = await(shifts);
        waitFor(() -> texts(form).contains("余票"));
        assertFalse(texts(form).contains("-¥5"));

        click(form.findViewById(R.id.rl_add_ride));
        Activity login = next(form);
        assertEquals(LoginDActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(m.mobile);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("secret5");
        login.findViewById(R.id.btn_login_login).performClick();
        // A successful login finishes the login screen, which returns the flow to the form.
        waitFor(login::isFinishing);
        // the form goes on for the member: his coupon, then his passengers
        waitFor(() -> texts(form).contains("-¥5"));
        click(form.findViewById(R.id.rl_add_ride));
        Activity pick = next(form);
        assertEquals(SelectContactActivity.class, pick.getClass());
        waitFor(() -> texts(pick).contains("周九"));
    }

    @Test
    public void theFormAndTheServerRefuseWhatTheyMust() throws Exception {
        Store.Member m = loggedIn("13900005006");
        friend(m, "吴十", "110101199001011237");
        Activity shifts = shiftList("110100", "北京", "天津");
        clickText(shifts, "1101次");
        dialogView(R.id.btn_all).performClick();
        Activity form = await(shifts);
        waitFor(() -> texts(form).contains("余票"));
        // no passenger: the form's own message
        click(form.findViewById(R.id.tv_submit));
        // With no passenger, the form refuses by itself with a toast and makes no request.
        assertEquals(form.getString(R.string.tip_choose_ride_1), toast().trim());
        click(form.findViewById(R.id.rl_add_ride));
        Activity pick = next(form);
        ListView riders = (ListView) pick.findViewById(R.id.listview);
        waitFor(() -> riders.getCount() == 1);
        clickItem(riders, "吴十");
        pick.findViewById(R.id.btn_ok).performClick();
        back(pick, form);

        // the seats went meanwhile: the server refuses
        Store.Run run = BusServer.store().run("1101-" + LocalDate.now().plusDays(1).toString().replace("-", ""));
        List<Integer> sold = new ArrayList<>();
        // Takes every free seat but records only those it took, so removeAll later frees just
        // those.
        for (int seat = 1; seat <= run.seats; seat++) {
            if (run.taken.add(seat)) {
                sold.add(seat);
            }
        }
        click(form.findViewById(R.id.tv_submit));
        waitFor(() -> String.valueOf(toast()).trim().equals("余票不足"));
        // The seats are given back so that the next submission can succeed.
        run.taken.removeAll(sold);

        click(form.findViewById(R.id.tv_submit));
        String first = await(form).getIntent().getStringExtra("orderNo");
        // a second unpaid order is refused with the first one's id: the form offers to pay it
        click(form.findViewById(R.id.tv_submit));
        // The refusal shows a dialog whose button leads to paying the existing order.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去支付"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_me).performClick();
        assertEquals(first, next(form).getIntent().getStringExtra("orderNo"));
        // After three submissions the store still holds only one order for this member.
        assertEquals(1, BusServer.store().orders.values().stream().filter(o -> o.mId.equals(m.mId)).count());
    }
}
