/*
 * Loads the orders for the user id held in UserPreferences into three tabbed fragments: all,
 * unpaid and untravelled. onCreate builds the pager, then calls initHttpClient, then
 * loadUntravelOrders. That request's success callback always goes on to loadOrderList, whose
 * callback splits the orders, picks the starting tab and passes the lists to the static
 * OrderListCallback listeners. Both requests flatten a request bean with buildQueryString, encrypt
 * it into a "param" value and post it with fixed fields, then decrypt the "result" reply. The
 * getDanju flag and the untravelOrders list carry the first response into the second.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.data.d;
import com.litesuits.http.e_2;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.a.h;
import com.litesuits.http.request.g;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.MyOrderPagerAdapter;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.fragment.AllOrderFragment;
import com.rm.bus100.fragment.AllOrderNoyPayFragment;
import com.rm.bus100.fragment.AllunTravleOrderFragment;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.crypto.CryptoUtil;
import com.rm.bus100.view.PagerSlidingTabStrip;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyNewOrderActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;//每页数量
    /**
     * Sent as a string along with PAGE_SIZE. loadOrderList resets it to 1, and nothing in this
     * class advances it, so both requests ask for the first page.
     */
    private int pageNo = 1;//当前页码
    private int tab = 0;//点击的页签
    /**
     * Becomes true only when the untravelled-orders reply reports a non-zero total. loadOrderList
     * reads it to decide whether to send untravelOrders to its listener and whether tab 2 may be
     * opened.
     */
    private boolean getDanju = false;

    private List<Fragment> listFragment;
    private List<String> listTitles;

    private MyOrderPagerAdapter myOrderPagerAdapter;
    private View iv_back;

    /**
     * Static and null until their setters are called. The loadOrderList callback invokes them
     * directly, so the matching listener must be set before that reply is handled.
     */
    public static OrderListCallback unpaidOrdersListener, allOrdersListener, untravelOrdersListener;

    public interface OrderListCallback {
        public void onOrdersLoaded(List<OrderInfoResponseBean> orders);
    }

    /**
     * Formats the current time with the date_fmt resource pattern. Type 1 moves the calendar back
     * one month, type 2 three months and type 3 one year before formatting. Type 4 returns a fixed
     * string whatever today is. Type 0 and any unknown type give today.
     */
    private String getOrderDate(int type) {
        GregorianCalendar date = new GregorianCalendar();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                getString(R.string.date_fmt), Locale.CHINESE);
        String result = simpleDateFormat.format(date.getTime());
        switch (type) {
            case 0:// 当天
                break;
            case 1:// 一个月内
                date.add(GregorianCalendar.MONTH, -1);
                result = simpleDateFormat.format(date.getTime());
                break;
            case 2:// 三个月内
                date.add(GregorianCalendar.MONTH, -3);
                result = simpleDateFormat.format(date.getTime());
                break;
            case 3:// 过去一年内
                date.add(GregorianCalendar.YEAR, -1);
                result = simpleDateFormat.format(date.getTime());
                break;
            case 4:// 固定日期
                result = "2015-04-01";
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Serialises the bean with Gson and reads it back as a string map, then joins the entries as
     * key=value. Each entry is prefixed with "&", so the result starts with "&". For example,
     * pageNo "1" and pageSize "10" give "&pageNo=1&pageSize=10", in the map's iteration order.
     * Entries with null values are skipped.
     */
    private String buildQueryString(BaseRequestBean request) {
        String json = new Gson().toJson(request);
        Map<String, String> map = (Map<String, String>) GsonUtil.fromJson(json,
                new TypeToken<Map<String, String>>() {
                }.getType());
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                buffer.append("&");
                String item = entry.getKey() + "=" + entry.getValue();
                buffer.append(item);
            }
        }

        return buffer.toString();
    }

    /**
     * The client is static, so it is built only the first time any instance of this activity runs.
     * Later launches reuse it and reapply the same 25000 values through its chained calls.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            httpClient = e_2.a(this)
                    .a(new com.litesuits.http.a.a.a())
                    .a(new d())
                    .c(false).a(true)
                    .b(true)
                    .a("Mozilla/5.0 (...)").h(25000)
                    .g(25000).E();
        } else {
            httpClient.a().h(25000).g(25000);
        }
    }

    public static e_2 httpClient;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyNewOrderActivity.class);
        context.startActivity(intent);
    }

    public static void setAllOrdersListener(OrderListCallback allOrdersListener) {
        MyNewOrderActivity.allOrdersListener = allOrdersListener;
    }

    /**
     * Created on the first splitOrders call and filled there.
     */
    private List<OrderInfoResponseBean> unpaidOrders, allOrders;

    /**
     * Every order goes into allOrders, and orders whose orderStateNew is "0" also go into
     * unpaidOrders. For example, states "0", "1", "0" put three orders in allOrders and two in
     * unpaidOrders.
     */
    private void splitOrders(List<OrderInfoResponseBean> orders) {
        if (unpaidOrders == null) {
            unpaidOrders = new ArrayList<OrderInfoResponseBean>();
        }
        if (allOrders == null) {
            allOrders = new ArrayList<OrderInfoResponseBean>();
        }
        for (OrderInfoResponseBean order : orders) {
            if ("0".equals(order.getOrderStateNew())) {
                unpaidOrders.add(order);
            }
            allOrders.add(order);
        }
    }

    /**
     * Runs only from the untravelled-orders callback, after getDanju and untravelOrders have been
     * set from that reply. It always requests page 1.
     */
    private void loadOrderList() {
        pageNo = 1;
        String param = null;
        OrderListRequestBean request = new OrderListRequestBean();
        request.mId = UserPreferences.getInstance(this).getUserMid();
        request.pageNo = "" + pageNo;
        request.pageSize = "" + PAGE_SIZE;
        request.orderState = "";
        request.orderDateStart = getOrderDate(0);
        request.orderDateEnd = getOrderDate(2);
        // If encryption throws, the stack trace is printed and param stays null, but it is still
        // added to the request below.
        String query = buildQueryString(request);
        try {
            param = CryptoUtil.encrypt(query, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both requests send the same four fields. The version string is "android" followed by the
        // app's version name.
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new NameValuePair("param", param));
        list.add(new NameValuePair("encrypt_type", "RSA"));
        list.add(new NameValuePair("terminalType", "1"));
        list.add(new NameValuePair("version", (new StringBuilder("android"))
                .append(AppUtils.getVersionName(BusApplication.instance2)).toString()));

        // Two callbacks are overridden: the one taking an HttpException handles failures, and the
        // one taking String data handles a received reply.
        g httpRequest = (g) new g(ApiUrls.getOrdersUrl()).a(HttpMethods.Post).a(new com.litesuits.http.b.b<String>(true, false, true) {
            @Override
            public void a(HttpException e, com.litesuits.http.e.b<String> res) {
                super.a(e, res);
                // On failure the progress dialog is closed, and the handler below shows the reason
                // carried by the client, network or server exception.
                hideProgressDialog();
                new com.litesuits.http.exception.a.a() {
                    @Override
                    protected void a(HttpClientException hce, ClientException ce) {
                        Toast.makeText(MyNewOrderActivity.this, ce.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void a(HttpNetException hne, NetException ne) {
                        Toast.makeText(MyNewOrderActivity.this, ne.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void a(HttpServerException hse, ServerException se, com.litesuits.http.data.e eResponse) {
                        Toast.makeText(MyNewOrderActivity.this, se.chiReason, Toast.LENGTH_SHORT).show();
                    }
                }.a(e);
            }

            @Override
            public void a(String data, com.litesuits.http.e.b<String> res) {
                super.a(data, res);
                try {
                    // The reply is a JSON object whose "result" string is decrypted with
                    // PRIVATE_KEY into a second JSON object. Only is_success == 1 is used, and its
                    // "response" object is mapped to OrderListResponseBean. Any parse or decrypt
                    // exception is printed and skipped, and the dialog is still closed below.
                    JSONObject jsonObject = new JSONObject(res.a());
                    String result = jsonObject.getString("result");
                    String resultAfterDecrypt = CryptoUtil.decrypt(result, AppConstants.PRIVATE_KEY);
                    jsonObject = new JSONObject(resultAfterDecrypt);
                    int isSucess = jsonObject.getInt("is_success");
                    if (isSucess == 1) {
                        jsonObject = jsonObject.optJSONObject("response");
                        OrderListResponseBean bean = GsonUtil.fromJson(jsonObject.toString(), OrderListResponseBean.class);
                        // Chooses the starting tab: index 1 (unpaid) if any unpaid order exists,
                        // otherwise index 2 (untravelled) if getDanju, otherwise index 0 (all).
                        // For example, with no unpaid orders and getDanju true, tab 2 opens and
                        // the untravelled and all lists are sent.
                        if (!bean.total.equals("0")) {
                            if (bean.orderList != null) {
                                splitOrders(bean.orderList);
                                if (unpaidOrders.size() > 0) {
                                    viewPager.setCurrentItem(1);
                                    unpaidOrdersListener.onOrdersLoaded(unpaidOrders);
                                    allOrdersListener.onOrdersLoaded(allOrders);
                                    if (getDanju) {
                                        untravelOrdersListener.onOrdersLoaded(untravelOrders);
                                    }
                                } else if (getDanju && unpaidOrders.size() == 0) {
                                    viewPager.setCurrentItem(2);
                                    untravelOrdersListener.onOrdersLoaded(untravelOrders);
                                    allOrdersListener.onOrdersLoaded(allOrders);
                                } else {
                                    viewPager.setCurrentItem(0);
                                    allOrdersListener.onOrdersLoaded(allOrders);
                                    if (getDanju) {
                                        untravelOrdersListener.onOrdersLoaded(untravelOrders);
                                    }
                                }
                            }
                        } else if (bean.total.equals("0")) {

                            if (getDanju) {
                                viewPager.setCurrentItem(2);
                                untravelOrdersListener.onOrdersLoaded(untravelOrders);
                                Toast.makeText(MyNewOrderActivity.this, "订单数据为空", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every received reply, whether or not it parsed, so the dialog
                // shown by loadUntravelOrders is closed here.
                hideProgressDialog();
            }
        });
        httpRequest.a(new h(list));
        httpClient.a(httpRequest);
    }

    public static void setUnpaidOrdersListener(OrderListCallback unpaidOrdersListener) {
        MyNewOrderActivity.unpaidOrdersListener = unpaidOrdersListener;
    }

    /**
     * Entry point for loading. It shows the progress dialog and stops at once if no network is
     * available, in which case loadOrderList is never reached.
     */
    private void loadUntravelOrders() {
        showProgressDialog("正在获取订单列表...");
        if (!AppUtils.isNetworkAvailable(this)) {
            hideProgressDialog();
            Toast.makeText(this, "网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderNotravleRequestBean request = new OrderNotravleRequestBean();
        request.mId = UserPreferences.getInstance(this).getUserMid();
        request.pageNo = "" + pageNo;
        request.pageSize = "" + PAGE_SIZE;
        String param = null;
        String query = buildQueryString(request);
        try {
            param = CryptoUtil.encrypt(query, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new NameValuePair("param", param));
        list.add(new NameValuePair("encrypt_type", "RSA"));
        list.add(new NameValuePair("terminalType", "1"));
        list.add(new NameValuePair("version", (new StringBuilder("android"))
                .append(AppUtils.getVersionName(BusApplication.instance2)).toString()));

        // The decoding and the failure handling mirror loadOrderList's callbacks, but a received
        // reply here only records untravelled-order data.
        g httpRequest = (g) new g(ApiUrls.getNoTravelTicketListUrl()).a(HttpMethods.Post).a(new com.litesuits.http.b.b<String>(true, false, true) {
            @Override
            public void a(HttpException e, com.litesuits.http.e.b<String> res) {
                super.a(e, res);
                // After a failure, this callback neither calls loadOrderList nor sets getDanju.
                hideProgressDialog();
                new com.litesuits.http.exception.a.a() {
                    @Override
                    protected void a(HttpClientException hce, ClientException ce) {
                        Toast.makeText(MyNewOrderActivity.this, ce.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void a(HttpNetException hne, NetException ne) {
                        Toast.makeText(MyNewOrderActivity.this, ne.chiReason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void a(HttpServerException hse, ServerException se, com.litesuits.http.data.e eResponse) {
                        Toast.makeText(MyNewOrderActivity.this, se.chiReason, Toast.LENGTH_SHORT).show();
                    }
                }.a(e);
            }

            @Override
            public void a(String data, com.litesuits.http.e.b<String> res) {
                super.a(data, res);
                try {
                    JSONObject jsonObject = new JSONObject(res.a());
                    String result = jsonObject.getString("result");
                    String resultAfterDecrypt = CryptoUtil.decrypt(result, AppConstants.PRIVATE_KEY);
                    jsonObject = new JSONObject(resultAfterDecrypt);
                    int isSucess = jsonObject.getInt("is_success");
                    if (isSucess == 1) {
                        jsonObject = jsonObject.optJSONObject("response");
                        OrderListResponseBean bean = GsonUtil.fromJson(jsonObject.toString(), OrderListResponseBean.class);
                        // A non-zero total marks untravelled orders as available. The order list
                        // is loaded afterwards in every case.
                        if (!bean.total.equals("0")) {
                            getDanju = true;
                            untravelOrders = bean.orderList;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after any received reply, even one that failed to parse, so the order
                // list is still requested.
                loadOrderList();
            }
        });
        httpRequest.a(new h(list));
        httpClient.a(httpRequest);
    }

    /**
     * Starts as an empty list and is replaced by the reply's orderList when the total is non-zero.
     */
    private List<OrderInfoResponseBean> untravelOrders = new ArrayList<OrderInfoResponseBean>();
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    public static void setUntravelOrdersListener(OrderListCallback untravelOrdersListener) {
        MyNewOrderActivity.untravelOrdersListener = untravelOrdersListener;
    }

    /**
     * The init hooks are left empty; onCreate here does all of its setup itself and calls none of
     * them.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_order);
        viewPager = (ViewPager) findViewById(R.id.activity_order_list_vp);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_order_list_pst);
        listFragment = new ArrayList<Fragment>();
        listTitles = new ArrayList<String>();
        // Title order fixes the page indices used by setCurrentItem in loadOrderList: 0 all, 1
        // unpaid, 2 untravelled.
        listTitles.add("全部");
        listTitles.add("待支付");
        listTitles.add("未出行");
        listFragment.add(new AllOrderFragment());
        listFragment.add(new AllOrderNoyPayFragment());
        listFragment.add(new AllunTravleOrderFragment());
        myOrderPagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager(), listFragment, listTitles);
        viewPager.setAdapter(myOrderPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive once created, whichever page is
        // showing.
        viewPager.setOffscreenPageLimit(2);

        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        pagerSlidingTabStrip.setIndicatorHeight(5);
        pagerSlidingTabStrip.setDrawingCacheBackgroundColor(getResources().getColor(R.color.font_color));
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.black));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setUnderlineColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setViewPager(viewPager);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The client must exist before loadUntravelOrders sends its request through it.
        initHttpClient();
        loadUntravelOrders();
    }

}
