package com.jalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.Store;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.ChangeShiftRequestBean2;
import com.rm.bus100.entity.request.FeedBackRequestBean;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.entity.response.OrderChangBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.RequestManager;
import de.greenrobot.event.EventBus;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The request path: both senders, the stand-in server's protocol, the init config and the home screen. */
public class RequestPathTest extends AppTest {

    @Test
    public void atStartTheInitConfigIsStoredAndItsBannersShowOnTheHomeScreen() throws Exception {
        // The shared store content that the server answers from; the assertions compare the app's
        // state with it.
        Store.Data data = BusServer.store().data;
        AppPreferences prefs = AppPreferences.getInstance();
        // BusApplication sent the request when it was created; the splash gives it time to come back.
        waitFor(() -> prefs.getBookDays() == data.bookDays);
        // The wait above ensures the init reply has been applied before the stored version fields
        // are read.
        assertEquals(data.init.get("version"), prefs.getUversion());
        assertEquals(data.init.get("versionDesc"), prefs.getVersionDesc());
        assertEquals(data.banners.size(), BusApplication.instance2.bannerList.size());

        Activity main = startApp();
        Gallery banners = (Gallery) main.findViewById(R.id.top_gallery);
        // A non-empty adapter means the home gallery was filled from the stored banner list.
        assertTrue(banners.getAdapter().getCount() > 0);
        // The app turns the server's bare image name into a full path, so an image "a.png" gives a
        // path ending in "/static/a.png".
        assertTrue(BusApplication.instance2.bannerList.get(0).path.endsWith("/static/" + data.banners.get(0).get("image")));
    }

    @Test
    public void familyB_theHomeScreenTakesItsStartPlaceFromTheServer() throws Exception {
        // The stored location keeps the 市 suffix, but the screen must show "石家庄", so the text
        // checked below can only come from the server's reply.
        AppPreferences.getInstance().setLocationCity("石家庄市");
        Activity main = startApp();
        TextView start = (TextView) main.findViewById(R.id.tv_starting);
        // Polls because the start place is set when the asynchronous reply arrives.
        waitFor(() -> "石家庄".equals(start.getText().toString()));
    }

    @Test
    public void familyA_loginRoundTrip_anErrorReplyReachesTheFailureCallbackWithItsText() throws Exception {
        // Registers the mobile number and password on the server; the returned member carries the
        // mId that a successful login stores.
        Store.Member member = BusServer.store().addMember("13703000001", "secret1");
        Activity main = startApp();
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.tv_mine_login).performClick();
        Activity login = next(main);
        EditText password = (EditText) login.findViewById(R.id.edt_login_pwd);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(member.mobile);
        // A wrong password first: the server's error text must appear as a toast, and no member id
        // may be stored.
        password.setText("wrong12");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertEquals("", UserPreferences.getInstance(login).getUserMid());

        // Retries on the same login screen; success is seen only as the stored mid matching the
        // server's member.
        password.setText("secret1");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> member.mId.equals(UserPreferences.getInstance(login).getUserMid()));
    }

    @Test
    public void theStartPlacesArriveAsAZlibPackedStringAndKeepTheirChineseNames() throws Exception {
        // Created before the request so it is already registered when the reply is posted.
        Inbox inbox = new Inbox();
        RequestManager.getInstance().request(2, ApiUrls.getStartCityListUrl(), new StartCityRequestBean(),
                StartCityResponseBean.class, this);
        StartCityResponseBean reply = inbox.await(StartCityResponseBean.class);
        assertTrue(reply.isSucess());
        assertEquals(BusServer.store().data.provinces.size(), reply.provinceList.size());
        // Looks up the position of 北京 in the server's province list; the reply is expected to keep
        // that order, so the same index is used there.
        int beijing = BusServer.store().data.provinces.indexOf(BusServer.store().data.provinces.stream()
                .filter(p -> p.name.equals("北京")).findFirst().get());
        assertEquals("北京", reply.provinceList.get(beijing).getProvinceName());
        assertEquals("北京市", reply.provinceList.get(beijing).getCityList().get(0).getCityName());
    }

    @Test
    public void confirmChangeIsReadFromTheValueEnvelope() throws Exception {
        Inbox inbox = new Inbox();
        ChangeShiftRequestBean2 bean = new ChangeShiftRequestBean2();
        // The store has no such order, so the reply is expected to carry a failure with zero
        // counts.
        bean.orderId = "no-such-order";
        bean.seatNos = "1";
        // Uses send, the second sender, whose reply fields are read from the value envelope.
        RequestManager.getInstance().send(ApiUrls.getConfirmChangeUrl(), bean, OrderChangBean.class, this);
        OrderChangBean reply = inbox.await(OrderChangBean.class);
        assertEquals(0, reply.is_success);
        assertEquals("0", reply.successCount);
        assertEquals("0", reply.failCount);
    }

    @Test
    public void aRequestLongerThanOneRsaBlockArrivesWhole() throws Exception {
        Inbox inbox = new Inbox();
        StringBuilder text = new StringBuilder();
        // 60 rounds of 7 bytes make 420 bytes, which need four 117-byte blocks; round 16 starts at
        // byte 112, so 票 occupies bytes 116 to 118 across the first block edge.
        for (int i = 0; i < 60; i++) {
            // 1 + 3 + 3 bytes a round: UTF-8 characters straddle the 117-byte block edges.
            text.append(i % 10).append("车票");
        }
        FeedBackRequestBean bean = new FeedBackRequestBean();
        bean.content = text.toString();
        bean.mobile = "13703000002";
        RequestManager.getInstance().request(2, ApiUrls.getFeedbackUrl(), bean, BaseResponseBean.class, this);
        assertTrue(inbox.await(BaseResponseBean.class).isSucess());
        // The server appends each received feedback to this list, so the last entry belongs to
        // this request.
        List<Map<String, String>> feedback = BusServer.store().feedback;
        Map<String, String> last = feedback.get(feedback.size() - 1);
        assertEquals(bean.mobile, last.get("mobile"));
        // Equal content shows that the blocks were joined back without splitting any character.
        assertEquals(bean.content, last.get("content"));
    }

    /** Takes the replies that the senders post on the event bus. */
    public static class Inbox {
        /**
         * The latest accepted reply; each new one overwrites it.
         */
        private Object reply;

        Inbox() {
            EventBus.getDefault().register(this);
        }

        /**
         * EventBus delivers here, on the main thread, every posted BaseResponseBean, subclasses
         * included.
         */
        public void onEventMainThread(BaseResponseBean bean) {
            // The init config's reply to BusApplication may come in between.
            if (bean.currentClass != BusApplication.class) {
                reply = bean;
            }
        }

        <T> T await(Class<T> type) throws InterruptedException {
            // The exact type: the init config's reply to BusApplication is a BaseResponseBean too.
            waitFor(() -> reply != null && reply.getClass() == type);
            // The cast cannot fail, since the wait already checked the exact class.
            return type.cast(reply);
        }
    }
}
