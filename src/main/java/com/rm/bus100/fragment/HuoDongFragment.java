/*
 * Shows a grid of activity menu entries fetched from the server, padded with placeholder items to
 * a target count based on the screen size. onCreate registers with EventBus and computes that
 * count. onCreateView builds the view once, sends the menu request and wires item clicks. The
 * Menu9ResponseBean handler then parses the reply and installs the adapter that the click listener
 * reads from. EventBus registration is paired with onDestroy rather than with the view lifecycle.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.activity.RobTicketHomeActivity;
import com.rm.bus100.adapter.ActivityMenuAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.entity.Menu9;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.response.Menu9ResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.http.RequestManager;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HuoDongFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;

	private TextView	titleTv;
	private GridView gridView;

	private List<Menu9> menuList;
	private ActivityMenuAdapter menuAdapter;
	/**
	 * Static, so the count computed in onCreate carries over to later instances; 15 is the
	 * fallback when the screen size is unknown.
	 */
	private static int menuCount = 15;



	/** 提供实例化一个HuoDongFragment */
	public static HuoDongFragment newInstance() {
		HuoDongFragment instance = new HuoDongFragment();
		return instance;
	}

	/* ---------------------------------------------------------
	 *
	 *                    生命周期回调
	 *
	 * --------------------------------------------------------- */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// 按屏幕宽高计算可显示的菜单数量（每行3个）
		if (AppConstants.screenWidth != 0 && AppConstants.screenHeight != 0) {
			// Cells are treated as square, a third of the screen width tall; for a 1080x1920
			// screen, menuHeight = 360 and 1920 / 360 = 5 full rows, so menuCount = 5 * 3 = 15.
			int menuHeight = AppConstants.screenWidth / 3;
			menuCount = AppConstants.screenHeight / menuHeight * 3;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating and requesting only once means a recreated view reuses the cached grid instead
		// of fetching the menus again.
		if (rootView == null ) {
			rootView = inflater.inflate(R.layout.fragment_huodong, null);
			initViews();
			loadData();
			setItemClickListener();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		// 否则会发生这个rootView已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Unregisters before super.onDestroy, matching the registration in onCreate, so replies can
	 * still arrive while only the view is destroyed.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(),"活动");
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(),"活动");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/* ---------------------------------------------------------
	 *
	 *                    持有对象初始化
	 *
	 * --------------------------------------------------------- */


	private void initViews() {
		titleTv = (TextView) rootView.findViewById(R.id.tv_title);
		gridView = (GridView) rootView.findViewById(R.id.gv_content);
	}

	private void loadData() {
		requestMenus();
	}


	/**
	 * The grid stays hidden until a successful menu reply makes it visible.
	 */
	private void requestMenus() {
		showProgressDialog();
		gridView.setVisibility(View.GONE);

		GlobalRequestBean bean = new GlobalRequestBean("load9MenuProperties");
		RequestManager.getInstance().sendRequest(2, ApiUrls.getInitVerifyUrl(),
				bean, Menu9ResponseBean.class, this);
	}


	private void setItemClickListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter's list, which includes the placeholder items, so position
				// maps directly onto it.
				Menu9 menuBean = (Menu9) menuAdapter.getMenus().get(position);
				if (!menuBean.isCanClick)
					return;

				if (StringUtils.isEmpty(menuBean.link))
					return;

//				抢票
				if ("innerShow0".equals(menuBean.link)){
					// The link value "innerShow0" opens the native ticket screen; any other
					// non-empty link opens in the web view.
					RobTicketHomeActivity.start(getActivity());
				}
//				web
				else {
					DefaultWebViewActivity.start(getActivity(), menuBean.link, "");
				}

			}
		});
	}


	/* ---------------------------------------------------------
	 *
	 *                    页面按钮事件
	 *
	 * --------------------------------------------------------- */

	@Override
	public void onClick(View v) {


	}


	/* ---------------------------------------------------------
	 *
	 *                    请求回调处理
	 *
	 * --------------------------------------------------------- */

	public void onEventMainThread(BooleanStringHolder tabCurrentPositon) {
		// Only reads the event's flag; nothing else is done with it.
		boolean scrollToTop = tabCurrentPositon.flag;
	}




	public void onEventMainThread(NoticeResponseBean tag) {
		// Only hides the progress dialog; the success result is read but not used.
		if (tag == null) {
			return;
		} else if (getClass() != tag.currentClass) {
			return;
		}

		hideProgressDialog();
		tag.isSucess();
	}
	/**
	 * Replies meant for other classes are ignored, as in the notice handler.
	 */
	public void onEventMainThread(Menu9ResponseBean tag) {
		if (tag == null) {
			return;
		} else if (getClass() != tag.currentClass) {
			return;
		}

		hideProgressDialog();
		if (tag.isSucess()) {
			try {
				gridView.setVisibility(View.VISIBLE);
				// Parses the raw JSON array text from the reply; a JSONException leaves the grid
				// visible with whatever adapter it had before.
				menuList = Menu9.fromJo(new JSONArray(tag.load9MenuProperties));

				int currentMenuCount = menuList.size();
				// Pads with placeholders up to menuCount, e.g. 7 entries with menuCount 15 adds 8;
				// when the server returns menuCount or more, nothing is added or removed.
				for (int i = 0; i < menuCount - currentMenuCount; i++) {
					menuList.add(new Menu9(false));
				}

				menuAdapter = new ActivityMenuAdapter(getActivity(), menuList);
				gridView.setAdapter(menuAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
