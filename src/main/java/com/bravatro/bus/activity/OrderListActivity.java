/*
 * Hosts three order lists in a ViewPager and serves as the view for an OrderPresenter. At start it
 * asks the presenter for orders. The presenter then calls showOrders, appendOrders and
 * showHistoryOrders to fill the pay-pending, all and not-travelled fragments. Each of those calls
 * hands off to jumpToFragment to pick the visible page. The field currentTab holds 0 until the
 * user swipes, then 1 to 3, and it decides which fragment receives failure notices. Refresh flags
 * are raised before a full reload and are cleared once the matching list arrives. The Loaded flags
 * fall as each list arrives, and swipes update currentTab only after all three have fallen.
 */
package com.bravatro.bus.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.presenter.OrderPresenter;
import com.bravatro.bus.presenter.impl.OrderPresenterImpl;
import com.bravatro.bus.ui.contract.page.OrderDetailView;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.entity.pair.StringPair;
import com.bravatro.bus.fragment.OrderOfAllFragment;
import com.bravatro.bus.fragment.OrderOfNoPayFragment;
import com.bravatro.bus.fragment.OrderOfNoTravelFragment;
import com.bravatro.bus.view.layout.slidingtab.SlidingTabLayout;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseCustomerActivity implements OrderDetailView {

    /**
     * These values are passed to requestOrders and compared in jumpToFragment. TAB_COUNT (3) and
     * TAB_COUNT - 1 (2) also serve as the tabCount argument that tells jumpToFragment which list
     * delivered.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NO_TRAVEL = 1;
    public static final int TAB_NO_PAY = 2;
    public static final int TAB_COUNT = 3;

    public OrderPresenter presenter;
    /**
     * This is 0 before any swipe. Once all three lists are loaded, onPageSelected stores position
     * + 1, so pages 0, 1 and 2 become 1, 2 and 3, the values the callback switches test.
     */
    public int currentTab = 0;

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Each flag is set before a full reload and reset after its own list is delivered. While a
     * flag is true, the fragment is told to treat the incoming list as fresh: setFirstLoad for the
     * all and pay-pending lists, setRefreshing for the not-travelled list.
     */
    private boolean refreshAllFlag, refreshNoTravelFlag, refreshNoPayFlag;
    /**
     * Set when a request starts or setCurrentTab runs, and cleared in onProgress.
     */
    private boolean loading = false;
    /**
     * These start true and each turns false once its list has arrived. Nothing sets them back to
     * true, so after the first full load, page swipes keep updating currentTab.
     */
    private boolean allLoaded = true, noTravelLoaded = true, noPayLoaded = true;

    /**
     * Hides the loading dialog, then picks a page. With tabIndex 0, a non-empty list and tabCount
     * 3 (pay-pending delivered), it goes to page 2. With tabCount 2 (not-travelled delivered), it
     * goes to page 1 unless page 2 is already showing. With any other tabCount it does not move.
     * For tabIndex 1, 2 or 3 it goes to page 0, 1 or 2 whatever the list, which is the page whose
     * selection sets that tab.
     */
    private void jumpToFragment(int tabIndex, List<OrderEntity> orderList, int tabCount) {
        Logger.log(getClass(), "跳转fragment：" + tabIndex);
        hideLoading();
        switch (tabIndex) {
            case TAB_ALL:
                if (tabCount == TAB_COUNT) {
                    if (orderList.size() > 0) {
                        viewPager.setCurrentItem(2, false);
                    }
                } else if (tabCount == (TAB_COUNT - 1)) {
                    if (orderList.size() > 0 && viewPager.getCurrentItem() != 2) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                break;
            case TAB_NO_TRAVEL:
                viewPager.setCurrentItem(0, false);
                break;
            case TAB_NO_PAY:
                viewPager.setCurrentItem(1, false);
                break;
            case TAB_COUNT:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * The currentTab parameter shadows the field and is passed straight to the presenter; every
     * caller here passes 0. Each request asks for page 1 with 15 rows and an empty order state.
     * The date window runs from month offset 0 to month offset 3 as computed by TimeUtils.
     */
    private void requestOrders(int currentTab) {
        Logger.log(getClass(), "请求订单列表~");
        // This is set before the presenter call so that onProgress has a pending load to clear.
        loading = true;
        OrderRequest requestEntity = new OrderRequest();
        String mid = UserPreferences.getInstance(this).getUserMid();
        requestEntity.setmId(mid);
        requestEntity.setPageNo(1);
        requestEntity.setPageSize(15);
        requestEntity.setOrderDateStart(TimeUtils.getDateByMonthOffset(this, 0));
        requestEntity.setOrderDateEnd(TimeUtils.getDateByMonthOffset(this, 3));
        requestEntity.setOrderState("");
        presenter.loadOrders(requestEntity, currentTab);
    }

    /**
     * Reads the field, not a parameter, so the notice goes to the fragment the user last swiped
     * to. With currentTab still 0, no case matches and no fragment is told. Each instanceof check
     * guards its cast, since instantiateItem stores whatever fragment the manager hands back.
     */
    private void refreshCurrentFragment() {
        switch (currentTab) {
            case 1:
                if (pagerAdapter.getItem(0) instanceof OrderOfAllFragment) {
                    OrderOfAllFragment allFragment = (OrderOfAllFragment) pagerAdapter.getItem(0);
                    allFragment.onRefreshFailed();
                }
                break;
            case 2:
                if (pagerAdapter.getItem(1) instanceof OrderOfNoTravelFragment) {
                    OrderOfNoTravelFragment noTravelFragment = (OrderOfNoTravelFragment) pagerAdapter.getItem(1);
                    noTravelFragment.onRefreshFailed();
                    Logger.log(getClass(), "未出行订单 还没有传递数据");
                }
                break;
            case 3:
                if (pagerAdapter.getItem(2) instanceof OrderOfNoPayFragment) {
                    OrderOfNoPayFragment noPayFragment = (OrderOfNoPayFragment) pagerAdapter.getItem(2);
                    noPayFragment.onRefreshFailed();
                }
                break;
        }
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        return (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
    }

    public void initActionBar() {
        // Shows the same loading dialog that every presenter callback here hides.
        showLoading();
        Logger.log(getClass(), "显示Dialog");
    }

    /**
     * Any value outside 1 to 3 leaves the switch-based routing with no matching fragment.
     */
    public void setCurrentTab(int tabIndex) {
        loading = true;
        currentTab = tabIndex;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setTitleText("我的订单");
        // The activity passes itself twice, as context and as view. The presenter must exist
        // before requestOrders uses it.
        presenter = new OrderPresenterImpl(this, this);
        requestOrders(0);
    }

    @Override
    public void showOrderDetail(ResponseSingleOrderDetailResults orderDetailResponse, int currentTab) {
        switch (currentTab) {
            case 1:
                if (pagerAdapter.getItem(0) instanceof OrderOfAllFragment) {
                    OrderOfAllFragment allFragment = (OrderOfAllFragment) pagerAdapter.getItem(0);
                    allFragment.showOrderDetail(orderDetailResponse);
                }
                break;
            case 2:
                if (pagerAdapter.getItem(1) instanceof OrderOfNoTravelFragment) {
                    OrderOfNoTravelFragment noTravelFragment = (OrderOfNoTravelFragment) pagerAdapter.getItem(1);
                    Logger.log(getClass(), "未出行订单 还没有传递数据");
                }
                break;
            case 3:
                if (pagerAdapter.getItem(2) instanceof OrderOfNoPayFragment) {
                    OrderOfNoPayFragment noPayFragment = (OrderOfNoPayFragment) pagerAdapter.getItem(2);
                    Logger.log(getClass(), "未支付订单 还没有传递数据");
                }
                break;
        }
    }

    @Override
    public void onFailure(String message) {
        // The fragment is told before the dialog closes and the toast appears, so that its refresh
        // state resets on the same failure.
        refreshCurrentFragment();
        hideLoading();
        Logger.log(getClass(), "通知fragment刷新失败：" + currentTab);
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showOrderStatus(String status, int currentTab) {
        hideLoading();
        switch (currentTab) {
            case 1:
                if (pagerAdapter.getItem(0) instanceof OrderOfAllFragment) {
                    OrderOfAllFragment orderFragment = (OrderOfAllFragment) pagerAdapter.getItem(0);
                    orderFragment.showRefundMessage(status);
                }
                break;
            case 2:
                if (pagerAdapter.getItem(1) instanceof OrderOfNoTravelFragment) {
                    OrderOfNoTravelFragment noTravelFragment = (OrderOfNoTravelFragment) pagerAdapter.getItem(1);
                    noTravelFragment.showMessage(status);
                    Logger.log(getClass(), "未出行订单 还没有传递数据");
                }
                break;
        }
    }

    @Override
    public void showOrders(List<OrderEntity> orders) {
        OrderOfNoPayFragment noPayFragment = null;
        if (pagerAdapter.getItem(2) instanceof OrderOfNoPayFragment) {
            noPayFragment = (OrderOfNoPayFragment) pagerAdapter.getItem(2);
            if (refreshNoPayFlag) {
                // The flag is only forwarded when set, so a false flag leaves the fragment's own
                // first-load state untouched.
                noPayFragment.setFirstLoad(refreshNoPayFlag);
            }
            noPayFragment.showOrders(orders);
        }
        noPayLoaded = false;
        refreshNoPayFlag = false;
        jumpToFragment(currentTab, orders, TAB_COUNT);
    }

    @Override
    public void setLoading(boolean finished) {
        hideLoading();
        if (finished) {
            ToastUtil.showToast(this, "取消成功~");
            refreshAllFlag = true;
            refreshNoPayFlag = true;
            refreshNoTravelFlag = true;
            requestOrders(0);
        } else {
            ToastUtil.showToast(this, "取消失败~");
        }
    }

    @Override
    public void setCancelEnabled(boolean enabled, int currentTab) {
        hideLoading();
        if (enabled) {
            ToastUtil.showToast(this, "退票成功~");
            refreshAllFlag = true;
            refreshNoPayFlag = true;
            refreshNoTravelFlag = true;
            requestOrders(0);
        } else {
            ToastUtil.showToast(this, "退票失败~");
        }
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onProgress() {
        Logger.log(getClass(), "关闭Dialog");
        if (loading) {
            loading = false;
        }
    }

    @Override
    public void appendOrders(List<OrderEntity> orders) {
        OrderOfAllFragment allFragment = null;
        if (pagerAdapter.getItem(0) instanceof OrderOfAllFragment) {
            allFragment = (OrderOfAllFragment) pagerAdapter.getItem(0);
            if (refreshAllFlag) {
                allFragment.setFirstLoad(refreshAllFlag);
            }
            allFragment.showOrders(orders);
        }
        allLoaded = false;
        refreshAllFlag = false;
        jumpToFragment(currentTab, new ArrayList<>(), 1);
    }

    @Override
    public void setPayEnabled(boolean enabled, int currentTab) {
        OrderOfNoTravelFragment noTravelFragment;
        OrderOfAllFragment allFragment;
        switch (currentTab) {
            case 1:
                if (pagerAdapter.getItem(0) instanceof OrderOfAllFragment) {
                    allFragment = (OrderOfAllFragment) pagerAdapter.getItem(0);
                }
                break;
            case 2:
                if (pagerAdapter.getItem(1) instanceof OrderOfNoTravelFragment) {
                    noTravelFragment = (OrderOfNoTravelFragment) pagerAdapter.getItem(1);
                }
                break;
        }
    }

    @Override
    public void showHistoryOrders(List<OrderEntity> historyOrders) {
        OrderOfNoTravelFragment noTravelFragment = null;
        if (pagerAdapter.getItem(1) instanceof OrderOfNoTravelFragment) {
            noTravelFragment = (OrderOfNoTravelFragment) pagerAdapter.getItem(1);
            if (refreshNoTravelFlag) {
                noTravelFragment.setRefreshing(refreshNoTravelFlag);
            }
            noTravelFragment.showOrders(historyOrders);
        }
        noTravelLoaded = false;
        refreshNoTravelFlag = false;
        jumpToFragment(currentTab, historyOrders, TAB_COUNT - 1);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page retained whichever one is visible. That
        // way the callbacks can reach all three fragments through getItem.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabTitleTextSize(14);
        tabLayout.setTabTitleTextColor(Color.BLACK, getResources().getColor(R.color.gray));
        tabLayout.setTabStripWidth(120);
        int tabIndicatorColor = getResources().getColor(R.color.theme_font_color);
        tabLayout.setSelectedIndicatorColors(tabIndicatorColor);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only track the selected tab once all three lists have been loaded
                if (!allLoaded && !noTravelLoaded && !noPayLoaded) {
                    // This mapping matches the 1 to 3 values tested by refreshCurrentFragment and
                    // the presenter callbacks.
                    switch (position) {
                        case 0:
                            currentTab = 1;
                            break;
                        case 1:
                            currentTab = 2;
                            break;
                        case 2:
                            currentTab = 3;
                            break;
                        default:
                            break;
                    }
                    Logger.log(getClass(), "滑动到fragment：" + currentTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    /**
     * Holds the three fragments in a fixed order, with titles at the same index: all,
     * not-travelled, pay-pending.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {

        private String[] titles = new String[]{"全部", "未出行", "待支付"};
        /**
         * These instances are created with the adapter and can be replaced in instantiateItem.
         */
        private Fragment[] fragments = new Fragment[]{
                new OrderOfAllFragment(),
                new OrderOfNoTravelFragment(),
                new OrderOfNoPayFragment()
        };

        public OrderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds, such as one
            // restored after recreation, instead of calling getItem. Writing it back keeps getItem
            // pointing at the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A StringPair with a non-empty second value is ignored. An empty second value raises all
     * three refresh flags and reloads every list with tab 0.
     */
    public void onEventMainThread(StringPair stringPair) {
        Logger.log(getClass(), "刷新订单列表~");
        if (!StringUtils.isEmpty(stringPair.getSecond())) {
            return;
        }
        refreshAllFlag = true;
        refreshNoPayFlag = true;
        refreshNoTravelFlag = true;
        requestOrders(0);
    }
}
