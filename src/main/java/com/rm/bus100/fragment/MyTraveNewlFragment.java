/*
 * Shows a pull-to-refresh list of orders for the stored member. The orders come from the no-travel
 * ticket list URL through an encrypted, paged query, or are pushed in by MyNewOrderActivity
 * through onOrdersLoaded. Each change to the data is made in place on the single orders list that
 * the RouteListAdapter holds, followed by notifyDataSetChanged and, on most paths, a choice
 * between the list, no-order and no-network panels. EventBus events drive reloads, clearing and a
 * one-time automatic load, and they are received only between onCreateView and onDestroyView.
 * Tapping a row opens TravelDetailActivity, while the adapter's station callback starts a shift
 * lookup whose first result goes to the optional ShiftLoadListener.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensano.common.application.BaseApplication;
import com.litesuits.http.b.b;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.a.h;
import com.litesuits.http.request.g;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.adapter.RouteListAdapter;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.IntHolder;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.ShiftListResponseBean;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.crypto.CryptoUtil;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OrderListCallback so MyNewOrderActivity can push ready-made lists in, and
 * StationClickListener so the adapter can report station taps back here.
 */
public class MyTraveNewlFragment extends BaseFragment implements MyNewOrderActivity.OrderListCallback , RouteListAdapter.StationClickListener {


    /**
     * Receives the first BusShiftInfo of a successful shift lookup; only one listener is held, and
     * when none is set the shift is just stored in shiftInfo.
     */
    public interface ShiftLoadListener{
        void onShiftLoaded(BusShiftInfo loadedShiftInfo);
    }
    public final static String KEY_MID = "BUNDLE_MID";
    public final static String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";
    private  ShiftLoadListener shiftLoadListener;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;


    private RouteListAdapter adapter;

    private String memberId;




    private static final int PAGE_SIZE = 10;


    private ViewGroup noOrderView;
    private View noNetView;

    /**
     * Shared by reference with the adapter created in initViews, so it is only ever cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderInfoResponseBean> orders = new ArrayList<>();

    /**
     * Sent as pageNo; starting at 1 means the first request asks for page "1".
     */
    private int currentPage = 1;
    private int pageCount =0;

    private View rootView;

    /**
     * Set by the first IntHolder event with value 2 that finds the list empty, so that automatic
     * load runs at most once per fragment instance.
     */
    private boolean  hasAutoLoaded = false;



    /**
     * Chooses the append branch over the replace branch when a page arrives; resetLoadState sets
     * it back to false.
     */
    private boolean loadingMore = false;


    /**
     * First shift of the most recent successful shift lookup.
     */
    private BusShiftInfo shiftInfo;

    public static MyTraveNewlFragment newInstance() {
       return new MyTraveNewlFragment();
    }






    // Serializes the request bean into "&key=value" pairs, skipping null values.
    private  String buildQueryString(BaseRequestBean baseRequest){

        // Round-trips the bean through JSON into a string map, so the keys are the bean's
        // serialized field names, each written as "&key=value". For example, mId=42, pageNo=1 and
        // pageSize=10 give "&mId=42&pageNo=1&pageSize=10" in the map's iteration order, with the
        // leading "&" kept; a bean with no values yields an empty string.
        StringBuffer listLine = new StringBuffer();
        Gson gson = new Gson();
        String json = gson.toJson(baseRequest);
        Map<String, String> map = (Map<String, String>) GsonUtil
                .fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue() == null){
                continue;
            }
            listLine.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }

        return  listLine.toString();
    }

    /**
     * Shows a progress dialog and asks for the shift of one order, sending only its orderId;
     * replies of type ShiftListResponseBean are handled in the matching onEventMainThread method
     * below.
     */
    private void requestShiftInfo(String orderId){
        showProgressDialog("获取地图信息");
        GetRefundInfoRequestBean requestBean = new GetRefundInfoRequestBean();
        requestBean.orderId = orderId;
        RequestManager.getInstance().request(2, ApiUrls.getOrderShiftUrl(), requestBean, ShiftListResponseBean.class, this);
    }



    /**
     * Shows the progress dialog first when showLoad is set, then starts the encrypted order
     * request.
     */
    private void loadOrderList(boolean showLoad){
        if (showLoad){
            showProgressDialog();
        }
        requestOrderList();


    }
    /**
     * Builds the paged query for the member id read fresh from preferences (page 1 gives pageNo
     * "1" and pageSize "10"), encrypts it, and posts it as form pairs; the anonymous callback
     * below updates the list from the reply.
     */
    private void requestOrderList(){
        showProgressDialog();
        OrderNotravleRequestBean requestBean = new OrderNotravleRequestBean();
        requestBean.mId = UserPreferences.getInstance(BaseApplication.getInstance())
                .getUserMid();
        requestBean.pageNo = "" + currentPage;
        requestBean.pageSize = "" + 10;


        String qs = buildQueryString(requestBean);

        // The query string is sent RSA-encrypted; the response "result" is decrypted with the private key.
        String encryptStr = null;
        try {
            encryptStr = CryptoUtil.encrypt(qs,
                    AppConstants.PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server receives the encrypted query in "param", alongside the fixed encrypt_type and
        // terminalType values.
        LinkedList<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new NameValuePair("param", encryptStr));
        list.add(new NameValuePair("encrypt_type", "RSA"));
        list.add(new NameValuePair("terminalType", "1"));


        g request =  new g(ApiUrls.getNoTravelTicketListUrl())
                .a(HttpMethods.Post)
                .a(new b<String>(true,false,true) {
                    // Failure override: dismisses the dialog and ends the pull-down with
                    // refreshFinish(2), leaving the rows already shown untouched.
                    @Override
                    public void a(HttpException e, com.litesuits.http.e.b<String> response) {
                        super.a(e, response);
                        hideProgressDialog();
                        refreshLayout.refreshFinish(2);
                    }

                    @Override
                    public void a(String s, com.litesuits.http.e.b<String> response) {

                        super.a(s, response);


                        hideProgressDialog();


                        try {
                            JSONObject jsonObject = null;
                            // Two-stage parse: the outer JSON's "result" string is decrypted, and
                            // the decrypted text is parsed again to read is_success and the
                            // "response" object.
                            jsonObject = new JSONObject(response.a());
                            String desRes = jsonObject.getString("result");
                            String dec = CryptoUtil.decrypt(desRes,
                                    AppConstants.PRIVATE_KEY);
                            jsonObject = new JSONObject(dec);
                            // Only is_success equal to 1 counts as success; any other value takes
                            // the no-network branch further down.
                            if (1 == jsonObject.getInt("is_success")) {

                                OrderListResponseBean responseBean = GsonUtil
                                        .fromJson(
                                                jsonObject.optJSONObject(
                                                        "response").toString(),
                                                OrderListResponseBean.class);

                                // A total of "0" goes straight to the empty state; otherwise the
                                // loadingMore flag decides whether the page is appended or
                                // replaces the list.
                                if (!responseBean.total.equals("0")) {
                                    if (loadingMore) {
                                        refreshLayout.loadMoreFinish(0);
                                        // When appending, a null orderList returns right after
                                        // ending the load-more gesture, so the existing rows stay
                                        // as they are.
                                        if (responseBean.orderList == null)
                                            return;
                                        orders.addAll(responseBean.orderList);
                                        adapter.notifyDataSetChanged();
                                        if (!orders.isEmpty()) {

                                            showListView();
                                        }else {
                                            showEmptyView();
                                        }
                                    }else {

                                        // Replace branch: for example, total "3" with three orders
                                        // clears the list, refills it with those three and shows
                                        // the list view, while a null orderList empties the list
                                        // instead.
                                        refreshLayout.refreshFinish(0);
                                        if (responseBean.orderList == null){
                                            orders.clear();
                                            adapter.notifyDataSetChanged();
                                            showEmptyView();

                                        }else {

                                            orders.clear();
                                            orders.addAll(responseBean.orderList);
                                            adapter.notifyDataSetChanged();
                                            if (!orders.isEmpty()) {
                                                showListView();
                                            }else {
                                                showEmptyView();
                                            }
                                        }
                                    }
                                } else {
                                    refreshLayout.refreshFinish(0);
                                    orders.clear();
                                    adapter.notifyDataSetChanged();
                                    showEmptyView();
                                }
                            }else {

                                // Server-side failure: all rows are dropped, and the no-network
                                // panel replaces the no-order panel.
                                orders.clear();
                                adapter.notifyDataSetChanged();
                                noNetView.setVisibility(View.VISIBLE);
                                noOrderView.setVisibility(View.GONE);
                                refreshLayout.refreshFinish(2);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Parse or decryption errors land here; rows already shown are kept,
                            // and the empty panel appears only when there are none.
                            if (StringUtils.isListEmpty(orders)) {
                                showEmptyView();
                            }
                            refreshLayout.refreshFinish(2);
                        }
                    }
                });

        // The form pairs built above are attached before the request goes to MyNewOrderActivity's
        // static httpClient.
        request.a(new h(list));

        MyNewOrderActivity.httpClient.a(request);
    }


    /**
     * Binds views from the cached rootView and wires the pull gestures, adapter and row taps; it
     * runs on each onViewCreated, so a recreated view gets a fresh adapter over the same orders
     * list.
     */
    private void initViews(){
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);

        noOrderView = (ViewGroup) rootView.findViewById(R.id.rl_no_order);
        noNetView = rootView.findViewById(R.id.rl_no_net);

        // Pull-down reloads without asking for the extra progress dialog; pull-up only ends the
        // gesture through resetLoadState.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadOrderList(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                resetLoadState();
            }
        });

        listView = (PullableListView) rootView.findViewById(R.id.content_view);

        // The adapter gets the same orders list and this fragment as its station-click listener.
        adapter = new RouteListAdapter(orders,getActivity(),this);
        listView.setAdapter(adapter);



        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int i, long l) {

                        // The tapped row's order travels as a Serializable extra, so
                        // OrderInfoResponseBean must implement Serializable for this cast to
                        // succeed; key_from marks the launch as coming from the travel list.
                        Intent mIntent = new Intent(getActivity(),
                                TravelDetailActivity.class);
                        mIntent.putExtra("mOrderInfo",
                                (Serializable) orders.get(i));
                        mIntent.putExtra("key_from", "VALUE_FROM_TRAVEL");
                        startActivity(mIntent);

                    }
                });


        // Starts on the no-order panel until a load or onOrdersLoaded supplies rows.
        showEmptyView();

    }


    /**
     * Ends the pull-up gesture with loadMoreFinish(1) and clears loadingMore, so the next arriving
     * page replaces the rows rather than appending to them.
     */
    private void resetLoadState(){
        refreshLayout.loadMoreFinish(1);
        loadingMore = false;

    }
    /**
     * Leaves refreshLayout's visibility unchanged and only swaps the two status panels.
     */
    private void showEmptyView(){
        noOrderView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
    }


    /**
     * Unlike showEmptyView, this also sets refreshLayout visible before hiding both status panels.
     */
    private void showListView(){
        noNetView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        noOrderView.setVisibility(View.GONE);
    }



    /**
     * Adapter callback for a station tap: looks up the shift for that order's id.
     */
    @Override
    public void onStationClick(OrderInfoResponseBean orderInfoResponseBean) {
        requestShiftInfo(orderInfoResponseBean.getOrderId());
    }

    public void setShiftLoadListener(ShiftLoadListener shiftLoadListener) {
        this.shiftLoadListener = shiftLoadListener;
    }

    /**
     * Called by MyNewOrderActivity with a list it has already loaded; a null list is treated like
     * an empty one, and either way the old rows are replaced, so five orders in gives five rows
     * and the list view.
     */
    @Override
    public void onOrdersLoaded(List<OrderInfoResponseBean> list) {
        if (list!= null){
            orders.clear();
            orders.addAll(list);
            adapter.notifyDataSetChanged();
            if(!orders.isEmpty()){
                showListView();
            }else {
                showEmptyView();
            }


        }else {
            orders.clear();
            adapter.notifyDataSetChanged();
            showEmptyView();

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the member id and registers with MyNewOrderActivity as the receiver for
        // untravelled-order lists, before any view exists.
        memberId = UserPreferences.getInstance(BaseApplication.getInstance())
                .getUserMid();
        MyNewOrderActivity.setUntravelOrdersListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the event handlers run only while
        // a view exists; the inflated rootView is kept and reused on later calls.
        EventBus.getDefault().register(this);
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_my_travel_new,null);
        }
        // A reused rootView may still be attached to the previous container, and an Android view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!= null){
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView, so each view lifetime registers exactly once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end analytics, paired with onPageStart in onResume under the same page name.
        TCAgent.onPageEnd(getActivity(), "我的行程列表");

    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "我的行程列表");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads from rootView, which exists only after onCreateView has run.
        initViews();
    }


    /**
     * A false flag clears the rows without changing the panels; a true flag re-reads the member id
     * and reloads.
     */
    public void onEventMainThread(BooleanStringHolder booleanStringHolder) {
        if (!booleanStringHolder.flag){
            orders.clear();
            adapter.notifyDataSetChanged();
        }else {
            memberId = UserPreferences.getInstance(BaseApplication.getInstance())
                    .getUserMid();
            loadOrderList(false);
        }
    }

    /**
     * Only value 2 triggers the automatic first load, and only while there are no rows and no
     * automatic load has run yet.
     */
    public void onEventMainThread(IntHolder intHolder) {
        if (intHolder.value == 2){
            if (orders.isEmpty()&&!hasAutoLoaded){
                hasAutoLoaded = true;
                loadOrderList(true);
            }
        }



    }

    public void onEventMainThread(Placeholder placeholder) {

    }

    public void onEventMainThread(OrderListResponseBean orderListResponseBean) {


        if (orderListResponseBean != null){
            // Order-list events are broadcast, so only those whose currentClass equals this
            // fragment's runtime class are handled; all others return before touching the dialog
            // or the list.
            if (this.getClass() != orderListResponseBean.currentClass){
                return;
            }
            hideProgressDialog();
            if (orderListResponseBean.isSucess()){

                if (loadingMore) {
                    refreshLayout.loadMoreFinish(0);
                    if (orderListResponseBean.orderList == null)
                        return;
                    orders.addAll(orderListResponseBean.orderList);
                    adapter.notifyDataSetChanged();
                    if (!orders.isEmpty()) {

                        showListView();
                    }else {
                        showEmptyView();
                    }
                }else {

                    refreshLayout.refreshFinish(0);
                    if (orderListResponseBean.orderList == null){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();

                    }else {

                        orders.clear();
                        orders.addAll(orderListResponseBean.orderList);
                        adapter.notifyDataSetChanged();
                        if (!orders.isEmpty()) {
                            showListView();
                        }else {
                            showEmptyView();
                        }
                    }
                }


            }else {
                // Network-unavailable failures clear the rows and show the no-network panel; other
                // failures show the no-order panel and an error toast only when there are no rows.
                // Both paths end with refreshFinish(2).
                if (orderListResponseBean.isNetUnavailable()){
                    orders.clear();
                    adapter.notifyDataSetChanged();

                    noNetView.setVisibility(View.VISIBLE);
                    noOrderView.setVisibility(View.GONE);

                }else{
                    if (StringUtils.isListEmpty(orders)){
                        noNetView.setVisibility(View.GONE);
                        noOrderView.setVisibility(View.VISIBLE);

                        ToastUtil.showToast(getActivity(), orderListResponseBean.error );
                    }
                }
                refreshLayout.refreshFinish(2);

            }
        }
    }


    /**
     * Only the first shift of a successful, non-empty list is kept and passed to the listener. A
     * success with an empty list and a failure without error text both fall through to the fixed
     * failure toast, while a failure that carries text shows that text instead.
     */
    public void onEventMainThread(ShiftListResponseBean shiftListResponseBean) {
        if (shiftListResponseBean!= null){
            if (this.getClass() != shiftListResponseBean.currentClass){
                return;
            }
            hideProgressDialog();
            if (shiftListResponseBean.isSucess()){
                if (!StringUtils.isListEmpty(shiftListResponseBean.shiftList)){
                    this.shiftInfo = shiftListResponseBean.shiftList.get(0);

                    if (shiftLoadListener != null){
                        shiftLoadListener.onShiftLoaded(shiftInfo);
                        return;
                    }
                    return;


                }
            }else {
                if (!StringUtils.isTextEmpty(shiftListResponseBean.error)){
                    ToastUtil.showToast(getActivity(),shiftListResponseBean.error );
                    return;
                }


            }
            ToastUtil.showToast(getActivity(), "地图加载失败");


        }
    }


}
