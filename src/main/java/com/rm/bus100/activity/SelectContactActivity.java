/*
 * Lets the user pick the riders for an order from their saved rider list, and add or edit riders
 * along the way. onCreate reads the limit, the already-checked riders and the ticket prices from
 * the launching intent, builds a RiderAdapter over the shared contacts list and requests the rider
 * list. Server replies arrive as EventBus events on the main thread, and each handler ignores
 * beans whose currentClass is not this activity. A new rider goes from the add dialog into
 * validateAndSubmit; an edit goes from onValue through validateAndModifyRider and modifyRider, and
 * the reply swaps pendingContact in for selectedContact. The chosen ticket type for each rider id
 * lives in AppConstants.indexByName, and confirming returns the adapter's selection as "mContacts"
 * with RESULT_OK.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rm.bus100.adapter.RiderAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.EditTextPairCallback;
import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.SystemUtil;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.HttpRequester;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements
		View.OnClickListener,IntCallback,EditTextPairCallback,Callbacks.ItemActionListener {

	private RiderAdapter adapter;
	private ListView listView;
	private TextView titleText;
	private LinearLayout backLayout;
	private Button okButton, addButton;

	/**
	 * Maximum number of riders, read from LIMIT_NUMBER (0 when absent) and handed to the adapter,
	 * which enforces it.
	 */
	private int limitNumber;

	private EditText phoneEdit, nameEdit;
	private TextView mostPersonText;

	private ImageView headRightImage;

	private ViewGroup emptyContainer, contentContainer;

	/**
	 * The list the adapter displays, filled in place by clear and add so the adapter sees new rows
	 * without being rebuilt.
	 */
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * Riders the caller had already chosen; after each load they are re-applied to the adapter
	 * through updateSelection.
	 */
	private List<ContactInfo> checkedContacts = new ArrayList<ContactInfo>();

	private List<PriceInfo>  prices;
	
	/**
	 * Edited copy of a rider, waiting for the server to confirm the change before it replaces
	 * selectedContact in contacts.
	 */
	private ContactInfo pendingContact;
	
	private ContactInfo selectedContact;
	
	private String promptStr = "";

	private String isChecked;

	private FriendInfo friend;
	
	/**
	 * contactDialog adds a new rider and detailDialog edits an existing one; each is dismissed
	 * only after its validation passes.
	 */
	private Dialog contactDialog,detailDialog;

	private void resetList() {
	}

	private void showEmpty() {
		emptyContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.INVISIBLE);
	}

	private void showContent() {
		emptyContainer.setVisibility(View.INVISIBLE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	private void loadRiderList() {
		resetList();

		showProgressDialog("正在获取乘车人列表");
		BusApiClient.getInstance().queryMyRiders(this);
	}

	private void submitContact(FriendInfo friend) {
		showProgressDialog(getString(R.string.data_loading));
		BusApiClient.getInstance().addRiderFromFriend(this,friend);
	}

	/**
	 * Rejects a new rider whose certificate number and type match an existing rider, and then one
	 * whose mobile equals an existing rider's mobile. Only the first failing check shows a toast,
	 * and a null mobile skips the phone check. contactDialog must already be open from onClick,
	 * because it is dismissed here before the request is sent.
	 */
	protected void validateAndSubmit(FriendInfo friend) {
		int idRepeate = R.string.tip_idcard_repeat;  //默认身份证重复
		boolean canSubmit = true;
		if (!StringUtils.isEmptyList(contacts)) {
			for (ContactInfo item : contacts) {
				if (item.isSameCertNO(friend.getMfCertNo(), friend.getMfCertType())) {
					ToastUtil.showToast(this, getString(idRepeate));
					canSubmit = false;
					break;
				}
			}
		}
		
		if (canSubmit && !StringUtils.isEmptyList(contacts) && friend.getMfMobile()!=null) {
			for (ContactInfo item : contacts) {
				if (friend.getMfMobile().equals(item.getTckMobile())) {
					ToastUtil.showToast(SelectContactActivity.this, getString(R.string.tip_phone_repeat));
					canSubmit = false;
					break;
				}
			}
		}
		
		if (canSubmit) {
			contactDialog.dismiss();
			submitContact(friend);
		}
	}
	
	@Override
	public void onValue(int position) {
		// Remembered so that the RefundResponseBean handler can find the row to replace once the
		// edit succeeds.
		selectedContact = contacts.get(position);
		
		 friend = new FriendInfo(contacts.get(position));
		detailDialog=FDialog.showContactDialog(this, friend, this, new Callbacks.FriendSelectListener() {
			@Override
			public void onFriendSelected(FriendInfo friend) {
				boolean canSubmit = validateAndModifyRider(friend);
				if (canSubmit) {
					detailDialog.dismiss();
				}
			}
		});
		detailDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Runs the same two duplicate checks as validateAndSubmit, but skips the rider whose id equals
	 * mfId. An unchanged certificate or mobile therefore does not count as a clash with itself.
	 * Returns false when nothing is sent, so the edit dialog stays open.
	 */
	protected boolean validateAndModifyRider(FriendInfo friend) {
		int idRepeate = R.string.tip_idcard_repeat;  //默认身份证重复
		boolean canSubmit = true;
		if (!StringUtils.isEmptyList(contacts)) {
			for (ContactInfo item : contacts) {
				if (!item.getId().equals(friend.getMfId()) && item.isSameCertNO(friend.getMfCertNo(), friend.getMfCertType())) {
					ToastUtil.showToast(this, getString(idRepeate));
					canSubmit = false;
					break;
				}
			}
		}
		
		if (canSubmit && !StringUtils.isEmptyList(contacts) && friend.getMfMobile()!=null) {
			for (ContactInfo item : contacts) {
				if (!item.getId().equals(friend.getMfId()) && friend.getMfMobile().equals(item.getTckMobile())) {
					ToastUtil.showToast(SelectContactActivity.this, getString(R.string.tip_phone_repeat));
					canSubmit = false;
					break;
				}
			}
		}
		
		if (canSubmit) {
			modifyRider(friend);
		}
		return canSubmit;
	}

	private void modifyRider(FriendInfo friend) {

		// Built before the request so that the reply handler has the new values to swap in.
		pendingContact = new ContactInfo(friend);
		
		showProgressDialog("修改常用乘车人");
		AddRiderRequestBean bean=new AddRiderRequestBean();
		bean.mfName=friend.getMfName();
		bean.mfMobile=friend.getMfMobile();
		bean.mfCertType=friend.getMfCertType();
		bean.mfCertNo=friend.getMfCertNo();
		bean.mfId=friend.getMfId();
		bean.mfType="0";  // 0 修改常用乘车人
		// The reply is parsed as RefundResponseBean, so onEventMainThread(RefundResponseBean) is
		// what finishes the edit.
		HttpRequester.getInstance().sendRequest(2, ApiUrls.getModifyFriendUrl(),
				bean, RefundResponseBean.class,
				this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		limitNumber = intent.getIntExtra("LIMIT_NUMBER", 0);

		promptStr = intent.getStringExtra("promptStr");
		checkedContacts.clear();
		// The launching intent must carry this list, because addAll throws NullPointerException on
		// null.
		checkedContacts.addAll((List<ContactInfo>) intent
				.getSerializableExtra("mCheckedContactInfos"));
		prices = (List<PriceInfo>) intent
				.getSerializableExtra("prices");
		isChecked = intent.getStringExtra("is_checked");

	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		headRightImage.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Flips the selection flag for the tapped row in the adapter's selectedMap and
				// then redraws the list.
				adapter.selectedMap.put(position,
						!adapter.selectedMap.get(position));
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initView() {
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		mostPersonText = (TextView) findViewById(R.id.tv_already_person_most);
		findViewById(R.id.tv_head_right).setVisibility(View.GONE);
		headRightImage = (ImageView) findViewById(R.id.iv_head_right2);
		headRightImage.setVisibility(View.VISIBLE);
		headRightImage.setBackgroundResource(R.drawable.people_add);

		listView = (ListView) findViewById(R.id.listview);
		addButton = (Button) findViewById(R.id.btn_add1);
		okButton = (Button) findViewById(R.id.btn_ok);

		emptyContainer = (ViewGroup) findViewById(R.id.rl_empty);
		contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
	}

	@Override
	protected void initViewData() {
		titleText.setText(getString(R.string.choose_ride));
		// Gets the contacts and checkedContacts lists themselves, so later in-place changes to
		// them reach the adapter.
		adapter = new RiderAdapter(contacts, checkedContacts, this,
				limitNumber, promptStr, mostPersonText, okButton, this,prices,this);
		listView.setAdapter(adapter);
		loadRiderList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is treated as the contact pick started in onTextPair. readContact supplies
		// the name at index 0 and the phone at index 1.
		if (resultCode == Activity.RESULT_OK) {
			String[] resultContact = SystemUtil.readContact(this, data);
			nameEdit.setText(resultContact[0]);
			phoneEdit.setText(resultContact[1]);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == backLayout) {
			finish();
		} else if (v == okButton) {
			// 判断是否有重复手机号
			List<ContactInfo> infos = adapter.getSelectedContacts();
			boolean hasRepeat = false;
			if (!StringUtils.isEmptyList(infos) && infos.size()>1) {
				// Checks each pair a<b of selected riders. There is a repeat only when both
				// mobiles are non-empty and equal and both riders have isSendMsg set. For example,
				// with riders A, B and C where A and C share a number and both send messages, the
				// pair a=0, b=2 matches and the labelled break leaves both loops.
				nodup: for (int a =0; a<infos.size()-1; a++) {
					for (int b=infos.size()-1; b>a; b--) {
						ContactInfo bInfo = infos.get(b);
						ContactInfo aInfo = infos.get(a); 
						if (!StringUtils.isEmpty(aInfo.getTckMobile()) && !StringUtils.isEmpty(bInfo.getTckMobile())
								&& aInfo.isSendMsg && bInfo.isSendMsg
								&& aInfo.getTckMobile().equals(bInfo.getTckMobile())) {
							hasRepeat = true;
							break nodup;
						}
					}	
				}
			}
			
			if (hasRepeat) {
				ToastUtil.showToast(this, "乘车人手机号重复");
				return;
			}
			
			// 订单选择联系人后，跳回原来页面
			Intent intent = new Intent();
			intent.putExtra("mContacts", (Serializable) adapter
					.getSelectedContacts());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == headRightImage || v == addButton) {
			// A null friend opens the dialog empty, for a new rider.
			contactDialog = FDialog.showContactDialog(this, null, this,new Callbacks.FriendSelectListener() {
				@Override
				public void onFriendSelected(FriendInfo friend) {
					validateAndSubmit(friend);
				}
			});
			contactDialog.setCanceledOnTouchOutside(true);
		}

	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_contact);
		EventBus.getDefault().register(this);
		// The order matters: views must exist before initViewData uses them, and the intent data
		// must be read before the adapter is built from it.
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName(getString(R.string.user_ride));
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
      
       // Pairs with the register in onCreate, so that a destroyed screen stops receiving events.
       EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(MyRiderResponseBean bean) {
		if (bean != null) {
			if (getClass() != bean.currentClass) {// 同一app的不同activity之间相互监听
				return;
			}
			hideProgressDialog();
			if (bean.isSucess()) {
				if (!StringUtils.isEmptyList(bean.friendList)) {
					// The server list replaces whatever rows were shown before. An empty list,
					// like a failed request, shows the empty state.
					this.contacts.clear();
					for (FriendInfo friend : bean.friendList) {
						ContactInfo info = new ContactInfo(friend);
						this.contacts.add(info);
						// indexByName maps a rider id to an index into prices and outlives this
						// screen. Unknown ids get 0, the first ticket type. prices must be
						// non-empty, and a stored index not below prices.size() falls back to 0.
						if (!AppConstants.indexByName.containsKey(info.getId()))  {
							info.setTckType(prices.get(0).getTckTypeName());
							AppConstants.indexByName.put(info.getId(),Integer.valueOf(0));
						} else {
							//设置车票票型 
							int typeIndex = AppConstants.indexByName.get(info.getId());
							if (typeIndex >= prices.size()) {
								typeIndex = 0;
								AppConstants.indexByName.put(info.getId(),Integer.valueOf(0));
							}
							info.setTckType(prices.get(typeIndex).getTckTypeName());
						}
					}
					adapter.updateSelection(this.limitNumber, checkedContacts);
					adapter.notifyDataSetChanged();
					showContent();
				} else {
					showEmpty();
				}
			} else {
				showEmpty();
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtil.showToast(this, bean.error);
				}
			}
		}
	}
	
	
	public void onEventMainThread(ModifyUserInfoResponseBean bean) {
		if (bean != null) {
			if (getClass() != bean.currentClass) {// 同一app的不同activity之间相互监听
				return;
			}
			hideProgressDialog();
			if (bean.isSucess()) {
				ToastUtil.showToast(this, getString(R.string.change_rider_success));
			}
		}
	}
	
	
	public void onEventMainThread(RefundResponseBean bean) {
		if (bean != null) {
			if (getClass() != bean.currentClass) {// 同一app的不同activity之间相互监听
				return;
			}
			hideProgressDialog();
			if (bean.isSucess()) {
				// The contains check leaves the list alone if the edited row is no longer present,
				// for example after a reload. Otherwise the new contact goes in at the old index,
				// so the row keeps its position.
				if (selectedContact != null && pendingContact!=null && contacts.contains(selectedContact)) {
					// 证件号变更时，票型重置为第一种
					if (!selectedContact.getCertNO().equals(pendingContact.getCertNO())) {
						AppConstants.indexByName.put(pendingContact.getId(),Integer.valueOf(0));
					}
					int index = contacts.indexOf(selectedContact);
					contacts.remove(selectedContact);
					contacts.add(index, pendingContact);
					adapter.notifyDataSetChanged();
				}
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtil.showToast(this, bean.error);
				}
			}
		}
	}
	
	public void onEventMainThread(CancelOrderResponseBean bean) {
		if (bean != null) {
			if (getClass() != bean.currentClass) {
				return;
			}

			hideProgressDialog();
			if (bean.isSucess()) {
				// 同步到已选乘车人里面

				checkedContacts.clear();
				// Copies the rows currently flagged in selectedMap into checkedContacts before the
				// reload, so the selection survives the list being rebuilt.
				for (int i = 0; i < adapter.selectedMap.size(); i++) {
					if (adapter.selectedMap.get(i)) {
						checkedContacts.add(adapter.contacts.get(i));
					}
				}
				loadRiderList();
			} else {
				if (!StringUtils.isEmpty(bean.error)) {
					ToastUtil.showToast(this, bean.error);
				}
			}

		}
	}

	@Override
	public void onItemActionView(final int position, final TextView text) {
		// Opens a ticket-type picker; position2 is an index into prices.
		FDialog.showTicketBottomViewDialog(this, contacts.get(position).getTckType(), prices, new Callbacks.PageSelectListener() {
			@Override
			public void onPageSelected(int position2) {
				// Storing the index keeps the choice across reloads. The row's text view is
				// updated directly, with no full redraw.
				AppConstants.indexByName.put(contacts.get(position).getId(),Integer.valueOf(position2));
				contacts.get(position).setTckType(prices.get(position2).getTckTypeName());
				text.setText(prices.get(position2).getTckTypeName());
						}
		});  
	}

	@Override
	public void onItemAction(int position) {

	}

	@Override
	public void onItemRemoved(int position) {

	}

	@Override
	public void onAction() {

	}

	@Override
	public void onItemToggled(int position, boolean state) {

	}

	@Override
	public void onTextPair(EditText phoneEdit, EditText nameEdit) {
		// Kept so that onActivityResult can fill the dialog's fields once the system contact
		// picker returns, under request code 0.
		this.phoneEdit = phoneEdit;
		this.nameEdit = nameEdit;
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), 0);
	}
}
