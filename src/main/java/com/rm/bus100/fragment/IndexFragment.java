/*
 * Drives the bus home screen, where the rider picks a departure city, a destination port and a
 * travel date, then launches a shift search. Data arrives three ways: network requests for the
 * location city, history routes and notices, whose responses come back as EventBus events filtered
 * by currentClass; results from the city and calendar pickers; and application-wide state such as
 * bannerList and travelHistory. onCreateView builds the view once by calling bindViews, initData,
 * setClickListeners and requestNotices in that order. The date arrows move dayOffset relative to
 * today, and a Timer posts NoticeTickEvent to rotate notices.
 */
package com.rm.bus100.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.activity.ShiftListActivity;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.Calendar2Activity;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.EndCityActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.activity.StartingActivity;
import com.rm.bus100.adapter.BannerGalleryAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.db.HistoryDao;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.entity.CityInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.request.CityInfoRequestBean;
import com.rm.bus100.entity.request.NoticeRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.response.CityInfoResponseBean;
import com.rm.bus100.entity.response.HistoryCityResponseBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.NoticeTickEvent;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.DateUtil2;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.BusScrollView;
import com.rm.bus100.view.DebouncedClickListener;
import com.rm.bus100.view.DotIndiactor;
import com.rm.bus100.view.HistoryItemHolder;
import com.rm.bus100.view.PicGallery;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页: 出发/到达城市与日期查询, 轮播图, 通知和历史记录
 */

public class IndexFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Sent to handler once a successful notice response contains a message sent today; it starts
	 * the notice rotation timer.
	 */
	private static final int MSG_START_TIMER = 1;
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell the
	 * start-city, end-city and calendar results apart.
	 */
	private static final int REQUEST_START_CITY = 1;
	private static final int REQUEST_END_CITY = 2;	
	private static final int REQUEST_CALENDAR = 3;
	
	/**
	 * Kept across onCreateView calls, so views are bound and data requested only on the first call
	 * for this fragment instance.
	 */
	private View rootView;
	private LayoutInflater layoutInflater;
	
	private ViewGroup todayTravelLayout;	
	private ImageView todayTravelIcon;	    						
	private TextView todayTravelCount;
	private RelativeLayout newsLayout;
	private TextView newsTitle;	
	private TextView historyLabel;
	private View titleIcon;	
	private View titleContainer;
	private ImageView redPointView;
	private BusScrollView scrollView;
	private ViewGroup bannerContainer;
	private LinearLayout historyLayout;
	private ViewGroup historyContainer;
	private Button queryButton;
	private ViewFlipper noticeFlipper;
	private ViewGroup noticeLayout;
	private ViewGroup startLayout;
	private ViewGroup destLayout;
	private ViewGroup timeLayout;
	private TextView sendDateText;
	private TextView startCityText;
	private TextView endCityText;
	private TextView datePreButton;
	private TextView dateNextButton;
	private LinearLayout tipLayout;
	/**
	 * Selected travel date as a string; StringUtils formats it for display and for intents, the
	 * arrows rebuild it from today plus dayOffset, and the calendar result replaces it as
	 * returned.
	 */
	private String sendDate;
	private PicGallery gallery;
	private DotIndiactor dotIndicator;
	private BannerGalleryAdapter bannerAdapter;
	
	/**
	 * The query fields: filled from the location lookup, the first history entry or the picker
	 * results; onClick requires all of them to be non-blank.
	 */
	private String startCityId;
	private String startCityName;	
	private String endPortName;
	/**
	 * Id of today's notice shown in newsLayout, saved as read when that layout is tapped.
	 */
	private String noticeMsgId;
	/**
	 * Location city from the city-info response, handed to the start-city picker.
	 */
	private CityInfo currentCity;	
	
	/**
	 * Created by handler and cancelled together in onDestroy.
	 */
	Timer timer;
	private TimerTask timerTask;
	/**
	 * Index in noticeList of the notice most recently added to the flipper; each tick asks for the
	 * one after it.
	 */
	private int noticeIndex;
	// 每4秒发送一次事件, 用于滚动显示下一条通知
	private Handler handler = new Handler() {
		// The timer thread only posts an event; the flipper is changed in onEventMainThread, so no
		// view is touched from the timer thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (MSG_START_TIMER == msg.what) {
				timerTask = new TimerTask() {
					@Override
					public void run() {						
						EventBus.getDefault().post(new NoticeTickEvent()); 
					}
				};

				timer = new Timer();
				// Delay 0 and period 4000 ms: the first tick fires at once, then every 4 seconds.
				timer.schedule(timerTask, 0,  4 * 1000);
			}
		}
	};	
	
	private TodayTravelListener todayTravelListener;
	/**
	 * Grows by one entry for each successful notice response whose first message was sent today.
	 */
	private List<NoticeMsgResponseBean> noticeList = new ArrayList<NoticeMsgResponseBean>();
	
	/**
	 * Filled either from the server response or from the local HistoryDao, and passed as a
	 * Serializable extra to both city pickers.
	 */
	private List<HistoryInfo> historyList = new ArrayList<HistoryInfo>();
	private int redPointCount = 0;
		
	public static IndexFragment newInstance() {
		return new IndexFragment();
	}
	
	/**
	 * 通知
	 */
	private void addNoticeView(int oldIndex, int selectIndex) {
		// Wraps the requested index: moving forward past the end gives 0 and moving back below 0
		// gives the last entry. Example: with 3 notices and noticeIndex 2, showNextNotice asks for
		// 3, which becomes 0.
		View localView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_item, null);
		TextView noticeText = (TextView) localView.findViewById(R.id.notice_tv);
		if (oldIndex < selectIndex) {
			if (selectIndex > noticeList.size() - 1) {
				selectIndex = 0;
			}
		} else if (oldIndex > selectIndex) {
			if (selectIndex < 0) {
				selectIndex = noticeList.size() - 1;
			}
		}
		
		NoticeMsgResponseBean noticeResponseBean = noticeList.get(selectIndex);
		// Shows "【brand】title", with the title parsed as HTML first.
		noticeText.setText(String.format("【%s】%s", noticeResponseBean.brandName, Html.fromHtml(noticeResponseBean.title)));

		noticeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.launch(getActivity());
			}
		});

		// Keeps at most two children, the one shown and the one about to flip in, by dropping the
		// oldest before appending.
		if (noticeFlipper.getChildCount() > 1) {
			noticeFlipper.removeViewAt(0);
		}
		noticeFlipper.addView(localView, noticeFlipper.getChildCount());

		noticeIndex = selectIndex;
	}	
	
	private void requestCityInfo(String city) {
		// Sends the saved location city together with the stored latitude and longitude; the reply
		// is handled by onEventMainThread(CityInfoResponseBean).
		CityInfoRequestBean cityInfo = new CityInfoRequestBean();
		cityInfo.lat = AppConstants.latitude + "";
		cityInfo.lon = AppConstants.longitude + "";
		cityInfo.cityName = city;
		
		RequestManager.getInstance().request(2, ApiUrls.getFromCityUrl(), cityInfo, CityInfoResponseBean.class, this);
	}	
	
	private void showBanners(List<BannerInfoNew> banners) {
		// A null or empty list hides the dots and returns before any adapter is set on the
		// gallery.
		if (StringUtils.isEmpty(banners)) {
			dotIndicator.setVisibility(View.GONE);
			return;
		} else {
		    dotIndicator.setVisibility(View.VISIBLE);
		}
		
		bannerAdapter = new BannerGalleryAdapter(getActivity());
		gallery.setIndicator(dotIndicator);
		gallery.setSoundEffectsEnabled(false);
		// Selection starts at the middle of the int range, while dotIndicator is given the real
		// banner count.
		gallery.setSelection(Integer.MAX_VALUE / 2);
		gallery.setAdapter(bannerAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setAutoSlide(true);
		
		bannerAdapter.setBanners(banners);
		dotIndicator.setMaxCount(banners.size());
	}

	private void requestHistoryCities(boolean noProgress) {
		// Without a stored user mid no request is made, so the history section keeps whatever
		// state it had.
		if (StringUtils.isBlank(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid())) {
			return;
		}

		RiderRequestBean riderRequestBean = new RiderRequestBean();
		// Reply handled by onEventMainThread(HistoryCityResponseBean); the request bean gets no
		// fields set here.
		RequestManager.getInstance().request(2, ApiUrls.getHistoryOrdersUrl(), riderRequestBean, HistoryCityResponseBean.class, this);
	}
	
	private void bindViews() {
		titleIcon = rootView.findViewById(R.id.iv_title);
		
		historyLabel = (TextView) rootView.findViewById(R.id.tv_history);
		queryButton = (Button) rootView.findViewById(R.id.btn_query);
		startLayout = (ViewGroup) rootView.findViewById(R.id.ll_start);
		destLayout = (ViewGroup) rootView.findViewById(R.id.ll_daoda);
		todayTravelLayout = (ViewGroup) rootView.findViewById(R.id.rl_today_travel);
		timeLayout = (ViewGroup) rootView.findViewById(R.id.ll_time);
		newsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sy_news);
		newsTitle = (TextView) rootView.findViewById(R.id.sy_news_title); 
		noticeFlipper = (ViewFlipper) rootView.findViewById(R.id.vf_homepage_notice);
		sendDateText = (TextView) rootView.findViewById(R.id.tv_sendDate);
		startCityText = (TextView) rootView.findViewById(R.id.tv_starting);
		endCityText = (TextView) rootView.findViewById(R.id.tv_destination);
		redPointView = (ImageView) rootView.findViewById(R.id.iv_redpoint);		
		todayTravelIcon = (ImageView) rootView.findViewById(R.id.iv_today_travel);		
		todayTravelCount = (TextView) rootView.findViewById(R.id.tv_todaytravel_count);
		
		gallery = (PicGallery) rootView.findViewById(R.id.top_gallery);
		dotIndicator = (DotIndiactor) rootView.findViewById(R.id.dot_view);
		bannerContainer = (ViewGroup) rootView.findViewById(R.id.fl_banner_container);
		noticeLayout = (ViewGroup) rootView.findViewById(R.id.rl_notice);
		historyContainer = (ViewGroup) rootView.findViewById(R.id.ll_history_container);
		historyLayout = (LinearLayout) rootView.findViewById(R.id.ll_history);
		
		scrollView = (BusScrollView) rootView.findViewById(R.id.sv_container);
		titleContainer = rootView.findViewById(R.id.rl_title_container);
		
		scrollView.setScrollViewListener(new BusScrollView.OnScrollListener() {
			@Override
			public void onScrolled(BusScrollView view, int left, int top, int oldLeft, int oldTop) {
				// Negative offsets are ignored, so the title keeps its last alpha.
				if (top < 0) {
					return;
				}
				
				// The title fades in over the banner height minus the title height. Example:
				// banner 400 px and title 100 px give a region of 300; top 150 gives alpha
				// (150/300)*255 = 127, and top 300 or more gives full 255.
				int scrollRegion = bannerContainer.getHeight() - titleContainer.getHeight();
				// The colour is set again on every scroll event before its alpha is adjusted.
				titleContainer.setBackgroundColor(getResources().getColor(R.color.head_bg_new));
				if (top >= scrollRegion) {
					titleContainer.getBackground().setAlpha(255);
				} else {
					int scrollY = (int) ((top / (scrollRegion * 1.0f)) * 255.0);	
					if (titleContainer.getBackground() != null) {
						titleContainer.getBackground().setAlpha(scrollY);
					}
				}
			}
		});	
		
		datePreButton = (TextView) rootView.findViewById(R.id.date_btn_pre);
		datePreButton.setOnClickListener(this);
		String currentDate = DateUtil2.formatDate(new Date());
		
		// When the default send date is not today, dayOffset starts at 1 so arrow steps count from
		// that date; otherwise the offset stays 0 and the back arrow starts greyed out and
		// unclickable.
		if (!currentDate.equals(StringUtils.getDefaultSendDate())) {
			dayOffset = 1;
		} else {
			datePreButton.setClickable(false);
			datePreButton.setTextColor(getResources().getColor(R.color.gray1));
		}
		
		dateNextButton = (TextView) rootView.findViewById(R.id.date_btn_next);
		dateNextButton.setOnClickListener(this);
	}
	
	/**
	 * True until showHistory copies the first history entry into the query; later history loads
	 * then leave the rider's choice alone.
	 */
	private boolean autoFillPending = true;
	
	private void initData() {
		// Order: default date, location-city request, server history when local query history is
		// not in use, red dot from the stored count, then banners from application state.
		sendDate = StringUtils.getDefaultSendDate();
		sendDateText.setText(StringUtils.formatDisplayDate(sendDate));
		requestCityInfo(AppPreferences.getInstance().getLocationCity());
        
		// When travelHistory shows query history, the list comes from the local HistoryDao in
		// onResume instead of the server.
		if(BusApplication.instance2.travelHistory == null || !BusApplication.instance2.travelHistory.isShowChaXunHistory()){
			requestHistoryCities(true);
		} 

		updateRedPoint(0);		
		
		showBanners(BusApplication.instance2.bannerList);
	}

	private void showNextNotice() {
		// Appends the next notice, then animates the flip to it; with a single notice, index 0 is
		// appended every time.
		addNoticeView(noticeIndex, noticeIndex + 1);

		noticeFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
		noticeFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
		noticeFlipper.showNext();				
	}

	private void setClickListeners() {	
		titleIcon.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		rootView.findViewById(R.id.btn_query2).setOnClickListener(this);
		startLayout.setOnClickListener(this);		
		destLayout.setOnClickListener(this);
		
		// Debounced so repeated taps do not stack calendar screens; the result returns under
		// REQUEST_CALENDAR.
		sendDateText.setOnClickListener(new DebouncedClickListener() {
			@Override
			protected void onSafeClick(View v) {
				Intent intent = new Intent(getActivity(), Calendar2Activity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("sendDate", StringUtils.formatSendDate(sendDate));
				startActivityForResult(intent, REQUEST_CALENDAR);
			}
		});		

		noticeLayout.setOnClickListener(this);
		todayTravelIcon.setOnClickListener(this);
		historyLabel.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
	}

	private void showHistory() {
		// INVISIBLE hides the section but keeps its space in the layout.
		if (StringUtils.isEmpty(historyList)) {
			historyContainer.setVisibility(View.INVISIBLE);
			return;
		}

		historyLayout.removeAllViews();		
		// At most 5 rows are shown, however long the list is.
		int count = historyList.size() > 5 ? 5 : historyList.size();
		for (int i = 0; i < count; i++) {
			final HistoryInfo history = historyList.get(i);
			HistoryItemHolder historyItem = new HistoryItemHolder(layoutInflater, history);
			historyItem.setListener(new HistoryItemHolder.OnItemClickListener() {				
				@Override
				public void onItemClick(View view) {					
					// The row's HistoryInfo is read back from the clicked view's tag.
					BusShiftActivity.startFromHistory(getActivity(), (HistoryInfo) view.getTag());				
				}
			});
			
			historyLayout.addView(historyItem.getView());	
	
			// Only the first entry, and only on the first pass after creation, fills the query
			// fields.
			if(autoFillPending && i == 0){
				autoFillPending = false;
				startCityId = history.getStartCityId();
				startCityName = history.getStartCityName();
				endPortName = history.endPortName;
				startCityText.setText(startCityName);	
				endCityText.setText(endPortName);
			}
		}
		
		historyContainer.setVisibility(View.VISIBLE);
	}		
	
	private void requestNotices() {
		NoticeRequestBean noticeRequestBean = new NoticeRequestBean();
		// Asks for page 1 with 15 items; the response handler uses only the first message.
		noticeRequestBean.pageNo = "1";
		noticeRequestBean.pageSize = "15";
		RequestManager.getInstance().request(2, ApiUrls.getMessagesUrl(), noticeRequestBean, NoticeResponseBean.class, this);
	}
	
	public void updateRedPoint(int flag) {
		// A flag of 0 means use the stored notice count. A positive count shows the dot and resets
		// the stored count to 0. Example: stored 3 shows the dot; a later call with 0 finds 0 and
		// hides it.
		redPointCount = flag;
		if (redPointCount == 0) {
			redPointCount = AppPreferences.getInstance().getNoticeCount();
		}
		if (redPointCount > 0) {
			redPointView.setVisibility(View.VISIBLE);
			AppPreferences.getInstance().setNoticeCount(0);
		} else {
			redPointView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTodayTravelListener(TodayTravelListener listener) {
		this.todayTravelListener = listener;
	}
	
	public void showTodayTravel(boolean show, String travelCount) {		
		// Calls before bindViews find todayTravelIcon null and do nothing; a count of "3" is shown
		// as "(3)".
		if (todayTravelIcon != null) {
			if (show) {
				todayTravelLayout.setVisibility(View.VISIBLE);
				todayTravelCount.setText("("+travelCount + ")");
			} else {
				todayTravelLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any result code other than RESULT_OK, or with null data, leave the query
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_START_CITY && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			
			startCityId = data.getStringExtra("cityId");
			startCityName = data.getStringExtra("cityName");
			startCityText.setText(startCityName);			
			// The destination picker is opened with the start city id, so a new start city clears
			// the old port.
			endPortName = "";
			endCityText.setText(endPortName);			
		} else if (requestCode == REQUEST_END_CITY && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			
			endPortName = data.getStringExtra("portName");			
			endCityText.setText(endPortName);
		} else if (requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			
			sendDate = data.getStringExtra("sendDate");
			
			// The offset is recomputed from the date returned by the calendar. This keeps the
			// previous and next buttons consistent with the range used by the arrow buttons.
			int days = DateUtil2.daysBetween(DateUtil2.formatDate(new Date()), sendDate);
			dayOffset = days;
			// Example: with a last booking offset of 30, a calendar date 30 days ahead greys out
			// next and enables back; today greys out back.
			if(dayOffset == 0){
				datePreButton.setClickable(false);
				datePreButton.setTextColor(getResources().getColor(R.color.gray1));
				dateNextButton.setClickable(true);
				dateNextButton.setTextColor(getResources().getColor(R.color.black));
			}else{
				if(dayOffset == AppPreferences.getInstance().getLastBookDayOffset()){
					dateNextButton.setClickable(false);
					dateNextButton.setTextColor(getResources().getColor(R.color.gray1));
				}else{
					dateNextButton.setClickable(true);
					dateNextButton.setTextColor(getResources().getColor(R.color.black));
				}
				datePreButton.setClickable(true);
				datePreButton.setTextColor(getResources().getColor(R.color.black));
			}
			sendDateText.setText(StringUtils.formatDisplayDate(sendDate));
		} 
	}
	
	@Override
	public void onClick(View v) {
		// Both query buttons share validation; queryButton opens BusShiftActivity and btn_query2
		// opens ShiftListActivity.
		if (v == queryButton || v.getId() == R.id.btn_query2) {
			if (StringUtils.isBlank(startCityId) || StringUtils.isBlank(startCityName)) {
				ToastUtil.showToast(getActivity(), getString(R.string.tip_start_city));
				return;
			}
			
			if (StringUtils.isBlank(endPortName)) {
				ToastUtil.showToast(getActivity(), getString(R.string.tip_end_city));
				return;
			}
			
			if (StringUtils.isBlank(sendDate)) {
				ToastUtil.showToast(getActivity(), getString(R.string.tip_start_time));
				return;
			}
			
			// The search is stored in local history, with an empty port id, before the next screen
			// starts.
			HistoryInfo history = new HistoryInfo();
			history.setStartCityId(startCityId);
			history.setStartCityName(startCityName);
			history.endPortId = "";
			history.endPortName = endPortName;

			HistoryDao historyDao = new HistoryDao(getActivity());	
			historyDao.insertHistory(history);
			
			Intent intent = new Intent(getActivity(), v == queryButton ? BusShiftActivity.class : ShiftListActivity.class);
			intent.putExtra("cityId", startCityId);
			intent.putExtra("cityName", startCityName);
			intent.putExtra("portName", endPortName);
			intent.putExtra("sendDate", StringUtils.formatSendDate(sendDate));			
			startActivity(intent);
		} else if (v == startLayout) {
			Intent intent = new Intent(getActivity(), StartingActivity.class);
			intent.putExtra("key_History", (Serializable) historyList);
			intent.putExtra("key_currentCity", currentCity);
			startActivityForResult(intent, REQUEST_START_CITY);
		} else if (v == destLayout) {
			// The destination picker needs a start city id, so it is not opened without one.
			if (StringUtils.isBlank(startCityId)) {
				ToastUtil.showToast(getActivity(), "请选择出发城市");
				return;
			}
			
			Intent intent = new Intent(getActivity(), EndCityActivity.class);
			intent.putExtra("key_History", (Serializable) historyList);
			BusLog.debug("cityId->"+startCityId);
			intent.putExtra("cityId", startCityId);
			startActivityForResult(intent, REQUEST_END_CITY);
		} else if (v == timeLayout) {

		} else if (v == noticeLayout ) { 
			// Opening the notices hides the red dot at once.
			redPointView.setVisibility(View.INVISIBLE);
			NoticeActivity.launch(getActivity());
		} else if (v == tipLayout) {

		} else if (v == titleIcon) {
			// Shows the environment name only when debug logging is enabled.
			if(BusLog.debugEnabled){
				Toast.makeText(getActivity(), BusLog.getEnvironmentName(), Toast.LENGTH_LONG).show();
			}
		}else if (v == todayTravelIcon) {
			todayTravelListener.onTodayTravelClick(v);
		} else if (v == historyLabel) {
			
		} else if (v == newsLayout) {
			
			// Records today's notice as read before opening the list.
			AppPreferences.getInstance().setNewsReadItem(noticeMsgId);
			
			NoticeActivity.launch(getActivity());
		} else if (v == datePreButton) {
			// The offset is kept within the booking window. Going back from 0 stays at 0 and greys
			// out this button.
			// Each step rebuilds sendDate from today's date, so it does not drift from the offset.
			dayOffset--;
			if(dayOffset < 0){
				dayOffset = 0;
			}
			String currentDate = DateUtil2.formatDate(new Date());
			sendDate = DateUtil2.addDays(currentDate, dayOffset);
			sendDateText.setText(StringUtils.formatDisplayDate(sendDate));             
			if(dayOffset == 0){
				datePreButton.setClickable(false);
				datePreButton.setTextColor(getResources().getColor(R.color.gray1));
			}else{
				datePreButton.setClickable(true);
				datePreButton.setTextColor(getResources().getColor(R.color.black));
				// When the offset is still at or past the last booking day, the return leaves the
				// next button as it was; otherwise next is re-enabled below. Example: last offset
				// 30, going from 30 to 29 re-enables next.
				if(dayOffset >= AppPreferences.getInstance().getLastBookDayOffset()){
					return;
				}
			}
			dateNextButton.setClickable(true);
			dateNextButton.setTextColor(getResources().getColor(R.color.black));
		} else if (v == dateNextButton) {
			// Example: with a last booking offset of 30, stepping from 29 to 30 greys out next.
			dayOffset++;
			String currentDate = DateUtil2.formatDate(new Date());
			sendDate = DateUtil2.addDays(currentDate, dayOffset);
			sendDateText.setText(StringUtils.formatDisplayDate(sendDate)); 
			// The booking window's last day is the last that can be selected, so the next button is
			// disabled from there on.
			if(dayOffset >= AppPreferences.getInstance().getLastBookDayOffset()){
				dateNextButton.setClickable(false);
				dateNextButton.setTextColor(getResources().getColor(R.color.gray1));
			}
			datePreButton.setClickable(true);
			datePreButton.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events still arrive while the view is
		// detached.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		
		// Built only once; a later call reuses the same views and data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index, null);
			bindViews();
			initData();
			setClickListeners();
			
			requestNotices();
		}		
		
		// A view can have only one parent, so rootView is detached from the previous container
		// before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}		
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Both timer and task are cancelled and cleared, so a later destroy does not cancel them
		// twice.
		if (timerTask != null && timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}
	
	/**
	 * Delivered on the main thread for each timer tick, so the flipper is updated safely from the
	 * UI thread.
	 */
	public void onEventMainThread(NoticeTickEvent event) {
		showNextNotice();
	}
	
	public void onEventMainThread(BooleanStringHolder holder) {
		// In both branches, when local query history is off, the label becomes "常用路线" and server
		// history is requested again; the false branch also hides today travel and the history
		// section.
		if (holder.flag) {
			if(BusApplication.instance2.travelHistory == null || !BusApplication.instance2.travelHistory.isShowChaXunHistory()){
				historyLabel.setText("常用路线");	
				// historyShown is passed as the noProgress argument and then updated for the next
				// event.
				requestHistoryCities(historyShown);
				historyShown = true;
			}else{
				historyLabel.setText("查询历史");	
			}
			
		} else {

			if(BusApplication.instance2.travelHistory == null || !BusApplication.instance2.travelHistory.isShowChaXunHistory()){
				historyLabel.setText("常用路线");	
				requestHistoryCities(historyShown);
				historyShown = false;
				
				todayTravelLayout.setVisibility(View.GONE);
				
				historyContainer.setVisibility(View.INVISIBLE);
			}else{
				historyLabel.setText("查询历史");
			}
		}
	}
	
	public void onEventMainThread(CityInfoResponseBean cityInfoResponseBean) {
		if (cityInfoResponseBean == null) {
			return;
		}
		
		// Ignores responses tagged for another class.
		if (getClass() != cityInfoResponseBean.currentClass) {
			return;
		}
		
		// The location city fills the start only when no start city is chosen yet, so a history or
		// picker choice wins.
		if(cityInfoResponseBean.city != null && StringUtils.isBlank(startCityId)){
			currentCity = cityInfoResponseBean.city;
			if (StringUtils.isBlank(startCityId) && StringUtils.isBlank(startCityName)) {
				startCityId = cityInfoResponseBean.city.getCityId();
				startCityName = cityInfoResponseBean.city.getCityName();
				startCityText.setText(startCityName);			
				endCityText.setText("");	
			}
		}		
	}
	
	public void onEventMainThread(HistoryCityResponseBean historyCityResponseBean) {
		if (historyCityResponseBean == null) {
			return;
		}
		
		if (getClass() != historyCityResponseBean.currentClass) {
			return;
		}
		
		// Dismisses the progress dialog for both outcomes before the list is updated.
		hideProgressDialog();

		if (historyCityResponseBean.isSucess()) {
			// A successful response replaces the list; an empty list or a failure hides the
			// section.
			historyList.clear();
			if (!StringUtils.isEmpty(historyCityResponseBean.data)) {
				historyList.addAll(historyCityResponseBean.data);
				showHistory();
			} else {
				historyContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			historyContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void onEventMainThread(NoticeResponseBean noticeResponseBean) {
		if (noticeResponseBean == null) {
			return;
		}

		if (getClass() != noticeResponseBean.currentClass) {
			return;
		}

		hideProgressDialog();

		if (noticeResponseBean.isSucess()) {
			// Records the time of each successful notice fetch, even when no message is used.
			AppPreferences.getInstance().setNoticeLastTime(StringUtils.getCurrentTime());
			if (!StringUtils.isEmpty(noticeResponseBean.msgList)) {
				// Only the first message is used, and only when it was sent today; it feeds both
				// the rotating flipper and the newsLayout line.
				if (DateUtil.isToday(noticeResponseBean.msgList.get(0).sendTime)) {
					noticeList.add(noticeResponseBean.msgList.get(0));
					handler.sendEmptyMessage(MSG_START_TIMER);
					newsLayout.setVisibility(View.VISIBLE);
					newsTitle.setText("【" + noticeResponseBean.msgList.get(0).brandName + "】" + Html.fromHtml(noticeResponseBean.msgList.get(0).title));
					noticeMsgId = noticeResponseBean.msgList.get(0).msgId;
				} else {
					newsLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	private int maxDayOffset = 60;
	/**
	 * Days from today to sendDate: 0 means today, and the arrows keep it between 0 and the stored
	 * last booking offset.
	 */
	private int dayOffset = 0;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		BannerInfoNew banner = (BannerInfoNew) adapter.getItem(position);
		// A banner with a link opens it in the web view; other banners only show a debug toast.
		if(banner != null){
			if (!StringUtils.isBlank(banner.link)) {
				DefaultWebViewActivity.start(getActivity(), banner.link, "");
				return;
			}
		}
		
		if(BusLog.debugEnabled){
			ToastUtil.showToast(getActivity(), "还没有连接");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page tracking pairs onPageStart in onResume with onPageEnd here under the same page
		// name.
		if(getActivity() != null){
			TCAgent.onPageEnd(getActivity(), "首页"); 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), "首页"); 
		// In local query-history mode the list is reloaded from HistoryDao on every resume before
		// being redrawn.
		if (BusApplication.instance2.travelHistory != null && BusApplication.instance2.travelHistory.isShowChaXunHistory()) {
			HistoryDao historyDao = new HistoryDao(getActivity());
			historyList.clear();
			historyList.addAll(historyDao.getAllHistory());
		}
		// The label is set to "查询历史" on every resume, whichever history source is in use.
		historyLabel.setText("查询历史");	
		showHistory();
	}
	
	/**
	 * Toggled by BooleanStringHolder events and passed to requestHistoryCities as its noProgress
	 * flag.
	 */
	private boolean historyShown = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Implemented by the host to handle taps on the today-travel icon.
	 */
	public interface TodayTravelListener{
		public void onTodayTravelClick(View v);
	}
}
