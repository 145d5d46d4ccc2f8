package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bravatro.bus.util.UserPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.app.AppPreferences;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrdersTest extends AppTest {

    /** Calls a service of the stand-in server the way the app does; returns the decrypted payload. */
    static JsonObject call(String service, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.baseUrl")
                + "/service-mobile/interface?service=" + service).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("param=" + URLEncoder.encode(BusServer.encrypt(query), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Gson().fromJson(BusServer.decrypt(new Gson().fromJson(body, JsonObject.class).get("result").getAsString()), JsonObject.class);
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : texts(t.getView()).trim();
    }

    /** A member logged in the way the login screen leaves it. */
    static Store.Member login(String mobile) {
        Store.Member m = BusServer.store().addMember(mobile, "abc123");
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserMid(m.mId);
        AppPreferences.getInstance().setUserPhone(mobile);
        return m;
    }

    /** An unpaid order made by the server's confirm_order: shift shiftNum in days days, one ticket per name. */
    static Store.Order order(Store.Member m, String shiftNum, int days, String... names) throws Exception {
        StringBuilder ps = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            ps.append(i > 0 ? "," : "").append("{\"tckName\":\"").append(names[i]).append("\",\"certNO\":\"11010119900101")
                    .append(String.format("%04d", i)).append("\",\"certType\":\"1\",\"tckType\":\"全票\"}");
        }
        String shiftId = shiftNum + "-" + BusServer.store().today().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonObject r = call("order/confirm_order", "&mId=" + m.mId + "&shiftId=" + shiftId + "&passenger=" + ps + "]");
        assertEquals(r.toString(), 1, r.get("is_success").getAsInt());
        return BusServer.store().orders.get(r.getAsJsonObject("response").get("orderId").getAsString());
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Store.Member m = login("13900000705");
        Store.Order paid = order(m, "1101", 3, "张三", "李四", "赵六");
        paid.state = 4;
        Activity main = startApp();
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.tv_mine_order_list).performClick();
        Activity list = next(main);
        settle();
        android.widget.ListView lv = (android.widget.ListView) ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.content_view);
        System.out.println("LV children " + lv.getChildCount() + " headers " + lv.getHeaderViewsCount() + " adapter " + lv.getAdapter().getCount());
        for (int i = 0; i < lv.getChildCount(); i++) System.out.println("ROW " + i + ">>> " + texts(lv.getChildAt(i)));
        lv.getChildAt(1).findViewById(R.id.fragment_order_lv_item_cv).performClick();
        Activity detail = next(list);
        settle();
        System.out.println("DETAIL " + detail.getClass() + ">>> " + texts(detail));
        detail.findViewById(R.id.f_order_detail_opt_cancel_or_pay).performClick();
        settle();
        android.app.Dialog c = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CDIALOG>>> " + texts(c.getWindow().getDecorView()));
        android.widget.ListView cl = (android.widget.ListView) c.findViewById(R.id.dialog_change_ticket_lv);
        cl.getChildAt(0).findViewById(R.id.tv_change_shift_ck).performClick();
        c.findViewById(R.id.dialog_change_ticket_opt_affirm).performClick();
        Activity sl = next(detail);
        settle();
        System.out.println("SL>>> " + texts(sl));
        sl.findViewById(R.id.time_right_menu).performClick();
        settle();
        System.out.println("SL2>>> " + texts(sl));
        android.widget.ListView sll = (android.widget.ListView) sl.findViewById(R.id.content_view);
        for (int i = 0; i < sll.getChildCount(); i++) System.out.println("SROW " + i + ">>> " + texts(sll.getChildAt(i)));
        int r = sll.getHeaderViewsCount();
        sll.performItemClick(sll.getChildAt(r), r, 0);
        settle();
        android.app.Dialog cc = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CC>>> " + texts(cc.getWindow().getDecorView()));
    }
}
