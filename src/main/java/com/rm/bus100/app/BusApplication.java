/*
 * Sets up the app process at startup: crash handler, EventBus registration, analytics,
 * preferences, channel id and image loader, storage, location and the pay-result screen's
 * handlers. It then requests the init-verify configuration. The reply arrives as an EventBus event
 * in onEventMainThread, which stores version and date settings in AppPreferences and parses ad,
 * banner and control blocks into public fields. onLocated stores the latest coordinates, city and
 * province. onCreate sets instance2 before the helpers that read it and registers with EventBus
 * before sending the request.
 */
package com.rm.bus100.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.garrefen.paysdk.activity.PayResultActivity;
import com.garrefen.paysdk.listener.PayResultListener;
import com.google.gson.Gson;
import com.rensano.common.application.BaseApplication;
import com.rm.bus100.activity.DefaultWebViewActivity;
import com.rm.bus100.entity.AdNew;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.entity.BottomButton;
import com.rm.bus100.entity.DisCountCtrl;
import com.rm.bus100.entity.TelCtrl;
import com.rm.bus100.entity.TravelAndHistory;
import com.rm.bus100.entity.request.InitVerifyRequestBean;
import com.rm.bus100.entity.response.InitVerifyInfoResponseBean;
import com.rm.bus100.utils.AmapLocationHelper;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.CrashHandler;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.HttpRequester;
import com.squareup.picasso.Picasso;
import com.jalmevik.R;
import com.bravatro.bus.activity.Trans2Activity;
import com.bravatro.entity.response.AdvResults;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusApplication extends BaseApplication implements AmapLocationHelper.LocationCallback {

	public final static boolean DEBUG2 = false;

	/**
	 * Static handle to the running application, set at the start of onCreate and null before then.
	 */
	public static BusApplication instance2;

	public FinalBitmap bitmapLoader;

	/**
	 * These are filled from the init-verify reply and stay null until that reply arrives and
	 * parses.
	 */
	public AdNew startupAd, paymentAd;
	public TelCtrl telCtrl;
	public DisCountCtrl discountCtrl;
	public TravelAndHistory travelHistory;
	public BottomButton bottomButton;
	public List<BannerInfoNew> bannerList;
	public AdvResults advResults;

	static {
		// native library providing getPublicKey/getPrivateKey
		System.loadLibrary("myLib");
	}

	private void initDataManager() {
		CrashHandler.getInstance().init(this);
	}

	private void initChannel() {
		// 渠道统计
		ApplicationInfo appInfo = null;
		try {
			appInfo = instance2.getPackageManager().getApplicationInfo(instance2.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing TD_CHANNEL_ID yields an empty source rather than an exception; the toast
			// shows only when debug logging is on.
			String msg = appInfo.metaData.getString("TD_CHANNEL_ID", "");
			if (BusLog.debugEnabled) {
				ToastUtil.showToast(this, "渠道：" + msg);
			}
			AppPreferences.getInstance().setSource(msg);
		} catch (PackageManager.NameNotFoundException e) {
			BusLog.logError(e);
		}

		// The image loader is created only here, and it is still reached when the package info
		// lookup fails.
		initBitmapLoader();
	}

	private void initBitmapLoader() {
		try {
			// Shows banner_default while loading and on failure, caps the disk cache at 10 MB
			// (1024 × 1024 × 10 bytes) and uses 3 loader threads; any exception is logged and
			// leaves bitmapLoader null.
			bitmapLoader = FinalBitmap.create(instance2);
			bitmapLoader.configLoadfailImage(R.drawable.banner_default);
			bitmapLoader.configLoadingImage(R.drawable.banner_default);
			bitmapLoader.configDiskCacheSize(1024 * 1024 * 10); // 10M
			bitmapLoader.configBitmapLoadThreadSize(3);
		} catch (Exception e) {
			BusLog.logError(e);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public native String getPublicKey();

	public native String getPrivateKey();

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first because initChannel, initBitmapLoader and FileUtil.initStorage below read it.
		instance2 = this;
		CrashHandler.getInstance().init(getApplicationContext());
		// Registered before the init-verify request at the end of onCreate so that its reply event
		// has a receiver.
		EventBus.getDefault().register(this);
		AnalyticsUtils.initConfig();
		AnalyticsUtils.initSession();

		AppPreferences.getInstance().init(this);
		initChannel();

		FileUtil.initStorage(instance2);
		// Despite its name, this starts location tracking with this object as the listener.
		initHttpClient();

		// bindText opens Trans2Activity with the paid order id and closes the result screen.
		new PayResultActivity.HandlerRegistry().setResultHandler(new PayResultListener() {

			@Override
			public void bindText(Activity ctx, String orderId) {
				ctx.startActivity(new Intent(ctx, Trans2Activity.class).putExtra("key_orderId", orderId));
				ctx.finish();
			}

			@Override
			public void bindIcon(final Activity ctx, ImageView v) {
				// paymentAd is read when the screen binds, so it reflects whatever reply has
				// arrived by then; while it is null the icon is left untouched.
				if (paymentAd != null) {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A click does nothing when the link is empty.
							if (!StringUtils.isEmpty(paymentAd.link)) {
								DefaultWebViewActivity.start(ctx, paymentAd.link, "");
							}
						}
					});

					if (!StringUtils.isEmpty(paymentAd.path)) {
						Picasso.with(ctx).load(paymentAd.path).into(v);
					}
				}
			}
		});
		HttpRequester.getInstance().request(2, ApiUrls.getInitVerifyUrl(), new InitVerifyRequestBean(),
				InitVerifyInfoResponseBean.class, this);
	}

	public void onEventMainThread(InitVerifyInfoResponseBean event) {

		if (null != event) {
			// Only replies tagged with this class are handled, so init-verify results requested
			// elsewhere are ignored.
			if (getClass() != event.currentClass) {
				return;
			}
			if (event.isSucess()) {
				AppPreferences.getInstance().setBookDays(event.bookDays);
				AppPreferences.getInstance().setVersionUrl(event.url);
				AppPreferences.getInstance().setUversion(event.version);
				AppPreferences.getInstance().setVersionDesc(event.versionDesc);
				AppPreferences.getInstance().setVersionTime(event.versionTime);
				AppPreferences.getInstance().setDefaultDateLimit(event.defaultDateLimit);// 乘车统计默认日期范围
				AppPreferences.getInstance().setAppShareUrl(event.appShareUrl);
				// Missing keys give null from optJSONObject and optJSONArray rather than an
				// exception, and that null is passed on to each parser. A JSONException skips the
				// remaining assignments, but the update settings after the try are still saved.
				String lp = event.loadProperties;
				try {
					JSONObject jo = new JSONObject(lp);
					startupAd = AdNew.fromJo(jo.optJSONObject("A20A"));
					paymentAd = AdNew.fromJo(jo.optJSONObject("P20A"));
					telCtrl = TelCtrl.fromJo(jo.optJSONObject("E20A"));
					discountCtrl = DisCountCtrl.fromJo(jo.optJSONObject("D20A"));
					travelHistory = TravelAndHistory.fromJo(jo.optJSONObject("B10B"));
					bottomButton = BottomButton.formJo(jo.optJSONObject("B10C"));
					bannerList = BannerInfoNew.parse(jo.optJSONArray("B10A"));
					travelHistory = TravelAndHistory.fromJo(jo.optJSONObject("B10B"));
					Gson gson = new Gson();
					// adsPage is a separate JSON string mapped onto AdvResults by Gson.
					advResults = gson.fromJson(event.adsPage, AdvResults.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				AppPreferences.getInstance().setNewCount(event.count);
				AppPreferences.getInstance().setApDownloadUrl(event.url);
				// Force update is on only when isForceUpdate is exactly "1"; any other value, null
				// included, turns it off.
				AppPreferences.getInstance().setForce("1".equals(event.isForceUpdate));
			}
		}

	}

	public void initHttpClient() {
		AmapLocationHelper.getInstance().setListener(this);
		AmapLocationHelper.getInstance().startLocating();
	}

	@Override
	public void onLocated(AMapLocation proLocation) {
		// A fix whose latitude or longitude is exactly 0 is ignored, and previously stored
		// location values stay as they were.
		if (proLocation.getLatitude() == 0 || proLocation.getLongitude() == 0) {
		} else {
			AppConstants.latitude = proLocation.getLatitude();
			AppConstants.longitude = proLocation.getLongitude();
			// The fix's area code is saved as the province id, while the city is stored as
			// reported.
			AppPreferences.getInstance().setProvinceId(proLocation.getAdCode());
			String city = proLocation.getCity();
			String privider = proLocation.getProvince();
			// Drops a trailing 省 or 市, so "广东省" becomes "广东". An empty province is stored as is.
			String s = privider.length() > 0 ? privider.substring(privider.length() - 1, privider.length()) : "";
			if (s.equals("省") || s.equals("市")) {
				privider = privider.substring(0, privider.length() - 1);
			}
			AppPreferences.getInstance().setLocationCity(city);
			AppPreferences.getInstance().setLocationProvince(privider);
		}
	}

	private static String[] sharedStrings;

	@Override
	public void onTerminate() {
		// Balances the EventBus registration made in onCreate.
		EventBus.getDefault().unregister(this);
		BusLog.debug("onTerminate");
		super.onTerminate();
	}
}
