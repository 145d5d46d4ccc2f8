/*
 * Shows the signed-in user's bus ticket orders, lets the user filter them by status, and starts
 * change, refund, cancel and delete actions on single orders. Every server call goes out through
 * BusApiClient or RequestManager, and its result comes back as an EventBus event handled by one of
 * the onEventMainThread overloads, which first drop responses whose currentClass is not this
 * activity. A successful list response fills orders, which the list adapter shares, and then
 * classifyOrders sorts the same data into per-status lists keyed by filter type in
 * ordersByFilterMap. Choosing a filter copies that status list back into orders. Successful cancel
 * and refund results reload the list from the first page.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.OrderActionCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderFilter;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.OrderInfoHolder;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.NoScorllListView;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, FDialog.CancelTicketListener
{
    private View backButton;// 返回按钮
    private TextView titleView;// 标题
    private ImageView arrowIcon;// 右侧下拉箭头
    /**
     * Set only in onContactsLoadedWithViews from the refund dialog's views, then written by the
     * refund fee response handler.
     */
    protected TextView refundFeeView;// 退票手续费
    protected LinearLayout refundDiscountLayout;// 退票优惠布局
    /**
     * Also reassigned from the refund dialog, so it points at that dialog's layout rather than at
     * a view of this activity's own layout.
     */
    protected LinearLayout refundInfoLayout;// 退票信息布局

    /** 车票筛选弹出框 */
    private ViewGroup filterPanel;
    // 车票筛选列表
    private NoScorllListView filterListView;
    private OrderFilterAdapter filterAdapter;
    /**
     * Created lazily and reused across openings of the filter panel; hideAnimation follows the
     * same pattern.
     */
    TranslateAnimation showAnimation;
    TranslateAnimation hideAnimation;

    /** 订单列表 */
    private PullableListView orderListView;
    private OrderListAdapter orderListAdapter;
    private PullToRefreshLayout refreshLayout;
    private View noNetView;// 没有网络
    private ViewGroup noOrderView;// 没有订单

    /** 订单数据 */
    private List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();
    /**
     * Only the first page of this size is ever requested, because loadOrders resets pageIndex to 1
     * and load-more is ended at once.
     */
    private static final int PAGE_SIZE = 10;
    private int pageIndex = 1;
    /**
     * Passed to getStartDate to choose how far back the query reaches; at 0 both the start and end
     * dates are today.
     */
    private int timeRangeIndex = 0;

    /**
     * Each status list stays null until classifyOrders first meets an order of that status, and
     * the matching filter entry is added at that moment.
     */
    private List<OrderInfoResponseBean> issuingOrders;// 正在出票的订单列表
    private List<OrderInfoResponseBean> ticketFailedOrders;// 出票失败的订单列表
    private List<OrderInfoResponseBean> boughtOrders;// 购票成功列表
    private List<OrderInfoResponseBean> refundedOrders;// 已退票列表
    private List<OrderInfoResponseBean> changedOrders;// 已改签列表
    private List<OrderInfoResponseBean> unpaidOrders;// 待支付列表
    private List<OrderInfoResponseBean> allOrders;// 全部
    /**
     * Maps an OrderFilter.orderType to the list of orders shown when that filter is picked;
     * entries are added alongside filters, so a filter position and its map key stay consistent.
     */
    private Map<String, List<OrderInfoResponseBean>> ordersByFilterMap = new HashMap<String, List<OrderInfoResponseBean>>();
    List<OrderFilter> filters = new ArrayList<OrderFilter>();
    /**
     * Remembered by the delete action so the delete success handler can post it and the list
     * handler can remove the matching orderId.
     */
    private OrderInfoResponseBean selectedOrder;// 当前选择的订单

    /** 子项操作监听器 */
    private OrderActionCallback orderItemListener = new OrderActionCallback()
    {
        // 改签
        @Override
        public void onPosition(int position)
        {
            // position indexes orders, so it must refer to the list as it is currently filtered,
            // not to the full server list.
            final OrderInfoResponseBean order = orders.get(position);
            // 过滤可以改签的联系人
            List<ContactInfo> contacts = new ArrayList<ContactInfo>();
            for (ContactInfo ci : order.getDetailList())
            {
                if (ci.isAllowChange())
                    contacts.add(ci);
            }
            // The filtered passenger list is set on a new bean, so the detail list of the order
            // held in orders is not reassigned.
            final OrderInfoResponseBean orderInfoResponseBean = new OrderInfoResponseBean(order);
            orderInfoResponseBean.setDetailList(contacts);
            // 弹框选择改签的乘客信息
            FDialog.showChangeShifDialog(MyOrderActivity.this, orderInfoResponseBean, new Callbacks.ContactListListener()
            {
                @Override
                public void onContactsChanged(List<ContactInfo> contacts)
                {
                    // Replaces the changeable passengers with the subset the user picked in the
                    // dialog before BusShiftActivity is started with the bean.
                    orderInfoResponseBean.setDetailList(contacts);
                    BusShiftActivity.startForChange(MyOrderActivity.this, orderInfoResponseBean);
                }
            });
        }

        // 删除订单
        @Override
        public void onOrderInfo(OrderInfoResponseBean order)
        {
            selectedOrder = order;
            // The delete response carries no order, so selectedOrder must be set before the
            // request goes out.
            deleteOrder(order.getOrderId());
        }

        // 退票
        @Override
        public void onOrderSubmitted(String chaiKai, String travelInfo, final OrderInfoResponseBean orderDetail)
        {
            // Only passengers the order marks as refundable are offered in the refund dialog.
            List<ContactInfo> contacts = new ArrayList<ContactInfo>();
            for (ContactInfo ci : orderDetail.getDetailList())
            {
                if (ci.isAllowRefund())
                    contacts.add(ci);
            }
            final OrderInfoResponseBean orderInfoResponseBean = new OrderInfoResponseBean(orderDetail);
            orderInfoResponseBean.setDetailList(contacts);
            FDialog.showRefundDialog(MyOrderActivity.this, orderInfoResponseBean, new Callbacks.ContactsLoadedListener()
            {
                @Override
                public void onContactsLoaded(List<ContactInfo> contacts)
                {
                    // Empty selection hides the fee and discount rows and sends no request;
                    // refundInfoLayout here is the dialog view stored by
                    // onContactsLoadedWithViews.
                    if (contacts == null || contacts.isEmpty())
                    {
                        refundInfoLayout.setVisibility(View.GONE);
                        refundDiscountLayout.setVisibility(View.GONE);
                        return;
                    }
                    refundInfoLayout.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    // Joins seat numbers with commas and no trailing comma; seats 3 and 5 give
                    // "3,5".
                    for (int i = 0; i < contacts.size(); i++)
                    {
                        sb.append(contacts.get(i).getSeatNO());
                        if (i != contacts.size() - 1)
                            sb.append(",");
                    }
                    String seatNos = sb.toString();
                    // 网络请求退票
                    showProgressDialog(getString(R.string.data_loading));
                    RefundAllRequestBean refundInfo = new RefundAllRequestBean();
                    refundInfo.orderId = orderInfoResponseBean.getOrderId();
                    refundInfo.seatNos = seatNos;
                    refundInfo.mId = UserPreferences.getInstance(MyOrderActivity.this).getUserMid();
                    // Confirms the refund; the result arrives as RefundAllResponseBean and, on
                    // success, reloads the list.
                    RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), refundInfo, RefundAllResponseBean.class, MyOrderActivity.this);
                }

                @Override
                public void onContactsLoadedWithViews(List<ContactInfo> contacts, TextView refundFeeTV, LinearLayout refundInfoLayout,
                        LinearLayout refundDiscountLayout)
                {
                    // Keeps the dialog's views in fields so the GetRefundMoneyInfoResponseBean
                    // handler, which runs later, can fill the fee and show or hide the discount
                    // row.
                    refundFeeView = refundFeeTV;
                    MyOrderActivity.this.refundInfoLayout = refundInfoLayout;
                    MyOrderActivity.this.refundDiscountLayout = refundDiscountLayout;
                    if (contacts == null || contacts.isEmpty())
                    {
                        MyOrderActivity.this.refundInfoLayout.setVisibility(View.GONE);
                        MyOrderActivity.this.refundDiscountLayout.setVisibility(View.GONE);
                        return;
                    }
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < contacts.size(); i++)
                    {
                        sb.append(contacts.get(i).getSeatNO());
                        if (i != contacts.size() - 1)
                            sb.append(",");
                    }
                    String seatNos = sb.toString();
                    // 网络请求获取退票信息
                    showProgressDialog(getString(R.string.data_loading));
                    GetRefundInfoRequestBean refundInfo = new GetRefundInfoRequestBean();
                    refundInfo.orderId = orderInfoResponseBean.getOrderId();
                    refundInfo.seatNos = seatNos;
                    refundInfo.mId = UserPreferences.getInstance(MyOrderActivity.this).getUserMid();
                    // Asks only for the refund fee of the chosen seats; nothing is refunded until
                    // onContactsLoaded sends the confirm request.
                    RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), refundInfo, GetRefundMoneyInfoResponseBean.class, MyOrderActivity.this);
                }
            });
        }

        @Override
        public void onOrderUpdated(OrderInfoResponseBean order)
        {
            // Opens the same detail screen as a plain item tap, with the same extras and request
            // code.
            Intent i = new Intent(MyOrderActivity.this, TravelDetailActivity.class);
            i.putExtra("key_from", "VALUE_FROM_ORDERLIST");
            i.putExtra("mOrderInfo", order);
            startActivityForResult(i, 200);
        }

        // 取消订单
        @Override
        public void cancel(String orderId)
        {
            FDialog.showCancelTicketDialog(MyOrderActivity.this, new FDialog.CancelTicketListener()
            {

                @Override
                public void onCancelTicket(View v, String orderId)
                {
                    // Runs once the user confirms in the cancel dialog; the outcome comes back as
                    // CancelOrderResponseBean.
                    showProgressDialog("正在取消订单...");
                    BusApiClient.getInstance().cancelOrderWithNotes(MyOrderActivity.this, orderId);
                }
            }, orderId);
        }
    };

    /** 获取查询的开始日期 */
    private String getStartDate(int rangeID)
    {
        // Formats the date in the pattern given by the date_fmt string resource.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
        GregorianCalendar gc = new GregorianCalendar();
        // Case 0 shares the default branch, so any unknown range id also returns today.
        switch (rangeID)
        {
            case 0:
                // 最近
            default:
                // Also used with id 0 as the query's end date, so the range always ends today.
                return format.format(gc.getTime());

            case 1:
                // 一个月
                gc.add(GregorianCalendar.MONTH, -1);
                return format.format(gc.getTime());

            case 2:
                // 三个月
                gc.add(GregorianCalendar.MONTH, -3);
                return format.format(gc.getTime());

            case 3:
                // 一年
                gc.add(GregorianCalendar.YEAR, -1);
                return format.format(gc.getTime());

            // Returns a fixed start date string rather than one computed from today.
            case 4:
                // 从2015年4月1日起
                return "2015-04-01";
        }
    }

    /** 显示没有订单的界面 */
    private void showNoOrderView()
    {
        // Hides only the no-network view; the refresh layout is left as it is.
        noOrderView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
    }

    public static void launch(Context context)
    {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * The page extra is put on the intent but is not read by the code shown in this class.
     */
    public static void startWithPage(Context context, int pageIndex)
    {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("page", pageIndex);
        context.startActivity(intent);
    }

    /** 删除订单 */
    private void deleteOrder(String orderId)
    {
        showProgressDialog("正在删除订单");
        BusApiClient.getInstance().deleteOrder(this, orderId);
    }

    /** 对订单列表进行分类 */
    private void classifyOrders(List<OrderInfoResponseBean> orders)
    {
        // Status lists are emptied but kept, so the filter entries and map entries that point at
        // them stay valid across reloads.
        if (!StringUtils.isEmptyList(issuingOrders))
            issuingOrders.clear();
        if (!StringUtils.isEmptyList(ticketFailedOrders))
            ticketFailedOrders.clear();
        if (!StringUtils.isEmptyList(boughtOrders))
            boughtOrders.clear();
        if (!StringUtils.isEmptyList(refundedOrders))
            refundedOrders.clear();
        if (!StringUtils.isEmptyList(changedOrders))
            changedOrders.clear();
        if (!StringUtils.isEmptyList(unpaidOrders))
            unpaidOrders.clear();
        if (!StringUtils.isEmptyList(allOrders))
            allOrders.clear();
        // The all-orders filter goes at index 0 the first time only; later calls refill the same
        // allOrders list and map entry.
        if (!ordersByFilterMap.containsKey("0"))
        {
            OrderFilter orderFilter = new OrderFilter("0", "全部");
            allOrders = new ArrayList<OrderInfoResponseBean>();
            // Copies the orders into allOrders instead of sharing them, so clearing orders when a
            // filter is picked does not empty the all-orders entry.
            allOrders.addAll(orders);
            filters.add(0, orderFilter);
            ordersByFilterMap.put(orderFilter.orderType, allOrders);
        }
        else
        {
            allOrders.addAll(orders);
            ordersByFilterMap.put(filters.get(0).orderType, allOrders);
        }
        if (!StringUtils.isEmptyList(orders))
            for (OrderInfoResponseBean aOrder : orders)
            {
                // Each order goes into at most one of the unpaid, issuing, failed or bought lists,
                // picked by getOrderStateNew; an order with any other state appears only under the
                // all-orders filter.
                if ("0".equals(aOrder.getOrderStateNew()))
                {
                    if (unpaidOrders == null)
                    {
                        unpaidOrders = new ArrayList<OrderInfoResponseBean>();
                        // Filters are appended in the order in which their first matching order
                        // shows up, so filter positions can differ between users.
                        OrderFilter orderFilter = new OrderFilter("6", "待支付 ");
                        filters.add(orderFilter);
                        ordersByFilterMap.put(orderFilter.orderType, unpaidOrders);
                    }
                    unpaidOrders.add(aOrder);
                }
                else if ("1".equals(aOrder.getOrderStateNew()))
                {
                    if (issuingOrders == null)
                    {
                        issuingOrders = new ArrayList<OrderInfoResponseBean>();
                        OrderFilter orderFilter = new OrderFilter("2", "正在出票 ");
                        filters.add(orderFilter);
                        ordersByFilterMap.put(orderFilter.orderType, issuingOrders);
                    }
                    issuingOrders.add(aOrder);
                }
                else if ("2".equals(aOrder.getOrderStateNew()))
                {
                    if (ticketFailedOrders == null)
                    {
                        ticketFailedOrders = new ArrayList<OrderInfoResponseBean>();
                        OrderFilter orderFilter = new OrderFilter("3", "出票失败 ");
                        filters.add(orderFilter);
                        ordersByFilterMap.put(orderFilter.orderType, ticketFailedOrders);
                    }
                    ticketFailedOrders.add(aOrder);
                }
                else if ("4".equals(aOrder.getOrderStateNew()))
                {
                    if (boughtOrders == null)
                    {
                        boughtOrders = new ArrayList<OrderInfoResponseBean>();
                        OrderFilter orderFilter = new OrderFilter("1", "购票成功 ");
                        filters.add(orderFilter);
                        ordersByFilterMap.put(orderFilter.orderType, boughtOrders);
                    }
                    boughtOrders.add(aOrder);
                    // 遍历乘车人是否有退票
                    for (ContactInfo ci : aOrder.getDetailList())
                    {
                        // 存在退票
                        if (ci.isRefund())
                        {
                            if (refundedOrders == null)
                            {
                                refundedOrders = new ArrayList<OrderInfoResponseBean>();
                                OrderFilter orderFilter = new OrderFilter("4", "已退票");
                                filters.add(orderFilter);
                                ordersByFilterMap.put(orderFilter.orderType, refundedOrders);
                            }
                            // Stops an order with several refunded passengers from being added
                            // once per passenger; two refunded passengers still give one entry.
                            if (!refundedOrders.contains(aOrder))
                            {
                                refundedOrders.add(aOrder);
                            }
                        }
                        // 存在改签
                        if (ci.isChange())
                        {
                            if (changedOrders == null)
                            {
                                changedOrders = new ArrayList<OrderInfoResponseBean>();
                                OrderFilter orderFilter = new OrderFilter("5", "已改签");
                                filters.add(orderFilter);
                                ordersByFilterMap.put(orderFilter.orderType, changedOrders);
                            }
                            if (!changedOrders.contains(aOrder))
                            {
                                changedOrders.add(aOrder);
                            }
                        }
                    }
                }
            }
        // Without filters, clicks on the title and arrow are unbound so the panel cannot be
        // opened.
        if (filters.isEmpty())
        {
            titleView.setOnClickListener(null);
            arrowIcon.setOnClickListener(null);
        }
        else
        {
            filterAdapter.setOrderFilters(filters);
        }
    }

    private void loadOrders(boolean showProgress)
    {
        if (showProgress)
            showProgressDialog("正在获取订单列表");
        // A pull refresh and every reload restart from page one, replacing rather than appending.
        pageIndex = 1;
        // The order-type argument is an empty string, so orders of every type are fetched and
        // filtered on the client by classifyOrders.
        BusApiClient.getInstance().queryOrderList(pageIndex, PAGE_SIZE, "", getStartDate(timeRangeIndex), getStartDate(0), this);
    }

    /** 显示订单列表的界面 */
    private void showOrderList()
    {
        noNetView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        noOrderView.setVisibility(View.GONE);
    }

    /** 隐藏筛选列表 */
    private void hideFilterPanel()
    {
        if (hideAnimation == null)
        {
            // Moves the panel from its place up by its own full height, sliding it out above.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        }
        hideAnimation.setDuration(200);
        filterPanel.startAnimation(hideAnimation);
        // Set after startAnimation but before the animation can end; the panel is made GONE only
        // in onAnimationEnd so it stays visible while sliding.
        hideAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                filterPanel.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /** 显示筛选列表 */
    private void showFilterPanel()
    {
        // Made visible before the animation starts, because an animation on a GONE view is not
        // drawn.
        filterPanel.setVisibility(View.VISIBLE);
        arrowIcon.setImageResource(R.drawable.icon_arrow_up);
        if (showAnimation == null)
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(200);
        filterPanel.startAnimation(showAnimation);
    }

    /**
     * Same cancel request as the one sent from the list item's cancel dialog.
     */
    @Override
    public void onCancelTicket(View v, String orderId)
    {
        showProgressDialog("正在取消订单");
        BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
    }

    @Override
    protected void initData()
    {
        filterAdapter = new OrderFilterAdapter(this);
        filterListView.setAdapter(filterAdapter);
        // 绑定刷新控件监听器
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener()
        {
            // 刷新事件（如下拉刷新）
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshView)
            {
                loadOrders(false);
            }

            // 加载事件（如滑到底部自动加载）
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshView)
            {
                // 禁止上拉自动加载
                refreshLayout.finishLoadMore(1);
            }
        });
        orderListAdapter = new OrderListAdapter(orders, this, orderItemListener);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // 查看订单详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent(MyOrderActivity.this, TravelDetailActivity.class);
                // position matches orders because the adapter displays that same list.
                i.putExtra("mOrderInfo", (Serializable) orders.get(position));
                i.putExtra("key_from", "VALUE_FROM_ORDERLIST");
                startActivityForResult(i, 200);
            }
        });

    }

    @Override
    protected void initEvent()
    {
        titleView.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyOrderActivity.this.finish();
            }
        });
        // Consumes every touch on the panel so taps on its empty area do not reach the order list
        // underneath.
        filterPanel.setOnTouchListener(new View.OnTouchListener()
        {
            // 拦截筛选面板上的触摸事件，不往下传递
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                hideFilterPanel();
                // position indexes filters, which the filter adapter was given in classifyOrders.
                OrderFilter orderFilter = filters.get(position);
                orders.clear();
                // Reads the list for the picked type from ordersByFilterMap.
                orders.addAll(ordersByFilterMap.get(orderFilter.orderType));
                orderListAdapter.setOrders(orders);
                // Marks the picked row so the filter list can show the current choice.
                filterAdapter.setSelectedPosition(position);
            }
        });

    }

    @Override
    protected void initView()
    {
        titleView = (TextView) findViewById(R.id.tv_head_title);
        arrowIcon = (ImageView) findViewById(R.id.iv_icon_arraw);
        titleView.setText(this.getString(R.string.my_order));
        backButton = findViewById(R.id.iv_back);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        noOrderView = (ViewGroup) findViewById(R.id.rl_no_order);
        filterPanel = (ViewGroup) findViewById(R.id.rl_shaixuan);
        filterPanel.setVisibility(View.GONE);
        filterListView = (NoScorllListView) findViewById(R.id.nsl_shaixuan);
        noNetView = findViewById(R.id.rl_no_net);
        orderListView = (PullableListView) findViewById(R.id.content_view);
    }

    @Override
    protected void initViewData()
    {
        loadOrders(true);
    }

    @Override
    public void onClick(View v)
    {
        // Title and arrow both toggle the panel, choosing by its current visibility.
        if (v == arrowIcon || v == titleView)
        {
            // 当标题或下拉箭头被点击时
            if (filterPanel.getVisibility() == View.VISIBLE)
            {
                // 筛选列表是显示状态
                hideFilterPanel();
            }
            else
            {
                showFilterPanel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Registered before initViewData sends the first list request, so the response event has a
        // subscriber.
        EventBus.getDefault().register(this);
        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName(getString(R.string.my_order));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters so events posted after the activity is gone are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订单删除后触发，从列表中移除该订单
     **/
    public void onEventMainThread(OrderInfoHolder oi)
    {
        // Matches by orderId rather than identity, since the posted order may be a different
        // object from the one in the list.
        if (oi.orderInfo != null && orders != null && !orders.isEmpty())
        {
            OrderInfoResponseBean deleteBean = null;
            for (OrderInfoResponseBean bean : orders)
            {
                if (bean.getOrderId().equals(oi.orderInfo.getOrderId()))
                {
                    deleteBean = bean;
                    break;
                }
            }

            if (deleteBean != null)
            {
                // Removes the order only from the displayed list; the per-status lists are rebuilt
                // on the next reload.
                orders.remove(deleteBean);
                orderListAdapter.notifyDataSetChanged();
                if (!orders.isEmpty())
                {
                    showOrderList();
                }
                else
                {
                    showNoOrderView();
                }
            }
        }

    }

    /**
     * 刷新订单列表
     **/
    public void onEventMainThread(Placeholder o)
    {
        // Posted by the refund result handler as well as by other screens, and always reloads
        // without a progress dialog.
        loadOrders(false);
    }

    /**
     * 根据标识刷新或清空订单列表
     **/
    public void onEventMainThread(BooleanStringHolder oi)
    {
        // 标识刷新
        if (oi.flag)
        {
            loadOrders(false);
        }
        else
        {
            // A false flag empties the list without touching the empty or no-network views.
            orders.clear();
            orderListAdapter.notifyDataSetChanged();
        }
    }

    // 取消订单
    public void onEventMainThread(CancelOrderResponseBean bean)
    {
        if (bean != null)
        {
            // Each response carries the class that sent the request; a different class means
            // another screen issued it, so the progress dialog and list are left alone.
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            if (bean.isSucess())
            {
                // Reloads from the server instead of editing the list, so the cancelled order
                // shows its new state.
                loadOrders(true);
            }
            else
            {
                if (!StringUtils.isEmpty(bean.error))
                    ToastUtil.showToast(this, bean.error);
            }
        }
    }

    // 删除订单
    public void onEventMainThread(DeleteOrderResponseBean bean)
    {
        if (bean != null)
        {
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            if (bean.isSucess())
            {
                // Posting instead of removing directly lets every subscriber, this activity
                // included, drop the deleted order.
                EventBus.getDefault().post(new OrderInfoHolder(selectedOrder));
                selectedOrder = null;
            }
            else
            {
                if (!StringUtils.isEmpty(bean.error))
                    ToastUtil.showToast(this, bean.error);
            }
        }
    }

    public void onEventMainThread(GetRefundMoneyInfoResponseBean bean)
    {
        if (bean != null)
        {
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            if (bean.isSucess())
            {
                refundInfoLayout.setVisibility(View.VISIBLE);
                refundFeeView.setText(AmountFormatter.formatAmount(bean.refundChargeFee));
                // The discount row shows only for a positive discount; zero or a negative value
                // hides it.
                if (bean.refundDiscountFee > 0f)
                {
                    refundDiscountLayout.setVisibility(View.VISIBLE);
                }
                else
                    refundDiscountLayout.setVisibility(View.GONE);
            }
            else
            {
                if (!StringUtils.isEmpty(bean.error))
                    ToastUtil.showToast(this, bean.error);
            }
        }
    }

    /** 获取订单列表 */
    public void onEventMainThread(OrderListResponseBean bean)
    {
        if (bean != null)
        {
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            if (bean.isSucess())
            {
                // Success ends the refresh gesture with one status code, and the failure path
                // below uses another.
                refreshLayout.finishRefresh(0);
                orders.clear();
                if (!StringUtils.isEmptyList(bean.orderList))
                {
                    orders.addAll(bean.orderList);
                    orderListAdapter.notifyDataSetChanged();
                    showOrderList();
                }
                else
                {
                    orderListAdapter.notifyDataSetChanged();
                    showNoOrderView();
                }
                // Runs on both the non-empty and empty result, so the status lists are emptied
                // when the server returns no orders.
                classifyOrders(orders);
            }
            else
            {
                // 网络连接失败
                if (bean.isNetUnavailable())
                {
                    orders.clear();
                    orderListAdapter.notifyDataSetChanged();
                    noNetView.setVisibility(View.VISIBLE);
                    noOrderView.setVisibility(View.GONE);
                }
                else
                {
                    // A server error that is not a network failure keeps orders already shown, and
                    // only an empty list shows the empty view and toast.
                    if (StringUtils.isEmptyList(orders))
                    {
                        showNoOrderView();
                        if (!StringUtils.isEmpty(bean.error))
                            ToastUtil.showToast(this, bean.error);
                    }
                }
                refreshLayout.finishRefresh(2);
            }
        }
    }

    public void onEventMainThread(RefundAllResponseBean bean)
    {
        if (bean != null)
        {
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            if (bean.isSucess())
            {
                FDialog.showLittleToastDialog(MyOrderActivity.this, "退票成功");
                loadOrders(true);
            }
            else
            {
                // The failure dialog shows only when the server gives an error message, next to
                // the toast.
                if (!StringUtils.isEmpty(bean.error))
                {
                    ToastUtil.showToast(this, bean.error);
                    FDialog.showLittleToastDialog(MyOrderActivity.this, "退票失败");
                }
            }
        }
    }

    public void onEventMainThread(RefundResponseBean bean)
    {
        if (bean != null)
        {
            if (this.getClass() != bean.currentClass)
            {
                return;
            }
            hideProgressDialog();
            // Posted before the success check, so the list reloads even when the refund fails.
            EventBus.getDefault().post(new Placeholder());
            String msg;
            if (bean.isSucess())
            {
                msg = "退票成功";
            }
            else
            {
                // A failure with no message reloads the list but shows no toast.
                if (StringUtils.isEmpty(bean.error))
                    return;
                msg = bean.error;
            }
            ToastUtil.showToast(this, msg);
        }
    }
}
