/*
 * Lets the user pick a departure city and hands it back to MainActivity as an activity result. On
 * create it binds views and reads the intent extras: brand ID, current city and history. It then
 * loads hot cities from DataCache or the network. The hot-city response, delivered through
 * EventBus, triggers the start-city load. That response builds pinyin-sectioned county lists for
 * each province, plus one list of all counties, in mCountiesMap. The county list, the letter side
 * bar, text search and the province filter panel all read this shared state, and every selection
 * ends in returnCity.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rm.bus100.cache.DataCache;
import com.rm.bus100.adapter.CountyAdapter;
import com.rm.bus100.adapter.CountyAdapter2;
import com.rm.bus100.adapter.HistoryCityAdapter;
import com.rm.bus100.adapter.HotCityAdapter;
import com.rm.bus100.adapter.ProvinceFilterAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.CityInfo;
import com.rm.bus100.entity.CountyInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.HotCity;
import com.rm.bus100.entity.ProvinceInfo;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.response.HotCityResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.CityPrefs;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.NoScorllGridView;
import com.rm.bus100.view.NoScorllListView;
import com.rm.bus100.view.PinnedSectionListView;
import com.rm.bus100.view.letters.PinyinComparator;
import com.rm.bus100.view.letters.SideBar;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StartingActivity extends BaseActivity implements View.OnClickListener, SideBar.LetterChangeListener {

    private HistoryCityAdapter historyAdapter;
    private HotCityAdapter hotCityAdapter;
    private List<HotCity> hotCities = new ArrayList<>();
    private List<ProvinceInfo> provinces = new ArrayList<>();
    /**
     * Starts as the flat list of every county and is then replaced by the sectioned all list,
     * which contains header rows (type 1), once start cities load. Search scans this list and
     * skips those rows.
     */
    private List<CountyInfo> counties = new ArrayList<>();
    /**
     * Current search hits. The search list's click handler indexes this list by position, so it
     * must stay the list last given to searchAdapter.
     */
    private List<CountyInfo> mSearchInfos = new ArrayList<>();
    /**
     * Holds a sectioned county list per province ID, plus one under allKey for every county. It is
     * filled only by the start-city response handler.
     */
    private Map<String, List<CountyInfo>> mCountiesMap = new HashMap<>();
    private String allKey = "all";
    private NoScorllGridView hotGridView, historyGridView;
    private NoScorllListView provinceListView;
    private PinnedSectionListView cityListView;
    private ListView searchListView;
    private View emptyHotView, headerView;
    private CountyAdapter countyAdapter;
    private CountyAdapter2 searchAdapter;
    private ProvinceFilterAdapter provinceAdapter;
    private ImageView backButton, clearButton, filterIcon;
    private EditText searchEditText;
    private TextView filterText, currentCityText;
    private ViewGroup filterOverlay, filterPanel, filterContainer, allLayout, searchLayout,
            historyContainer, currentCityLayout;
    private SideBar sideBar;
    private String brandId;

    /**
     * Returns the choice to the caller as RESULT_OK with cityId and cityName extras and closes the
     * screen. The history, hot, county, search and current-city selections all end here.
     */
    private void returnCity(String cityId, String cityName) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        StartingActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    private void setCounties(List<CountyInfo> counties2) {
        countyAdapter.setCounties(counties2);
    }

    private void setCurrentCityVisible(boolean isVisible) {
        currentCityLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Default province, used until the start-city handler replaces it with a saved user province
     * or the located province. It is also the fallback label when the filter has no selected name.
     */
    String provinceName = "辽宁";
    String provinceId = "210000";
    /**
     * Switches between the all-counties tab and the province filter tab. Choosing all also forgets
     * the selected province, so reopening the panel highlights none. The filter branch falls back
     * to provinceName when name is empty, for example before any province has been tapped.
     */
    private void updateFilterState(boolean isAllCounty, String name) {
        if (isAllCounty) {
            allLayout.setSelected(true);
            filterContainer.setSelected(false);
            filterText.setText("筛选");
            filterText.setTextColor(getResources().getColor(R.color.black));
            filterIcon.setImageResource(R.drawable.shaixuan2);
            selectedProvince = null;
            selectedProvinceName = null;
        } else {
            allLayout.setSelected(false);
            filterContainer.setSelected(true);
            if(StringUtils.isEmpty(name))name = provinceName;
            filterText.setTextColor(getResources().getColor(R.color.yellow_ffd400));
            filterIcon.setImageResource(R.drawable.shaixuan);
            filterText.setText(name);
        }
    }

    /**
     * Uses the cached hot-city bean when there is one, posting it on EventBus as if it came from
     * the network; otherwise it sends the request. Either way the result reaches
     * onEventMainThread(HotCityResponseBean), which closes the dialog opened here.
     */
    private void loadHotCities() {
        showProgressDialog(getString(R.string.data_loading));
        Object cached = DataCache.getInstance().get("HotCityKey");
        if (cached == null || !(cached instanceof HotCityResponseBean)) {
            StartCityRequestBean requestBena = new StartCityRequestBean();
            RequestManager.getInstance().send(2, ApiUrls.getHotStartCityUrl(), requestBena, HotCityResponseBean.class, StartingActivity.this);
        } else {
            HotCityResponseBean hotCityResponseBean = (HotCityResponseBean) cached;
            // Stamps this class on the cached bean so that the handler's currentClass check
            // accepts it.
            hotCityResponseBean.currentClass = getClass();
            EventBus.getDefault().post(hotCityResponseBean);
        }
    }

    /**
     * Province picked in the filter panel; both fields are cleared when the all tab is chosen.
     */
    private String selectedProvinceName = null;
    private ProvinceInfo selectedProvince = null;
    /**
     * Rebuilds mSearchInfos for a typed key. A county matches if its pinyin prefix or full pinyin
     * starts with the lowercased key, or if its name contains the key. For example, key "AB"
     * becomes "ab" and matches any county whose pinyin prefix starts with "ab". An empty key hides
     * the search list and the clear button instead.
     */
    private void filterCounties(String strKey) {
        mSearchInfos.clear();
        if (StringUtils.isEmpty(strKey)) {
            clearButton.setVisibility(View.GONE);
            setSearchVisible(false);
            return;
        }

        clearButton.setVisibility(View.VISIBLE);
        mSearchInfos.clear();
        strKey = strKey.toLowerCase(Locale.getDefault());
        for (CountyInfo county : counties) {
            // Type 1 entries are the section header rows inserted by the start-city handler, not
            // counties.
            if (county.type == 1) continue;
            String name = county.getCountyName();
            boolean isContains = false;
            if (!StringUtils.isEmpty(county.getPinyinPrefix())) {
                isContains = county.getPinyinPrefix().toLowerCase(Locale.getDefault())
                        .startsWith(strKey);
            }
            if (!isContains && !StringUtils.isEmpty(county.getPinyin()))
                isContains = county.getPinyin().toLowerCase(Locale.getDefault()).startsWith(strKey);
            // The name is compared as-is against the lowercased key, so this test suits keys that
            // lowercasing leaves unchanged, such as Chinese characters.
            if (!isContains && name.indexOf(strKey) != -1) isContains = true;
            if (isContains) mSearchInfos.add(county);
        }
        setSearchVisible(true);
        searchAdapter.setCountyInfos(mSearchInfos);
    }

    /**
     * True hides the history block; callers pass whether the history list is empty.
     */
    private void setHistoryVisible(boolean isEmpty) {
        historyContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void setHotEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            emptyHotView.setVisibility(View.VISIBLE);
            hotGridView.setVisibility(View.GONE);
        } else {
            emptyHotView.setVisibility(View.GONE);
            hotGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Panel show and hide are posted 250 ms later through this handler, from the overlay touch,
     * the province click and the filter tab click.
     */
    private Handler handler = new Handler();
    private Runnable hideFilterRunnable = new Runnable() {
        @Override
        public void run() {
            toggleFilterPanel(false);
        }
    };
    private Runnable showFilterRunnable = new Runnable() {
        @Override
        public void run() {
            toggleFilterPanel(true);
        }
    };

    /**
     * Shows the province overlay with a slide-in animation only when it is not already visible,
     * and hides it without animation. Clearing any running animation first lets a hide cut a
     * slide-in short.
     */
    private void toggleFilterPanel(boolean isShow) {
        filterOverlay.clearAnimation();
        if (isShow && filterOverlay.getVisibility() != View.VISIBLE) {
            filterOverlay.setVisibility(View.VISIBLE);
            Animation slideInAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.push_in_right);
            filterOverlay.startAnimation(slideInAnimation);
        } else if (!isShow && filterOverlay.getVisibility() == View.VISIBLE) {
            filterOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the parameter name, true makes the search overlay visible over the county list.
     */
    private void setSearchVisible(boolean isEmpty) {
        searchLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the cached start-city bean only when no brand ID was passed, because the cache only
     * ever holds unbranded results; with a brand ID it always queries the server. The result
     * arrives in onEventMainThread(StartCityResponseBean).
     */
    public void loadStartCities() {
        Object cached = DataCache.getInstance().get("StartCityKey");
        if (StringUtils.isEmpty(brandId) && cached != null
                && cached instanceof StartCityResponseBean) {
            EventBus.getDefault().post(cached);
        } else {
            showProgressDialog("数据加载中...");
            BusApiClient.getInstance().queryStartCity(this, brandId);
        }
    }

    /**
     * Side bar entries: fixed labels are prepended in initData, then the start-city handler
     * appends each distinct index string in county-list order.
     */
    private List<String> indexList = new ArrayList<>();

    /**
     * Scrolls the county list to the first row whose index string starts with the touched letter.
     * The three fixed labels jump to row 0, the header view. Positions are offset by the header
     * count; if no row matches, position stays -1 and the selection lands one row before the first
     * county.
     */
    @Override
    public void onLetterChanged(String letter) {
        // Hides the keyboard first, but only in adjust-pan mode.
        int softInputMode = getWindow().getAttributes().softInputMode;
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        if (letter.equals("历史") ||
                "当前".equals(letter) ||
                "热门".equals(letter)) cityListView.setSelection(0);
        else {
            List<CountyInfo> shown = countyAdapter.getCounties();
            int size = shown == null ? 0 : shown.size();
            int position = -1;
            for (int i = 0; i < size; i++) {
                if (shown.get(i).getIndexString()
                        .charAt(0) == letter.charAt(0)) {
                    position = i;
                    break;
                }
            }
            cityListView.setSelection(cityListView.getHeaderViewsCount() + position);
        }
    }

    private CityInfo currentCity;

    /**
     * Reads the launch extras and builds the leading side-bar labels. The history list from the
     * intent is deduplicated in place by start city name, keeping the later entry. For [A, B, A],
     * i=0 finds A at j=2 and removes index 0, giving [B, A]; the rescan then finds nothing more.
     */
    @Override
    protected void initData() {
        brandId = getIntent().getStringExtra("brandId");
        currentCity = (CityInfo) getIntent().getSerializableExtra("key_currentCity");
        List<HistoryInfo> histories = (List<HistoryInfo>) getIntent().getSerializableExtra("key_History");
        if (!StringUtils.isEmpty(histories) && histories.size() > 1) {
            for (int i = 0; i < histories.size() - 1; i++) {
                for (int j = histories.size() - 1; j > i; j--) {
                    HistoryInfo starInfo_j = histories.get(j);
                    HistoryInfo starInfo_i = histories.get(i);
                    if (starInfo_j.getStartCityName().equals(starInfo_i.getStartCityName())) {
                        histories.remove(i);
                        // Resetting j restarts the inner scan over the shorter list, because
                        // removing index i shifts every later element down.
                        j = histories.size();
                    }
                }
            }
            historyList = histories;
        } else if (!StringUtils.isEmpty(histories) && histories.size() == 1) {
            historyList = histories;
        }
        // 当前城市
        if (currentCity != null) {
            setCurrentCityVisible(true);
            currentCityText.setText(currentCity.getCityName());
            sideBar.getDefaltIndex();
            // Each insert goes to index 0, so the final order is the current label, then history
            // (only when there is any), then hot.
            indexList.add(0, "热门");
            if (!StringUtils.isEmpty(historyList)) indexList.add(0, "历史");
            indexList.add(0, "当前");
            sideBar.setIndexs(indexList);
        } else {
            indexList.add(0, "热门");
            if (!StringUtils.isEmpty(historyList)) indexList.add(0, "历史");
            sideBar.setIndexs(indexList);
            setCurrentCityVisible(false);
        }
    }

    /**
     * Wires all listeners. It runs last in onCreate, after the adapters exist.
     */
    @Override
    protected void initEvent() {
        // A touch on the overlay closes the panel after 250 ms; returning true consumes the touch.
        filterOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.postDelayed(hideFilterRunnable, 250);
                return true;
            }
        });
        // Consumes every touch on the panel itself so it is not passed on to the views behind it.
        filterPanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryInfo info = historyAdapter.getHistories().get(position);
                returnCity(info.getStartCityId(), info.getStartCityName());
            }
        });

        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotCity hotCity = hotCityAdapter.getHotCities().get(position);
                returnCity(hotCity.countyId, hotCity.countyName);
            }
        });

        // Picking a province shows its sectioned list and saves the name in AppPreferences and the
        // ID in CityPrefs. The start-city handler reads both to choose the default province on the
        // next load.
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleFilterPanel(false);
                handler.postDelayed(hideFilterRunnable, 250);
                selectedProvince = provinceAdapter.getProvinces().get(position);
                selectedProvinceName = selectedProvince.getProvinceName();
                updateFilterState(false, selectedProvinceName);
                setCounties(mCountiesMap.get(selectedProvince.getProvinceId()));

                AppPreferences.getInstance().setUserProvince(selectedProvinceName);
                CityPrefs.saveCurrentCityAddress(getApplication(),selectedProvince.getProvinceId());
            }
        });
        // Any non-idle scroll hides the keyboard in adjust-pan mode.
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    int softInputMode = getWindow().getAttributes().softInputMode;
                    //隐藏输入法
                    if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        cityListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Position 0 is the header view added in initView, so list positions run
                        // one ahead of the adapter's county list.
                        if (position == 0) return;
                        CountyInfo info = countyAdapter.getCounties().get(position - 1);
                        // type 1 marks a section header row
                        if (1 == info.type)
                            return;
                        returnCity(info.getCountyId(), info.getCountyName());
                    }
                });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the search adapter showing mSearchInfos in the same order.
                CountyInfo info = mSearchInfos.get(position);
                returnCity(info.getCountyId(), info.getCountyName());
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                filterCounties(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        currentCityText.setOnClickListener(this);
    }

    /**
     * Binds views. Header views are looked up in headerView, which onCreate inflates before this
     * runs, and the header is added to the county list before initViewData sets its adapter.
     */
    @Override
    protected void initView() {
        historyGridView = (NoScorllGridView) headerView.findViewById(R.id.gv_history);
        hotGridView = (NoScorllGridView) headerView.findViewById(R.id.gv_hot);
        currentCityLayout = (ViewGroup) headerView.findViewById(R.id.ll_current_city);
        historyContainer = (ViewGroup) headerView.findViewById(R.id.ll_history_container);
        currentCityText = (TextView) headerView.findViewById(R.id.tv_current_city);
        emptyHotView = headerView.findViewById(R.id.tv_empty_hot);
        filterPanel = (ViewGroup) findViewById(R.id.ll_filter_container);
        searchLayout = (ViewGroup) findViewById(R.id.fl_search);
        filterOverlay = (ViewGroup) findViewById(R.id.fl_filter_container);
        provinceListView = (NoScorllListView) findViewById(R.id.nslv_province);
        cityListView = (PinnedSectionListView) findViewById(R.id.lv_city);
        searchListView = (ListView) findViewById(R.id.lv_search);
        cityListView.addHeaderView(headerView);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEditText = (EditText) findViewById(R.id.et_content);
        sideBar = (SideBar) findViewById(R.id.sb_char);
        sideBar.setOnTouchingLetterChangedListener(this);

        filterText = (TextView) findViewById(R.id.tv_filter);
        filterContainer = (ViewGroup)findViewById(R.id.ll_filter);
        filterIcon = (ImageView) findViewById(R.id.iv_filter);
        allLayout = (ViewGroup) findViewById(R.id.ll_all);
    }

    /**
     * Deduplicated history from initData; it stays empty when the intent carries none.
     */
    private List<HistoryInfo> historyList = new ArrayList<>();

    /**
     * Creates the adapters over the shared lists, shows history only when there is some, starts on
     * the all tab and begins the hot-city then start-city load chain.
     */
    @Override
    protected void initViewData() {
        clearButton.setVisibility(View.GONE);
        countyAdapter = new CountyAdapter(this, counties);
        cityListView.setAdapter(countyAdapter);

        historyAdapter = new HistoryCityAdapter(this, historyList, true);
        hotCityAdapter = new HotCityAdapter(this, hotCities);
        searchAdapter = new CountyAdapter2(this, counties);
        searchListView.setAdapter(searchAdapter);

        historyGridView.setAdapter(historyAdapter);
        hotGridView.setAdapter(hotCityAdapter);

        if (StringUtils.isEmpty(historyList)) {
            setHistoryVisible(true);
        } else {
            setHistoryVisible(false);
            historyAdapter.setHistories(historyList);
        }

        provinceAdapter = new ProvinceFilterAdapter(provinces, this);
        provinceListView.setAdapter(provinceAdapter);
        setSearchVisible(false);
        updateFilterState(true, null);
        loadHotCities();
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        } else if (clearButton == v) {
            // Clears the results before emptying the field; setText then fires the text watcher,
            // which refilters with the empty key once more.
            filterCounties("");
            searchEditText.setText("");
        } else if (allLayout == v) {
            updateFilterState(true, null);
            countyAdapter.setCounties(mCountiesMap.get(allKey));
        } else if (filterContainer == v) {
            // Marks the filter tab with the last picked province or the default name, opens the
            // panel after 250 ms and highlights the picked province (none after the all tab
            // cleared it).
            updateFilterState(false, selectedProvinceName);
            handler.postDelayed(showFilterRunnable, 250);
            provinceAdapter.setSelectedProvince(selectedProvince);
        } else if (currentCityText == v) {
            if (currentCity != null)
                returnCity(currentCity.getCityId(), currentCity.getCityName());
        }
    }

    /**
     * Order matters. headerView must exist before initView reads from it, and views must be bound
     * before initData writes to them. Registration on EventBus must come before initViewData,
     * whose cached path posts an event this activity has to receive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_city);
        headerView = getLayoutInflater().inflate(R.layout.city_head, null);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("出发城市");
    }

    /**
     * Unregisters so that responses arriving later are no longer delivered to this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores beans meant for other screens via currentClass. Closing the dialog and calling
     * loadStartCities happen on success and failure alike, so the start-city list loads even when
     * hot cities fail. Only the first successful bean is cached.
     */
    public void onEventMainThread(HotCityResponseBean event) {
        if(event == null) return;
        if(getClass() != event.currentClass)return;
        hideProgressDialog();
        loadStartCities();
        if (event.isSucess()) {
            if (DataCache.getInstance().get("HotCityKey") == null) {
                DataCache.getInstance().put("HotCityKey", event);
            }
            hotCities.clear();
            if (!StringUtils.isEmpty(event.hotCitys)) {
                setHotEmptyVisible(false);
                hotCities.addAll(event.hotCitys);
                hotCityAdapter.notifyDataSetChanged();
            } else {
                setHotEmptyVisible(true);
            }
        } else {
            setHotEmptyVisible(true);
            if (StringUtils.isEmpty(event.error)) return;
            ToastUtil.showToast(StartingActivity.this, event.error);
        }
    }

    /**
     * Builds all county lists from the province tree. Counties are sorted by PinyinComparator, and
     * a header row (type 1, pinyin prefix set to the index string) is inserted wherever the index
     * string changes. For example, sorted counties with indexes A, A, B become [A header, A1, A2,
     * B header, B1]. This runs once per province into mCountiesMap and once over all counties
     * under allKey.
     */
    public void onEventMainThread(StartCityResponseBean event) {
        if (event == null) return;
        if (event.isSucess()) {
            // Only unbranded results are cached, which matches loadStartCities reading the cache
            // only when there is no brand ID.
            if (StringUtils.isEmpty(brandId)
                    && DataCache.getInstance().get("StartCityKey") == null) {
                DataCache.getInstance().put("StartCityKey", event);
            }

            long t1 = System.currentTimeMillis();

            if (!StringUtils.isEmpty(event.provinceList)) {
                counties.clear();
                provinces.addAll(event.provinceList);
                // The default-province search runs until a province is found. A saved user
                // province wins at once, paired with the saved province ID; otherwise the first
                // province whose name equals the located province is taken. If neither applies,
                // the field defaults stay.
                boolean defaulted = true;
                for (ProvinceInfo provinceInfo : event.provinceList) {
                    if (defaulted) {
                        boolean found = true;
                        if(!StringUtils.isEmpty(AppPreferences.getInstance().getUserProvince())){
                            provinceName = AppPreferences.getInstance().getUserProvince();
                            provinceId = CityPrefs.getCurrentCityAddress(this);
                        }else if (provinceInfo.getProvinceName().equals(
                                AppPreferences.getInstance().getLocationProvince())) {
                            provinceName = provinceInfo.getProvinceName();
                            provinceId = provinceInfo.getProvinceId();
                        } else found = false;
                        if (found) {
                            // Saving the choice means the saved-user branch wins on every later
                            // load.
                            AppPreferences.getInstance().setUserProvince(provinceName);
                            CityPrefs.saveCurrentCityAddress(this,provinceId);
                            defaulted = false;
                        }
                    }
                    // Each province's counties are gathered city by city into its own list and
                    // also into the flat all list.
                    List<CountyInfo> posCounties = new ArrayList<>();
                    for (CityInfo cityInfo : provinceInfo.getCityList()) {
                        posCounties.addAll(cityInfo.getCountyList());
                        counties.addAll(cityInfo.getCountyList());
                    }

                    Collections.sort(posCounties, new PinyinComparator());
                    // Provinces without counties map to an empty list and get no header rows.
                    if (posCounties.isEmpty()) {
                        mCountiesMap.put(provinceInfo.getProvinceId(), posCounties);
                        continue;
                    }
                    List<CountyInfo> posCounties1 = new ArrayList<>();
                    CountyInfo county = posCounties.get(0);
                    CountyInfo category = new CountyInfo();
                    category.type = 1;
                    category.setPinyinPrefix(county.getIndexString());
                    county.type = 0;
                    posCounties1.add(category);
                    posCounties1.add(county);
                    for (int i = 1; i < posCounties.size(); i++) {
                        CountyInfo oneCounty = posCounties.get(i);
                        // Null entries are skipped; county is the row that last opened a section
                        // and is compared against each next row.
                        if (oneCounty == null || county == null) {
                            continue;
                        }
                        String indexNew = oneCounty.getIndexString();
                        String indexOld = county.getIndexString();
                        if (!indexNew.equals(indexOld)) {
                            CountyInfo category1 = new CountyInfo();
                            category1.setPinyinPrefix(indexNew);
                            category1.type = 1;
                            oneCounty.type = 0;
                            posCounties1.add(category1);
                            posCounties1.add(oneCounty);
                            county = oneCounty;
                        } else {
                            oneCounty.type = 0;
                            posCounties1.add(oneCounty);
                        }
                    }
                    mCountiesMap.put(provinceInfo.getProvinceId(), posCounties1);
                }

                // The same sectioning as above, applied to every county for the all list.
                Collections.sort(counties, new PinyinComparator());
                List<CountyInfo> countys = new ArrayList<>();
                CountyInfo county = counties.get(0);
                CountyInfo category = new CountyInfo();
                category.setPinyinPrefix(county.getIndexString());
                category.type = 1;
                countys.add(category);
                countys.add(county);
                for (int i = 1; i < counties.size(); i++) {
                    CountyInfo countyInfo = counties.get(i);
                    if (countyInfo == null || county == null) {
                        continue;
                    }
                    String indexNew = countyInfo.getIndexString();
                    String indexOld = county.getIndexString();
                    if (!indexNew.equals(indexOld)) {
                        CountyInfo category1 = new CountyInfo();
                        category1.setPinyinPrefix(indexNew);
                        category1.type = 1;
                        countyInfo.type = 0;
                        countys.add(category1);
                        countys.add(countyInfo);
                        county = countyInfo;
                    } else {
                        countyInfo.type = 0;
                        countys.add(countyInfo);
                    }
                }
                // Replaces the flat list with the sectioned one, which search then scans.
                counties = countys;
                mCountiesMap.put(allKey, counties);
                // Starts on the filter tab showing the default province's list, not the all list.
                updateFilterState(false, provinceName);
                setCounties(mCountiesMap.get(provinceId));

                // Appends each new index string after the fixed labels, in sorted list order.
                for (CountyInfo tmpCity : counties) {
                    String strIndex = tmpCity.getIndexString();
                    if (!indexList.contains(strIndex)) {
                        indexList.add(strIndex);
                    }
                }
                sideBar.setIndexs(indexList);

                long t1a = System.currentTimeMillis();

            }
        } else {
            if (!StringUtils.isEmpty(event.error))
                ToastUtil.showToast(StartingActivity.this, event.error);
        }
        // Closes the dialog opened by loadStartCities on both outcomes.
        hideProgressDialog();
    }
}
