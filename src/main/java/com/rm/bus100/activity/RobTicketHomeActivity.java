/*
 * Shows the user's ticket-grabbing orders, fetched from the presell list endpoint, together with a
 * tip section and an optional middle text from the same reply. The list is loaded when the screen
 * opens, and loaded again when a detail screen returns result code 300 or when Spacer or
 * BooleanStringHolder events arrive on EventBus. Only the first load and the result-300 reload
 * show a progress dialog. Tapping an order opens TravelDetailActivity, and either add button opens
 * RobFillTicketActivity with the tip text and title taken from the last successful reply.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rm.bus100.adapter.RobTicketAdapter;
import com.rm.bus100.cache.DataCache;
import com.rm.bus100.entity.request.RobListRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RobListResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.Spacer;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.NoScorllListView;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢票首页：展示抢票订单列表及温馨提示
 */
public class RobTicketHomeActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, RobTicketHomeActivity.class);
        context.startActivity(intent);
    }

    private View backView;
    private TextView titleView;

    private TextView embedContentText;//中间文字
    private NoScorllListView robListView;
    private List<OrderInfoResponseBean> orders;
    private RobTicketAdapter orderAdapter;

    private Button submitButton;
    private Button secondAddButton;

    private TextView tipContentText;
    //温馨提示布局
    private ViewGroup tipContainer;
    private TextView tipTitleText;

    private ViewGroup contentContainer;
    private ViewGroup noOrderContainer;

    /**
     * Holds the last successful list reply, so it stays null until one arrives. onClick reads the
     * tip title from it.
     */
    private RobListResponseBean robListResponse;
    /**
     * Tip content after HTML cleanup; passed to the fill-ticket page and stays null until a reply
     * with a tip arrives.
     */
    private String remindContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_ticket_home);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("抢票首页页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 reloads the list, with a progress dialog; any other result leaves
        // it unchanged.
        if (resultCode == 300) {
            loadRobList(true);
        }
    }

    public void onEventMainThread(Spacer spacer) {
        //刷新订单列表
        loadRobList(false);
    }

    //列表空状态更新
    public void onEventMainThread(BooleanStringHolder holder) {
        // A true flag reloads quietly; a false flag empties the adapter's list and shows the
        // no-order view without asking the server.
        if (holder.flag) {
            loadRobList(false);
        } else {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
            contentContainer.setVisibility(View.GONE);
            noOrderContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        submitButton = (Button) findViewById(R.id.btn_add);
        secondAddButton = (Button) findViewById(R.id.btn_add2);
        //头部
        titleView = (TextView) findViewById(R.id.tv_head_title);
        tipTitleText = (TextView) findViewById(R.id.tv_tip_title);
        backView = findViewById(R.id.ll_tab_back);
        titleView.setText("抢票");
        //中间
        embedContentText = (TextView) findViewById(R.id.tv_yumai);
        //底部
        tipContentText = (TextView) findViewById(R.id.tv_winxintishi_content);
        //列表
        robListView = (NoScorllListView) findViewById(R.id.lv_rob_list);
        //其他
        noOrderContainer = (ViewGroup) findViewById(R.id.ll_no_order_container);
        contentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
        tipContainer = (ViewGroup) findViewById(R.id.ll_tip_container);
    }

    @Override
    protected void initViewData() {
        loadRobList(true);
    }

    private void loadRobList(boolean load) {
        // The flag only controls the progress dialog; the request is the same either way, and the
        // reply is handled by the RobListResponseBean handler.
        if (load) {
            showProgressDialog();
        }
        RobListRequestBean bean = new RobListRequestBean();
        RequestManager.getInstance().request(2,
                ApiUrls.getPresellListUrl(),
                bean, RobListResponseBean.class, this);
    }

    @Override
    protected void initData() {
        orders = new ArrayList<>();
        orderAdapter = new RobTicketAdapter(orders, this);
        robListView.setAdapter(orderAdapter);
    }

    @Override
    protected void initEvent() {
        backView.setOnClickListener(this);
        secondAddButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        robListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoResponseBean bean = orders.get(position);
                Intent intent = new Intent(RobTicketHomeActivity.this, TravelDetailActivity.class);
                // The detail screen is told it was opened from this list and given the order id
                // and state; it is started with request code 300.
                intent.putExtra("key_from", "VALUE_FROM_ROB");
                intent.putExtra("key_orderId", bean.getOrderId());
                intent.putExtra("KEY_ROB_ORDER_STATUS", bean.getOrderState());
                startActivityForResult(intent, 300);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == submitButton || v == secondAddButton) {
            // 列表未返回或没有提示信息时，标题为空
            String remindTitle = robListResponse != null && robListResponse.remind != null
                    ? robListResponse.remind.title : null;
            RobFillTicketActivity.start(this, remindContent, remindTitle);
        }
    }

    public void onEventMainThread(RobListResponseBean robListResponseBean) {
        if (robListResponseBean == null) {
            return;
        }
        if (getClass() != robListResponseBean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (robListResponseBean.isSucess()) {
            this.robListResponse = robListResponseBean;
            // The protocol from each successful reply is stored in DataCache under
            // "RobProtocolKey" for other screens to read.
            DataCache.getInstance().put("RobProtocolKey", robListResponse.protocol);
            if (robListResponseBean.remind != null) {
                tipContainer.setVisibility(View.VISIBLE);
                // Drops each opening p tag, turns each closing p tag into two line breaks and
                // removes the heading word, which is shown separately as the title. For example,
                // "<p>A</p><p>B</p>" becomes "A<br><br>B<br><br>" before Html.fromHtml renders it.
                robListResponseBean.remind.content = robListResponseBean.remind.content.replaceAll("<p>", "")
                        .replace("</p>", "<br><br>").replaceAll("温馨提示", "");
                this.remindContent = robListResponseBean.remind.content;
                tipContentText.setText(Html.fromHtml(robListResponseBean.remind.content));
                tipTitleText.setText(robListResponseBean.remind.title);
            }
            if (robListResponseBean.embedContent != null) {
                embedContentText.setText(robListResponseBean.embedContent.content);
                embedContentText.setVisibility(View.VISIBLE);
            } else {
                embedContentText.setVisibility(View.GONE);
            }
            // When the reply has orders, the list is cleared before the new orders are added, so
            // they replace the old ones instead of being appended. When it has none, only the
            // views are switched to the no-order state.
            if (!StringUtils.isEmpty(robListResponseBean.orderList)) {
                orders.clear();
                contentContainer.setVisibility(View.VISIBLE);
                noOrderContainer.setVisibility(View.GONE);
                orders.addAll(robListResponseBean.orderList);
                orderAdapter.updateOrders(orders);
            } else {
                contentContainer.setVisibility(View.GONE);
                noOrderContainer.setVisibility(View.VISIBLE);
            }
        } else if (!StringUtils.isBlank(robListResponseBean.error)) {
            ToastUtil.showToast(this, robListResponseBean.error);
        }

    }
}
