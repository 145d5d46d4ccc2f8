/*
 * Lets the user pick an end port for the "cityId" city from a letter-sectioned list, a grid of hot
 * ports, or a live text search, and returns the choice as the activity result. The ports come from
 * a query whose EndCityNewResponseBean reply arrives on EventBus. A successful reply is cached
 * under "EndCityKey" and the city is remembered, so reopening for the same city reposts the cached
 * reply instead of querying. onEventMainThread flattens the reply into allPorts, putting a type-1
 * header entry before each prefix group. The section list, side bar jumps and search filter all
 * read that flattened list.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rm.bus100.cache.DataCache;
import com.rm.bus100.adapter.EndPortAdapter;
import com.rm.bus100.adapter.SortedEndPortAdapter;
import com.rm.bus100.adapter.StartCityAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.EndPortNew;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.NoScorllGridView;
import com.rm.bus100.view.PinnedSectionListView;
import com.rm.bus100.view.letters.SideBar;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EndCityActivity extends BaseActivity implements  View.OnClickListener,SideBar.LetterChangeListener{
	private List<EndPort> allPorts=new ArrayList<EndPort>();
	/**
	 * Reused by filterCities; cleared on every change of the search text and then handed to the
	 * search adapter.
	 */
	private List<EndPort> searchResults=new ArrayList<EndPort>();
	private  SortedEndPortAdapter cityAdapter;
	private  StartCityAdapter searchAdapter;
	/**
	 * Side bar labels: "热门" first when hot ports exist, then one prefix for each non-empty group.
	 */
	private List<String> letters=new ArrayList<String>();
	private ImageView backButton;
	private EditText searchInput;
	private PinnedSectionListView cityListView;
	private SideBar sideBar;
	protected boolean scrolledByLetter;
	private View headView;//市区站点head
	private EndPortAdapter historyAdapter;//历史记录
	private List<EndPort> hotPorts = new ArrayList<EndPort>();// 热门站点
	private NoScorllGridView historyGrid;//历史、热门Grid
	private View historyContainer;//历史容器
	/**
	 * The "key_from" extra; "VALUE_FROM_ROB" makes finishWithPort return the whole EndPort instead
	 * of only its name.
	 */
	private String fromKey;
	private ViewGroup searchContainer;
	private ListView searchListView;
	private ImageView clearButton;
	private String cityId;//传递进来

	@Override
	protected void initData() {
		cityId= getIntent().getStringExtra("cityId");
		fromKey= getIntent().getStringExtra("key_from");
	}

	@Override
	protected void initEvent() {
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				
				// Grid positions index the adapter's list directly, since the grid has no header.
				EndPort endPort = (EndPort) historyAdapter.getEndPorts().get(position);
				finishWithPort(endPort);
			}
		});
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				EndPort endPort = (EndPort) searchAdapter.getEndPorts().get(position);
				finishWithPort(endPort);
			}
		});
		
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a scroll starts, the keyboard is hidden, but only if the window's soft
				// input mode equals 32.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (getWindow().getAttributes().softInputMode == 32) {
						((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击了标题栏位置则不处理
				if (position == 0) {
					return;
				}
				// The single header shifts list positions by one; for example, tapping row 3 reads
				// adapter item 2.
				position--;
				EndPort endPort = (EndPort) cityAdapter.getEndPorts().get(position);
				// Type 1 entries are the section headers inserted by onEventMainThread and cannot
				// be chosen.
				if (1 == endPort.type) {
					return;
				}
				finishWithPort(endPort);
			}
			
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Filters on every change, so deleting all text hides the search list again.
				filterCities(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// headView must be inflated in onCreate before initView, because the grid and history
		// container live inside it.
		historyGrid = (NoScorllGridView)headView.findViewById(R.id.gv_history);
		historyContainer = headView.findViewById(R.id.ll_history_container);
		
		cityListView = (PinnedSectionListView) findViewById(R.id.lv_city);
		searchListView = (ListView) findViewById(R.id.lv_search);
		searchContainer = (ViewGroup) findViewById(R.id.fl_search);
		
		// Adding the header shifts every list position by one, which the item click and letter
		// jump code allow for.
		cityListView.addHeaderView(headView);
		
		clearButton=(ImageView) findViewById(R.id.iv_clear);
		backButton = (ImageView) findViewById(R.id.iv_back);
		searchInput = (EditText) findViewById(R.id.et_content);
		sideBar=(SideBar) findViewById(R.id.sb_char);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	@Override
	protected void initViewData() {
		clearButton.setVisibility(View.GONE);
		cityAdapter=new SortedEndPortAdapter(this,allPorts);
		cityListView.setAdapter(cityAdapter);
		//history
		historyAdapter=new EndPortAdapter(this, hotPorts);
		historyGrid.setAdapter(historyAdapter);
		setSearchVisible(false);
		// The search adapter starts on allPorts; it is switched to searchResults once data loads.
		searchAdapter=new StartCityAdapter(this,allPorts);
		searchListView.setAdapter(searchAdapter);
		String lastCity=AppPreferences.getInstance().getLastQueryCity();
		// If the last successful query was for this same city and the cache holds a reply, the
		// reply is reposted on the bus. onEventMainThread then handles it as if it had just
		// arrived, and the network query is skipped.
		if(!StringUtils.isEmpty(lastCity)&&lastCity.equals(cityId)){
			Object queryObject=DataCache.getInstance().get("EndCityKey");
			if(queryObject!=null&&(queryObject instanceof EndCityNewResponseBean)){
			    showProgressDialog(getString(R.string.data_loading));
			    EventBus.getDefault().post(queryObject);//发布响应
			    return;
			}
		}
		loadCities();
	}

	public void loadCities() {
		showProgressDialog(getString(R.string.data_loading));
		BusApiClient.getInstance().queryEndCity(this, cityId);
	}

	@Override
	public void onClick(View view) {
		if(view == backButton){
			finish();
		}else if(view==clearButton){
			filterCities("");
			searchInput.setText("");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_city);
		headView = getLayoutInflater().inflate(R.layout.end_city_head, null);
		
		EventBus.getDefault().register(this);
		
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("出发城市");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(EndCityNewResponseBean resultBean){
		if(resultBean!=null){
			// Replies for other classes are dropped without hiding the progress dialog.
			if(getClass()!=resultBean.currentClass){
				return;
			}
			hideProgressDialog();
			if(resultBean.isSucess()){
				//缓存下
				DataCache.getInstance().put("EndCityKey", resultBean);
				// Caching the reply and remembering the city let initViewData skip the query the
				// next time this city is opened.
				AppPreferences.getInstance().setLastQueryCity(cityId);
				// With no hot ports the grid container is hidden. Otherwise it is shown, hotPorts
				// is refilled, and "热门" goes first in the letters.
				if(StringUtils.isEmptyList(resultBean.hotEndPortList)){
					setHistoryVisible(true);
				}else{
					setHistoryVisible(false);
					//添加首字母
					letters.add(0,"热门");
					hotPorts.clear();
					hotPorts.addAll(resultBean.hotEndPortList);
					historyAdapter.setEndPorts(hotPorts);
				}
				List<EndPortNew> endPortList=resultBean.endPortList;
				// With no groups, the side bar and adapters are left unchanged.
				if(StringUtils.isEmptyList(resultBean.endPortList)){
					return;
				}
				// Example: groups A with [x, y] and B with [z] give allPorts [header A, x, y,
				// header B, z] and add A and B to letters; groups with no ports add nothing.
				for (EndPortNew port : endPortList) {
					if(StringUtils.isEmptyList(port.portList)){
						continue;
					}
					letters.add(port.prefix);
					EndPort endPort = new EndPort();
					endPort.type = 1;
					endPort.pinyinPrefix = port.prefix;
					allPorts.add(endPort);
					for(EndPort _endPort:port.portList){
						_endPort.type = 0;
						allPorts.add(_endPort);
					}
				}
				// The search adapter is pointed at searchResults, which stays empty until
				// filterCities runs.
				sideBar.setIndexs(letters);
				cityAdapter.setEndPorts(allPorts);
				searchAdapter.setEndPorts(searchResults);
				return;
			}else{
				if(!StringUtils.isEmpty(resultBean.error)){
					ToastUtil.showToast(this, resultBean.error);
				}
			}
		}
	}
	@Override
	public void onLetterChanged(String letter) {
		int window=getWindow().getAttributes().softInputMode;
		if(window==32){
			InputMethodManager inputMethodParam=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodParam.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		int position=0;
		// "历史" jumps to row 0, the header. Any other letter finds the first allPorts entry whose
		// getIndexString starts with the same character.
		if(!letter.equals("历史")){//点击字母，获取位置，根据位置进行跳转
				position=-1;
				for(int i=0,size=allPorts.size();i<size;i++){
					char _c=allPorts.get(i).getIndexString().charAt(0);
					char c=letter.charAt(0);
					if(_c==c){
						position=i;
						break;
					}
				}
				//滚到相应位置
				scrolledByLetter=true;
				// Adding the header count turns an adapter index into a list row; a match at index
				// 5 selects row 6, and no match (-1) selects row 0.
				position+= cityListView.getHeaderViewsCount();
		}
		cityListView.setSelection(position);
		
	}
	
	private void filterCities(String search) {
		searchResults.clear();
		if(StringUtils.isEmpty(search)){
			clearButton.setVisibility(View.GONE);
			setSearchVisible(false);
			return;
		}else{
			clearButton.setVisibility(View.VISIBLE);
		}
		// Pinyin fields are lowered before the prefix test, while portName is searched as is; for
		// example, "bei" matches a pinyin of "Beijing". Header entries are skipped.
		search = search.toLowerCase(Locale.getDefault());
		for (EndPort endPort : allPorts) {
			boolean hasData = false;
			if(1==endPort.type){//如果是首字母直接跳过
				continue;
			}
			String fullName = endPort.portName;
			if (!StringUtils.isEmpty(endPort.pinyinPrefix)
					&& endPort.pinyinPrefix.toLowerCase(Locale.getDefault())
							.startsWith(search)) {
				hasData = true;
			} else if (!StringUtils.isEmpty(endPort.pinyin)
					&& endPort.pinyin.toLowerCase(Locale.getDefault())
							.startsWith(search)) {
				hasData = true;
			} else if (fullName.indexOf(search) != -1) {
				hasData = true;
			}
			if (hasData) {
				searchResults.add(endPort);
			}
		}
		// Each call replaces the adapter contents; an empty query instead hides the search overlay
		// and the clear button.
		setSearchVisible(true);
		searchAdapter.setEndPorts(searchResults);
	}
	
	/** 为true时隐藏历史或热门，否则显示 */
	private void setHistoryVisible(boolean visible) {
		historyContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	private void setSearchVisible(boolean visible){
		searchContainer.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 关闭本页面，返回主页面
	 */
	private void finishWithPort(EndPort endPort){

		Intent intent = new Intent(this, MainActivity.class);
		// From the "VALUE_FROM_ROB" flow the whole EndPort goes under "KEY_ENDPORT"; other callers
		// get only "portName". The intent names MainActivity but serves only as the result, so no
		// activity is started here.
		if ("VALUE_FROM_ROB".equals(fromKey)) {
			intent.putExtra("KEY_ENDPORT", endPort);
		} else {
			intent.putExtra("portName", endPort.portName);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
