/*
 * Runs the main screen: a radio-group tab bar over three fragment tabs, plus a fourth "mine" tab
 * that hides the fragment area and shows a panel of entries in the layout. The login state stored
 * in UserPreferences sets that panel's labels and decides whether today's trips are queried; the
 * reply arrives as an EventBus event and fills a pager shown over the home tab. A broadcast
 * receiver handles three actions: a brand update redraws the login state, a search-date change
 * reposts the current tab index, and a download action fetches a new package on a worker thread
 * and hands it to the installer. Each onResume also may light the notice red point and offer an
 * update, at most once per instance. The EventBus registration and the receiver last from onCreate
 * to onDestroy.
 */
package com.rm.bus100.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravatro.bus.activity.Login2Activity;
import com.bravatro.bus.activity.SettingActivity;
import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.AppConfig;
import com.jalmevik.R;
import com.rm.bus100.adapter.FragmentTabSwitcher;
import com.rm.bus100.adapter.TodayTravelFragmentAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.event.FlagHolder;
import com.rm.bus100.event.IntHolder;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.fragment.IndexFragment;
import com.rm.bus100.fragment.MyTraveNewlFragment;
import com.rm.bus100.utils.InstallPrefs;
import com.rm.bus100.utils.PushHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.DownloadProgressDialog;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.UpdatePromptDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main screen: tabs home (search form), promotions, trips and "mine" (the entries no other
 * screen opens), today's e-tickets over the home tab, the update prompt and the exit dialog.
 */
public class MainActivity extends BaseActivity implements IndexFragment.TodayTravelListener,
		MyTraveNewlFragment.ShiftLoadListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * The mine tab's index in the radio group. It has no fragment; the switcher holds only three.
	 */
	private static final int TAB_MINE = 3;

	private FragmentTabSwitcher tabSwitcher;
	private IndexFragment indexFragment;
	private RadioGroup tabGroup;
	private View contentView, mineView, todayTravelView;
	private TextView userText, loginText;
	private TodayTravelFragmentAdapter todayTravelAdapter;
	/**
	 * Set once the update dialog has been shown, so later resumes of this instance skip it.
	 */
	private boolean updatePrompted;

	/**
	 * Registered in initEvent for three actions, unregistered in onDestroy.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// In this class, this broadcast is sent by the update dialog's download button.
			if ("com.rm.bus100.download.app".equals(intent.getAction())) {
				downloadApp();
			} else if ("change_search_date".equals(intent.getAction())) {
				// Reposts the current tab index as if the tab had just been chosen, so index
				// listeners such as the trips tab load again.
				EventBus.getDefault().post(new IntHolder(tabSwitcher.getCurrentIndex()));
			} else {
				// With this filter, the only other action is the brand update.
				refreshLoginState();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are made anew below, so none are restored beside them.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initViewData();
		initEvent();
	}

	@Override
	protected void initView() {
		tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
		contentView = findViewById(R.id.fl_content);
		mineView = findViewById(R.id.ll_mine);
		todayTravelView = findViewById(R.id.ll_today_travel);
		userText = (TextView) findViewById(R.id.tv_mine_user);
		loginText = (TextView) findViewById(R.id.tv_mine_login);
	}

	@Override
	protected void initData() {
		indexFragment = IndexFragment.newInstance();
		indexFragment.setTodayTravelListener(this);
		MyTraveNewlFragment travelFragment = MyTraveNewlFragment.newInstance();
		travelFragment.setShiftLoadListener(this);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(indexFragment);
		fragments.add(HuoDongFragment.newInstance());
		fragments.add(travelFragment);
		// The list order must match the radio buttons' order, since onCheckedChanged passes a
		// button's child index straight to selectFragment.
		tabSwitcher = new FragmentTabSwitcher(this, fragments, R.id.fl_content);
		todayTravelAdapter = new TodayTravelFragmentAdapter(getSupportFragmentManager());
		// The trips tab sends its list request with the client that MyNewOrderActivity builds.
		if (MyNewOrderActivity.httpClient == null) {
			MyNewOrderActivity.httpClient = com.litesuits.http.e_2.a(this).a("Mozilla/5.0 (...)").h(25000).g(25000).E();
		}
		// Registered so that TodayTravelResponseBean and FlagHolder events reach the handlers
		// below; undone in onDestroy.
		EventBus.getDefault().register(this);
		PushHelper.initPush();
	}

	@Override
	protected void initViewData() {
		((ViewPager) findViewById(R.id.vp_today_travel)).setAdapter(todayTravelAdapter);
		// Checking the button here fires nothing, because the listener is set later in initEvent,
		// so the home fragment is selected directly on the next line.
		tabGroup.check(R.id.rb_home);
		tabSwitcher.selectFragment(0);
	}

	@Override
	protected void initEvent() {
		tabGroup.setOnCheckedChangeListener(this);
		// All these views share onClick, which decides there which ones need a login.
		int[] entries = {R.id.tv_mine_login, R.id.tv_mine_login2, R.id.tv_mine_activate, R.id.tv_mine_profile, R.id.tv_mine_orders, R.id.tv_mine_riders,
				R.id.tv_mine_discount, R.id.tv_mine_query, R.id.tv_mine_feedback, R.id.btn_today_travel_close};
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tv_mine_order_list).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("com.rm.bus100.brand.update");
		filter.addAction("change_search_date");
		filter.addAction("com.rm.bus100.download.app");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The button's position among the group's children is the tab index, so the group must
		// hold only the tab buttons, in tab order. For example, the fourth button gives 3, the
		// mine tab.
		int index = group.indexOfChild(group.findViewById(checkedId));
		boolean mine = index == TAB_MINE;
		mineView.setVisibility(mine ? View.VISIBLE : View.GONE);
		contentView.setVisibility(mine ? View.GONE : View.VISIBLE);
		// The mine tab has no fragment, so the switcher is never asked for index 3.
		if (!mine) {
			tabSwitcher.selectFragment(index);
		}
		// The trips tab loads its list when told that it is shown.
		EventBus.getDefault().post(new IntHolder(index));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_today_travel_close) {
			todayTravelView.setVisibility(View.GONE);
		} else if (id == R.id.tv_mine_query) {
			OrderQueryActivity.launch(this);
		} else if (id == R.id.tv_mine_feedback) {
			FeedBackActivity.start(this);
		} else if (id == R.id.tv_mine_login2) {
			startActivity(new Intent(this, Login2Activity.class));
		} else if (id == R.id.tv_mine_activate) {
			startActivity(new Intent(this, UserActivateActivity.class));
		} else if (!isLogin()) {
			// Every entry below needs a login; without one, any of them opens LoginActivity
			// instead. This is also the only branch for tv_mine_login, which refreshLoginState
			// hides once logged in.
			LoginActivity.start(this);
		} else if (id == R.id.tv_mine_profile) {
			startActivity(new Intent(this, SettingActivity.class));
		} else if (id == R.id.tv_mine_orders) {
			MyNewOrderActivity.launch(this);
		} else if (id == R.id.tv_mine_order_list) {
			startActivity(new Intent(this, com.bravatro.bus.activity.OrderListActivity.class));
		} else if (id == R.id.tv_mine_riders) {
			MyRiderActivity.launch(this);
		} else if (id == R.id.tv_mine_discount) {
			DisCountActivity.start(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so a login or logout made elsewhere shows at once and
		// today's trips are queried again.
		refreshLoginState();
		// The count of new notices from the init config lights the red point once.
		if (AppPreferences.getInstance().getNewCount() > 0) {
			indexFragment.updateRedPoint(AppPreferences.getInstance().getNewCount());
			AppPreferences.getInstance().setNewCount(0);
		}
		promptUpdate();
	}

	private boolean isLogin() {
		// Logged in means UserPreferences holds a non-empty user mid.
		return !StringUtils.isEmpty(UserPreferences.getInstance(this).getUserMid());
	}

	private void refreshLoginState() {
		boolean login = isLogin();
		userText.setText(login ? AppPreferences.getInstance().getUserPhone() : "未登录");
		loginText.setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_mine_login2).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_mine_activate).setVisibility(login ? View.GONE : View.VISIBLE);
		if (login) {
			// Only TodayTravelResponseBean events whose currentClass is this activity are taken
			// in, by the handler below.
			BusApiClient.getInstance().queryTodayTravel(this);
		} else {
			// Logged out: the home tab hides its today-trip entry and shows count "0".
			indexFragment.showTodayTravel(false, "0");
		}
	}

	@Override
	public void onTodayTravelClick(View v) {
		todayTravelView.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(TodayTravelResponseBean bean) {
		// Ignores null beans, failed replies and beans meant for another screen class, so several
		// screens can share this event type.
		if (bean == null || getClass() != bean.currentClass || !bean.isSucess()) {
			return;
		}
		todayTravelAdapter.setTravels(bean.travelList);
		// A missing or empty list hides the entry. For example, two trips show it with count "2".
		boolean show = bean.travelList != null && !bean.travelList.isEmpty();
		indexFragment.showTodayTravel(show, show ? String.valueOf(bean.travelList.size()) : "0");
	}

	/** Posted after an order is paid, cancelled, changed or refunded: the trips tab shows it. */
	public void onEventMainThread(FlagHolder holder) {
		// Checking the button fires onCheckedChanged, which shows the trips fragment and posts its
		// index, so the trips list loads.
		tabGroup.check(R.id.rb_travel);
	}

	@Override
	public void onShiftLoaded(BusShiftInfo loadedShiftInfo) {
		Intent intent = new Intent(this, WayMapActivity.class);
		intent.putExtra("busShiftInfo", loadedShiftInfo);
		intent.putExtra("endCityName", loadedShiftInfo.getPortName());
		startActivity(intent);
	}

	/** Offers the version that BusApplication stored from the init config, once a session. */
	private void promptUpdate() {
		final String version = AppPreferences.getInstance().getUversion();
		// Nothing is shown if the dialog was already shown, if no version is stored, or if the
		// stored version is not newer.
		if (updatePrompted || StringUtils.isEmpty(version) || !isNewer(version)) {
			return;
		}
		updatePrompted = true;
		// A one-element array lets the listeners, built before the dialog exists, reach it once it
		// is assigned.
		final UpdatePromptDialog[] dialog = new UpdatePromptDialog[1];
		dialog[0] = UpdatePromptDialog.createUpdatePrompt(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				// On a forced update, declining also closes this screen.
				if (AppPreferences.getInstance().isForce()) {
					finish();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				// Goes through the receiver, which then runs downloadApp.
				sendBroadcast(new Intent("com.rm.bus100.download.app"));
			}
		}, AppPreferences.getInstance().getVersionDesc(), version);
		dialog[0].show();
	}

	/** Compares as VersionStateActivity does: digits without the dots, else the texts. */
	private static boolean isNewer(String version) {
		try {
			// Dots are removed and the digits compared as whole numbers. For example, 2.1.0
			// against 2.0.9 becomes 210 > 209, so it counts as newer.
			return Integer.parseInt(version.replace(".", "")) > Integer.parseInt(AppConfig.versionName.replace(".", ""));
		} catch (NumberFormatException e) {
			// If either text is not a plain number, any difference from the running version counts
			// as newer.
			return !version.equals(AppConfig.versionName);
		}
	}

	/** Downloads the new version's package from the stored URL, showing its progress, and hands it to the installer. */
	private void downloadApp() {
		final String url = AppPreferences.getInstance().getAppDownloadUrl();
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// Shared with the worker thread. A cancel from the dialog, or a failure, stops the read
		// loop and makes the final step delete the file.
		final AtomicBoolean stopped = new AtomicBoolean();
		final DownloadProgressDialog[] progressDialog = new DownloadProgressDialog[1];
		progressDialog[0] = DownloadProgressDialog.createDownloadDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopped.set(true);
				progressDialog[0].dismiss();
				if (AppPreferences.getInstance().isForce()) {
					finish();
				}
			}
		});
		progressDialog[0].show();
		final Handler handler = new Handler(Looper.getMainLooper());
		// A fixed name in the app's external cache, so each download overwrites the previous file.
		final File file = new File(getExternalCacheDir(), "bus.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length; the progress then
					// stays at 0.
					int length = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int total = 0;
						// The stop flag is checked before each read, so a cancel takes effect
						// after at most one more chunk; read returns -1 at end of stream.
						for (int n; !stopped.get() && (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
							total += n;
							// Percent of bytes read so far. For example, 4096 of 16384 bytes gives
							// 25.
							final int progress = length > 0 ? total * 100 / length : 0;
							// The dialog is touched only on the main thread, so each value is
							// posted through the main-looper handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog[0].setProgress(progress);
								}
							});
						}
					}
				} catch (Exception e) {
					// Any failure is treated like a cancel, so the partial file is deleted rather
					// than installed.
					stopped.set(true);
				}
				// Posted after the streams have closed, so the installer only ever gets a
				// complete, flushed file.
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog[0].dismiss();
						if (stopped.get()) {
							file.delete();
							return;
						}
						InstallPrefs.saveInstallUrl(MainActivity.this, file.getPath());
						Intent install = new Intent(Intent.ACTION_VIEW);
						// The file is shared as a content URI under the authority package name
						// plus ".fileprovider", which must match the app's FileProvider
						// declaration. The read grant lets the installer open the file.
						install.setDataAndType(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file),
								"application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(install);
					}
				});
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the today-trip pager if it is open; only after that does it ask before
		// leaving.
		if (todayTravelView.getVisibility() == View.VISIBLE) {
			todayTravelView.setVisibility(View.GONE);
			return;
		}
		FDialog.showExitInfoQuiDialog(this, new FDialog.ExitConfirmListener() {
			@Override
			public void onConfirm() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration from initEvent and the EventBus registration from
		// initData.
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
