/*
 * Manages the user's saved riders: it loads the list from the server and lets the user add, edit
 * and delete entries through a contact dialog, which can be filled from the phone's contacts. Each
 * action shows a progress dialog and sends an asynchronous request through RequestManager that
 * names a response bean class. The reply comes back through EventBus to the onEventMainThread
 * overload for that class. Successful add and edit replies trigger a full reload instead of a
 * local list change, so the list is rebuilt from the server after those. Add and edit input is
 * checked locally for duplicate certificate and phone values before any request is sent.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rm.bus100.adapter.MyRiderAdapter;
import com.rm.bus100.callback.EditTextPairCallback;
import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.SystemUtil;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyRiderActivity extends BaseActivity implements View.OnClickListener,
		MyRiderAdapter.OnDeleteClickListener, IntCallback, EditTextPairCallback {
	private LinearLayout backLayout;
	private TextView titleView;
	private ListView riderListView;
	private Button addRiderButton;
	private Button okButton;
	private ViewGroup emptyContainer;
	private ViewGroup contentContainer;
	private ViewGroup fragmentContainer;
	private ImageView rightHeadIcon;
	/**
	 * Same list instance the adapter displays; the load handler clears and refills it in place, so
	 * the adapter sees the change without being rebuilt.
	 */
	private List<FriendInfo> riders;
	/**
	 * Add dialog created in onClick; tryAddRider closes it only after both duplicate checks pass,
	 * so a rejected entry keeps the dialog open for correction.
	 */
	private Dialog addDialog;
	/**
	 * Edit dialog created in onValue; its listener closes it only when validateUpdate returns
	 * true.
	 */
	private Dialog updateDialog;
	private MyRiderAdapter riderAdapter;
	/**
	 * Input fields of the dialog that last asked for a contact pick, set by onTextPair and filled
	 * in onActivityResult.
	 */
	private EditText nameEditText;
	private EditText phoneEditText;
	FriendInfo updatingRider;
	/**
	 * Set by deleteRider and read by the delete reply handler.
	 */
	FriendInfo deletingRider;
	private int updatingRiderIndex;

	/**
	 * INVISIBLE rather than GONE keeps the layout space while a load is pending; showRiderList or
	 * showEmptyState makes the container visible again when the reply arrives.
	 */
	private void hideContainer() {
		fragmentContainer.setVisibility(View.INVISIBLE);
	}

	// 启动该活动
	public static void launch(Context context) {
		Intent intent = new Intent(context, MyRiderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示乘车人列表
	 */
	private void showRiderList() {
		fragmentContainer.setVisibility(View.VISIBLE);
		emptyContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
	}

	/**
	 * 显示乘车人列表为空的状态
	 */
	private void showEmptyState() {
		fragmentContainer.setVisibility(View.VISIBLE);
		emptyContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	// 加载乘车人列表
	private void loadRiders() {
		// The container stays hidden until the MyRiderResponseBean reply runs one of the two show
		// methods.
		hideContainer();
		showProgressDialog("正在获取联系人...");

		final RiderRequestBean req = new RiderRequestBean();

		RequestManager.getInstance().request(2, ApiUrls.getPullFriendsUrl(), req, MyRiderResponseBean.class,
				this);
	}

	// 调用接口添加乘车人
	private void addRider(FriendInfo riderToAdd) {
		showProgressDialog("正在添加...");

		final AddRiderRequestBean req = new AddRiderRequestBean();
		req.mfName = riderToAdd.getMfName();
		req.mfMobile = riderToAdd.getMfMobile();
		req.mfCertType = riderToAdd.getMfCertType();
		req.mfCertNo = riderToAdd.getMfCertNo();
		req.mfType = "0";
		req.mfName = riderToAdd.getMfName();

		// The add reply is typed as CancelOrderResponseBean, so that overload is the one that
		// reloads the list after an add.
		RequestManager.getInstance().request(2, ApiUrls.getAddFriendUrl(), req,
				CancelOrderResponseBean.class, this);
	}

	// 执行乘车人修改
	private void updateRider(FriendInfo value) {
		updatingRider = value;
		showProgressDialog("正在修改...");

		final AddRiderRequestBean req = new AddRiderRequestBean();
		req.mfName = value.getMfName();
		req.mfMobile = value.getMfMobile();
		req.mfCertType = value.getMfCertType();
		req.mfCertNo = value.getMfCertNo();
		// Unlike addRider, this request carries the mfId of the entry being edited.
		req.mfId = value.getMfId();
		req.mfType = "0";

		// The reply arrives as RefundResponseBean, and its handler reloads the list on success.
		RequestManager.getInstance().request(2, ApiUrls.getModifyFriendUrl(), req,
				RefundResponseBean.class, this);
	}

	// 执行乘车人删除
	private void deleteRider(FriendInfo value) {
		deletingRider = value;
		showProgressDialog("正在删除...");

		final AddRiderRequestBean req = new AddRiderRequestBean();
		// Only mfId is set; no other rider fields are sent for a delete.
		req.mfId = value.getMfId();

		RequestManager.getInstance().request(2, ApiUrls.getDeleteFriendUrl(), req,
				DeleteOrderResponseBean.class, this);
	}

	@Override
	public void onTextPair(EditText phoneEditText, EditText nameEditText) {
		this.phoneEditText = phoneEditText;
		this.nameEditText = nameEditText;

		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	/**
	 * Rejects a new rider whose certificate type and number pair, or whose non-empty phone,
	 * matches an existing one. For example, an existing rider with the same certificate number but
	 * a different type passes the first check. Only when both loops find no match is the add
	 * dialog closed and the request sent.
	 */
	protected void tryAddRider(FriendInfo riderToAdd) {
		if (!StringUtils.isEmpty(this.riders)) {
			for (FriendInfo fi : this.riders) {
				if (fi.getMfCertNo().equals(riderToAdd.getMfCertNo())
						&& fi.getMfCertType().equals(riderToAdd.getMfCertType())) {
					// 如果身份证号重复
					ToastUtil.showToast(this, getString(R.string.tip_idcard_repeat));
					return;
				}
			}
		}

		// Phone is optional, so a null or empty mobile skips the phone duplicate check.
		if (!StringUtils.isEmpty(this.riders) && !StringUtils.isNullOrEmpty(riderToAdd.getMfMobile())) {
			for (FriendInfo fi : this.riders) {
				if (riderToAdd.getMfMobile().equals(fi.getMfMobile())) {
					// 如果手机号重复
					ToastUtil.showToast(this, getString(R.string.tip_phone_repeat));
					return;
				}
			}
		}

		addDialog.dismiss();
		addRider(riderToAdd);
	}

	FriendInfo updatingFriend;

	/**
	 * The position indexes riders directly, so it must come from the current list. The chosen
	 * entry is passed to the shared contact dialog, whereas onClick passes null when adding.
	 */
	@Override
	public void onValue(int value) {
		// 打开乘车人编辑对话框
		updatingFriend = riders.get(value);
		updatingRiderIndex = value;
		updateDialog = FDialog.showContactDialog(this, updatingFriend, MyRiderActivity.this,
				new Callbacks.FriendSelectListener() {
					@Override
					public void onFriendSelected(FriendInfo friendInfo) {
						// validateUpdate both checks the entry and sends the request, so a true
						// result means the update is already sent and the dialog can close.
						if (validateUpdate(friendInfo)) {
							updateDialog.dismiss();
						}
					}
				});
		updateDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Works like tryAddRider, but an entry with the same mfId is skipped in both loops, so the
	 * edited rider is not flagged as a duplicate of its own stored copy; saving an unchanged rider
	 * therefore passes. The phone loop also skips a null or empty mobile.
	 */
	protected boolean validateUpdate(FriendInfo riderToUpdate) {
		// 注意：乘车人手机号不是必填的
		// **大前提**:除了判断是否有相对应的身份证id外，还主要是mfId不同且身份证id相同，所以判断的时候需要注意

		for (FriendInfo fi : riders) {
			if (!fi.getMfId().equals(riderToUpdate.getMfId()) && fi.getMfCertNo().equals(riderToUpdate.getMfCertNo())
					&& fi.getMfCertType().equals(riderToUpdate.getMfCertType())) {
				ToastUtil.showToast(this, getString(R.string.tip_idcard_repeat));
				return false;
			}
		}

		if (!StringUtils.isEmpty(this.riders) && riderToUpdate.getMfMobile() != null) {
			for (FriendInfo fi : riders) {
				if (!fi.getMfId().equals(riderToUpdate.getMfId()) && !StringUtils.isNullOrEmpty(riderToUpdate.getMfMobile())
						&& riderToUpdate.getMfMobile().equals(fi.getMfMobile())) {
					ToastUtil.showToast(this, getString(R.string.tip_phone_repeat));
					return false;
				}
			}
		}

		// The request is sent here, so callers must not send the update themselves.
		updateRider(riderToUpdate);
		return true;
	}

	@Override
	public void onDelete(FriendInfo riderToDelete) {
		// Called by the adapter; no confirmation is asked here before the request goes out.
		deleteRider(riderToDelete);
	}

	@Override
	protected void initData() {
		riders = new ArrayList<FriendInfo>();
	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		addRiderButton.setOnClickListener(this);
		rightHeadIcon.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		riderListView = (ListView) findViewById(R.id.listview);
		addRiderButton = (Button) findViewById(R.id.btn_add1);
		okButton = (Button) findViewById(R.id.btn_ok);
		emptyContainer = (ViewGroup) findViewById(R.id.rl_empty);
		contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
		fragmentContainer = (ViewGroup) findViewById(R.id.fl_container);
		rightHeadIcon = (ImageView) findViewById(R.id.iv_head_right2);
		rightHeadIcon.setVisibility(View.VISIBLE);
		rightHeadIcon.setBackgroundResource(R.drawable.people_add);
	}

	@Override
	protected void initViewData() {
		titleView.setText(R.string.title_rider);
		// The adapter is given the riders list itself, so initData must have run before this line.
		riderAdapter = new MyRiderAdapter(riders, this, this, this);
		riderListView.setAdapter(riderAdapter);
		loadRiders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The name is contact[0] and the phone is contact[1]; they go into the fields stored by
		// onTextPair. A canceled pick leaves both fields as they were.
		if (resultCode == Activity.RESULT_OK) {
			String[] contact = SystemUtil.readContact(this, data);
			nameEditText.setText(contact[0]);
			phoneEditText.setText(contact[1]);
		}
	}

	@Override
	public void onClick(View v) {
		// The header icon and the add button open the same contact dialog with no rider passed.
		if (v == backLayout) {
			finish();
		} else if (v == rightHeadIcon || v == addRiderButton) {
			// 添加按钮
			addDialog = FDialog.showContactDialog(this, null, MyRiderActivity.this, new Callbacks.FriendSelectListener() {
				@Override
				public void onFriendSelected(FriendInfo friendInfo) {
					tryAddRider(friendInfo);
				}
			});
			addDialog.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rider);

		// Registration comes before initViewData, which sends the first list request, so that
		// reply has a subscriber.
		EventBus.getDefault().register(this);

		// Order matters: views are looked up first, then riders is created, then the adapter is
		// bound to both and the load starts, and finally the listeners are attached.
		initView();
		initData();
		initViewData();
		initEvent();

		setActivityName("个人中心--常用乘车人");
	}

	@Override
	protected void onDestroy() {
		// Matches the register in onCreate; replies arriving after this are not delivered to this
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(CancelOrderResponseBean event) {
		if (event != null) {
			// Beans whose currentClass is another class are ignored, so only replies tagged for
			// this activity are handled.
			if (this.getClass() != event.currentClass) {
				return;
			}
			hideProgressDialog();
			if (event.isSucess()) {
				loadRiders();
			} else {
				if (!StringUtils.isNullOrEmpty(event.error)) {
					ToastUtil.showToast(this, event.error);
				}
			}
		}
	}

	public void onEventMainThread(MyRiderResponseBean event) {
		if (event != null) {
			if (this.getClass() != event.currentClass) {
				return;
			}
			hideProgressDialog();
			if (event.isSucess()) {
				// Cleared before refilling so a reload does not duplicate entries; an empty or
				// missing friendList leads to the empty state.
				riders.clear();
				if (!StringUtils.isEmpty(event.friendList)) {
					riders.addAll(event.friendList);
					riderAdapter.notifyDataSetChanged();
					showRiderList();
				} else {
					showEmptyState();
				}
			} else {
				// A failed load also shows the empty state, plus the server message if one is
				// given.
				showEmptyState();
				if (!StringUtils.isNullOrEmpty(event.error)) {
					ToastUtil.showToast(this, event.error);
				}
			}
		}
	}

	public void onEventMainThread(DeleteOrderResponseBean event) {
		if (event != null) {
			if (this.getClass() != event.currentClass) {
				return;
			}
			hideProgressDialog();

			if (event.isSucess()) {
				// Reloads only when the rider this screen asked to delete is still in the current
				// list; the reload then replaces riders from the server.
				if (deletingRider != null && deletingRider instanceof FriendInfo && riders.contains(deletingRider)) {
					if (StringUtils.isEmpty(riders)) {
						showEmptyState();
					} else {
						loadRiders();
					}
				}
			} else {
				if (!StringUtils.isNullOrEmpty(event.error)) {
					ToastUtil.showToast(this, event.error);
				}
			}
		}
	}

	public void onEventMainThread(RefundResponseBean event) {
		if (event != null) {
			if (this.getClass() != event.currentClass) {
				return;
			}
			hideProgressDialog();
			if (event.isSucess()) {
				// A successful edit reloads the whole list.
				loadRiders();
			} else {
				if (!StringUtils.isNullOrEmpty(event.error)) {
					ToastUtil.showToast(this, event.error);
				}
			}
		}
	}

}
