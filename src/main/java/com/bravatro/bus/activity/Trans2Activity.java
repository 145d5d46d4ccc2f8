/*
 * Short-lived activity that acts on one order id passed in its intent: an id with the
 * three-character "..." prefix opens the order detail screen, and any other id is sent to the
 * server to be cancelled. initData picks the branch. Both paths can post OrderChangedEvent and
 * StringPair on the default EventBus, though the cancel path does so only on a success code. Both
 * paths then finish the activity. A touch anywhere on the window also finishes it, once loadData
 * has put that listener on the decor view saved in initListeners.
 */
package com.bravatro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.http.request.RequestHelper;
import com.rensano.common.utils.Logger;
import com.rm.bus100.event.OrderChangedEvent;
import com.jalmevik.R;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.entity.pair.StringPair;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

public class Trans2Activity extends BaseCustomerActivity {

    /**
     * Window decor view, set in initListeners and read in loadData, so initListeners has to run
     * first or loadData dereferences null.
     */
    private View rootView;
    private String orderId;
    /**
     * Intent extra name under which callers must put the order id.
     */
    private static final String KEY_ORDER_ID = "key_orderId";


    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        rootView = getWindow().getDecorView();
    }

    @Override
    protected void loadData() {
        // Any touch on the window closes this screen; returning false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Trans2Activity.this.finish();
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra must be non-null and at least three characters long, because the prefix check
        // takes substring(0, 3).
        orderId = intent.getStringExtra(KEY_ORDER_ID);
        // 以"..."开头的订单号表示支付完成，直接打开订单详情
        if (orderId.substring(0, 3).equals("...")) {
            // Strips the three-character prefix before opening the detail, e.g. "...A123" opens
            // the detail for "A123".
            openOrderDetail(orderId.substring(3, orderId.length()));
        } else {
            cancelOrder(orderId);
        }
    }


    /**
     * Builds a cancel request from the stored user mid plus the given id and sends it to the
     * cancel URL, with the reply parsed as BaseGsonResponseEntity; onSuccess, onError and onFinish
     * each hide the loading indicator that onStart shows.
     */
    private void cancelOrder(String orderId) {
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
        UserPreferences userPreferences = UserPreferences.getInstance(BaseApplication.getInstance());
        String userMid = userPreferences.getUserMid();
        cancelOrderRequest.setmId(userMid);
        cancelOrderRequest.setOrderId(orderId);

        RequestHelper requestHelper = new RequestHelper(this);
        requestHelper.sendRequest(ApiUrls.getCancelOrderUrl(),
                cancelOrderRequest, BaseGsonResponseEntity.class, new ResponseListener<BaseGsonResponseEntity>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onSuccess(BaseGsonResponseEntity baseGsonResponseEntity, String originalResponse) {
                hideLoading();
                // Only a success code counts as cancelled, and only then are the two change events
                // posted before the toast.
                if (ResponseCodes.isSuccessCode(baseGsonResponseEntity.getIs_success())) {
                    EventBus.getDefault().post(new OrderChangedEvent());
                    EventBus.getDefault().post(new StringPair());
                    ToastUtils.showToast(Trans2Activity.this, "取消订单成功~");
                } else {
                    ToastUtils.showToast(Trans2Activity.this, "取消订单失败~");
                }
                // Finishes whether or not the server accepted the cancel, so the screen closes in
                // either case, as it also does in onError.
                finish();
            }

            @Override
            public void onError(String errorInfo) {
                hideLoading();
                Logger.d(getClass(), "取消失败error:" + errorInfo);
                ToastUtils.showToast(Trans2Activity.this, "取消订单失败~");
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Calls the inherited finishAll first, posts the same two events as a successful cancel, then
     * opens OrderDetailActivity with the bare id under ORDER_ORDERID and isPayAfter set to true
     * before finishing itself.
     */
    private void openOrderDetail(String orderId) {
        finishAll();
        EventBus.getDefault().post(new OrderChangedEvent());
        EventBus.getDefault().post(new StringPair());
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("ORDER_ORDERID", orderId);
        intent.putExtra("isPayAfter", true);
        startActivity(intent);
        finish();
    }
}
