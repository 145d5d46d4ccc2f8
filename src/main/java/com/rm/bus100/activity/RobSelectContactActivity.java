/*
 * Lets the user pick riders for a ticket-grabbing order from their saved rider list and returns
 * the picks to the calling screen. onCreate runs initView, initData, initViewData and initEvent in
 * that order, because the adapter built in initViewData needs the limit and the earlier picks read
 * from the intent in initData. Loading, adding and editing riders go through BusApiClient or
 * RequestManager, and the replies come back as EventBus beans. Each onEventMainThread handler
 * ignores any bean whose currentClass is not this activity. The riderContacts list is the same
 * instance given to RobRiderAdapter, so rebuilding or replacing entries in it changes what the
 * list shows once notifyDataSetChanged runs.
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

import com.rm.bus100.adapter.RobRiderAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.EditTextPairCallback;
import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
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
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RobSelectContactActivity extends BaseActivity implements View.OnClickListener, IntCallback, EditTextPairCallback {

    /**
     * 乘车人列表
     */
    private ListView contactListView;
    /**
     * 乘车人列表数据
     */
    private List<ContactInfo> riderContacts = new ArrayList<ContactInfo>();
    /**
     * 添加乘车人图标
     */
    private ImageView addIcon;
    /**
     * 确定按钮
     */
    private Button okButton;
    /**
     * 添加乘车人大按钮
     */
    private Button addButton;

    /**
     * 可乘坐的人数上限
     */
    private int limitNumber;
    /**
     * 添加乘车人弹窗
     */
    private Dialog addDialog;
    /**
     * 乘车人列表数据适配器
     */
    private RobRiderAdapter contactAdapter;

    //顶部布局
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView alreadyCountView;

    //数据布局部分
    private ViewGroup emptyContainer;
    private ViewGroup contentContainer;

    /**
     * 底部提示语
     */
    private String promptText = "";
    //选择编辑乘车人部分
    private Dialog contactDialog;
    /**
     * Set in onValue for the rider being edited. selectedContact keeps the original entry so the
     * edit reply can find its slot, and selectedFriend is the editable copy shown in the dialog.
     */
    private FriendInfo selectedFriend;
    private ContactInfo selectedContact;
    /**
     * Built from the edited form before the modify request is sent, and swapped in for
     * selectedContact when the RefundResponseBean reply succeeds.
     */
    private ContactInfo editedContact;

    @Override
    protected void initView() {
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);

        titleView = (TextView) findViewById(R.id.tv_head_title);
        alreadyCountView = (TextView) findViewById(R.id.tv_already_person_most);
        findViewById(R.id.tv_head_right).setVisibility(View.GONE);
        addIcon = (ImageView) findViewById(R.id.iv_head_right2);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setBackgroundResource(R.drawable.people_add);

        contactListView = (ListView) findViewById(R.id.listview);

        addButton = (Button) findViewById(R.id.btn_add1);
        okButton = (Button) findViewById(R.id.btn_ok);

        emptyContainer = (ViewGroup) findViewById(R.id.rl_empty);
        contentContainer = (ViewGroup) findViewById(R.id.rl_content_container);
    }

    @Override
    protected void initViewData() {
        titleView.setText(getString(R.string.choose_ride));
        // riderContacts and checkedContacts are passed as live lists, and this activity is passed
        // as the IntCallback that lets the adapter open the edit dialog through onValue.
        contactAdapter = new RobRiderAdapter(riderContacts, checkedContacts, this, limitNumber, promptText, alreadyCountView, okButton, this);
        contactListView.setAdapter(contactAdapter);
        loadRiders();
    }

    @Override
    protected void initEvent() {
        backLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        addButton.setOnClickListener(this);
        addIcon.setOnClickListener(this);

        // 列表项点击事件，选择乘车人
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // 乘车人选中情况设置
                contactAdapter.checkedMap.put(position, !(contactAdapter.checkedMap.get(position)));
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    // 设置显示无数据时的界面
    private void showEmpty() {
        emptyContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.INVISIBLE);
    }

    // 设置显示有数据时的界面
    private void showContent() {
        emptyContainer.setVisibility(View.INVISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    // 通过rpc获取乘车人列表
    private void loadRiders() {
        clearState();
        showProgressDialog(getString(R.string.data_loading));
        // The reply arrives in the MyRiderResponseBean handler, which hides the progress dialog
        // and fills the list.
        BusApiClient.getInstance().queryMyRiders(RobSelectContactActivity.this);
    }

    //添加乘车人，只有当输入身份证号码和手机号码都未被占用时才可以添加
    protected void validateAndAddContact(FriendInfo friend) {
        // 判断是否已经存在这个常用乘车人,如果存在则在添加时提示错误信息
        if (!StringUtils.isEmpty(riderContacts)) {//乘车人不会重复
            for (ContactInfo contact : riderContacts) {
                if (contact.isSameCertNO(friend.getMfCertNo(), friend.getMfCertType())) {
                    ToastUtil.showToast(RobSelectContactActivity.this, getString(R.string.tip_idcard_repeat));
                    return;
                }
            }
        }
        if (!StringUtils.isEmpty(riderContacts)) {
            // The mobile check runs only when a mobile was entered; a null mobile skips it and
            // can't match anyone.
            if (friend.getMfMobile() != null) {
                for (ContactInfo contact : riderContacts) {
                    if (friend.getMfMobile().equals(contact.getTckMobile())) {
                        ToastUtil.showToast(RobSelectContactActivity.this, getString(R.string.tip_phone_repeat));
                        return;
                    }
                }
            }
        }
        // Reached only when both checks pass, so the dialog closes only for a rider that will
        // actually be sent.
        addDialog.dismiss();
        addContact(friend);
    }

    private void addContact(FriendInfo friend) {
        showProgressDialog(getString(R.string.data_loading));
        BusApiClient.getInstance().addRiderFromFriend(RobSelectContactActivity.this, friend);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == okButton) {
            Intent intent = new Intent();
            // The adapter's current picks go back to the caller under "mContacts" with RESULT_OK;
            // leaving through the back layout returns no result.
            intent.putExtra("mContacts", (Serializable) contactAdapter.getSelectedContacts());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == addIcon || v == addButton) {
            // Passing null opens the dialog empty for a new rider; the listener runs the duplicate
            // checks before anything is sent.
            addDialog = FDialog.showContactDialog(this, null, RobSelectContactActivity.this, new Callbacks.FriendSelectListener() {
                @Override
                public void onFriendSelected(FriendInfo friend) {
                    validateAndAddContact(friend);
                }
            });
        }
    }

    // 选择常用乘车人后弹出编辑对话框
    @Override
    public void onValue(int position) {
        // Called with the row position chosen in the adapter. The original entry is kept so the
        // edit reply can find and replace it later.
        selectedContact = riderContacts.get(position);
        selectedFriend = new FriendInfo(riderContacts.get(position));
        contactDialog = FDialog.showContactDialog(RobSelectContactActivity.this, selectedFriend,
                RobSelectContactActivity.this, new Callbacks.FriendSelectListener() {
                    @Override
                    public void onFriendSelected(FriendInfo friend) {
                        if (validateRider(friend)) {
                            // validateRider returns false after showing a duplicate toast, so the
                            // dialog stays open until the edit is valid.
                            contactDialog.dismiss();//确保点击对话框后，先验证是否正确
                        }
                    }
                });
    }

    //请求修改乘车人
    private void requestAddRider(FriendInfo friend) {
        // Stored before the request so the reply handler can put this new entry in place of
        // selectedContact.
        editedContact = new ContactInfo(friend);
        showProgressDialog("修改常用乘车人");
        AddRiderRequestBean addRiderRequestBean = new AddRiderRequestBean();
        addRiderRequestBean.mfName = friend.getMfName();
        addRiderRequestBean.mfMobile = friend.getMfMobile();
        addRiderRequestBean.mfCertType = friend.getMfCertType();
        addRiderRequestBean.mfCertNo = friend.getMfCertNo();
        addRiderRequestBean.mfId = friend.getMfId();
        // The rider's id is sent as mfId, so the server updates an existing rider instead of
        // creating one.
        addRiderRequestBean.mfType = "0";
        // The reply is parsed as RefundResponseBean and handled by the onEventMainThread overload
        // for that type.
        RequestManager.getInstance().request(2, ApiUrls.getModifyFriendUrl(),
                addRiderRequestBean,
                RefundResponseBean.class, RobSelectContactActivity.this);
    }

    //验证修改的乘车人有效性
    protected boolean validateRider(FriendInfo friend) {
        // 判断是否已经存在这个常用乘车人,如果存在则在添加时提示错误信息
        if (!StringUtils.isEmpty(riderContacts)) {//有可能没有改变乘车人信息
            for (ContactInfo contact : riderContacts) {
                // Skips the rider being edited, so keeping its own certificate or mobile unchanged
                // does not count as a duplicate.
                if (contact.getId().equals(friend.getMfId())) {
                    continue;
                }
                if (contact.isSameCertNO(friend.getMfCertNo(), friend.getMfCertType())) {
                    ToastUtil.showToast(RobSelectContactActivity.this, getString(R.string.tip_idcard_repeat));
                    return false;
                }
            }
        }
        if (!StringUtils.isEmpty(riderContacts)) {
            if (friend.getMfMobile() != null) {
                for (ContactInfo contact : riderContacts) {
                    if (contact.getId().equals(friend.getMfId())) {
                        continue;
                    }
                    if (friend.getMfMobile().equals(contact.getTckMobile())) {
                        ToastUtil.showToast(RobSelectContactActivity.this, getString(R.string.tip_phone_repeat));
                        return false;
                    }
                }
            }
        }
        // The modify request goes out here, and true is returned so the caller closes the edit
        // dialog.
        requestAddRider(friend);
        return true;
    }

    @Override
    public void onTextPair(EditText phoneEdit, EditText nameEdit) {
        // The two fields are kept so onActivityResult knows where to put the picked contact's name
        // and number.
        this.pickedPhoneEdit = phoneEdit;
        this.pickedNameEdit = nameEdit;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    private EditText pickedPhoneEdit;//选择联系人后的电话号码
    private EditText pickedNameEdit;//选择联系人后的名字

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker leaves the edit fields as they were. requestCode is not checked,
        // so any RESULT_OK result fills them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Index 0 of the result fills the name field and index 1 fills the phone field.
        String[] pickResult = SystemUtil.readContact(this, data);
        pickedNameEdit.setText(pickResult[0]);
        pickedPhoneEdit.setText(pickResult[1]);
    }

    private void clearState() {
    }

    // 当修改乘车人信息后，请求修改乘车人信息的数据
    private void updateRider(ContactInfo contact) {
        showProgressDialog("修改常用乘车人");
        BusApiClient.getInstance().addRiderFromContact(RobSelectContactActivity.this, contact);
    }

    /**
     * 已选联系人
     */
    private List<ContactInfo> checkedContacts = new ArrayList<ContactInfo>();

    @Override
    protected void initData() {
        // Defaults to 0 when the caller passes no limit. promptText becomes null if "promptStr" is
        // absent.
        limitNumber = getIntent().getIntExtra("LIMIT_NUMBER", 0);
        promptText = getIntent().getStringExtra("promptStr");
        checkedContacts.clear();
        // Seeds the selection with the riders the caller had already chosen, so reopening this
        // screen keeps them checked.
        checkedContacts.addAll((List<ContactInfo>) getIntent().getSerializableExtra("mCheckedContactInfos"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName(getString(R.string.user_ride));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param responseBean 常用乘车人列表返回数据
     */
    public void onEventMainThread(MyRiderResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (responseBean.isSucess()) {
            // An empty or missing friend list shows the empty view, and riderContacts is left as
            // it was.
            if (StringUtils.isEmpty(responseBean.friendList)) {
                showEmpty();
            } else {
                riderContacts.clear();
                for (FriendInfo friend : responseBean.friendList) {
                    ContactInfo rider = new ContactInfo(friend);
                    riderContacts.add(rider);
                }
                // The list is rebuilt from scratch, so the adapter is given the limit and the
                // saved picks again to match them against the new entries.
                contactAdapter.updateSelection(limitNumber, checkedContacts);
                contactAdapter.notifyDataSetChanged();
                showContent();
            }
        } else {
            showEmpty();
            if (!StringUtils.isBlank(responseBean.error)) {
                ToastUtil.showToast(this, responseBean.error);
            }
        }
    }

    /**
     * 添加乘车人返回数据
     *
     * @param responseBean responseBean
     */
    public void onEventMainThread(CancelOrderResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass) {
            return;
        }
        //无须接收数据，直接更新页面
        hideProgressDialog();
        if (responseBean.isSucess()) {
            /**
             * 1 经已选的所有联系人
             * 2 把所有正确的联系人重新请求
             * 3 更新UI
             */
            checkedContacts.clear();
            // Saves the checked rows into checkedContacts before loadRiders rebuilds the list;
            // otherwise the reload would lose the user's current selection. For example, with rows
            // 0 and 2 checked out of three, contacts 0 and 2 are saved.
            for (int i = 0; i < contactAdapter.checkedMap.size(); i++) {
                if (contactAdapter.checkedMap.get(i)) {
                    checkedContacts.add(contactAdapter.contacts.get(i));
                }
            }
            loadRiders();
        } else if (!StringUtils.isBlank(responseBean.error)) {
            ToastUtil.showToast(this, responseBean.error);
        }
    }

    //展示修改乘车人信息提示
    public void onEventMainThread(ModifyUserInfoResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (getClass() != bean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (bean.isSucess()) {
            ToastUtil.showToast(RobSelectContactActivity.this, "修改乘车人信息成功");
        }
    }

    public void onEventMainThread(RefundResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (getClass() != bean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (bean.isSucess()) {
            // Does nothing unless an edit is in progress and the original entry is still in the
            // list, for example when a reload has already replaced it.
            if (selectedContact == null || editedContact == null || !riderContacts.contains(selectedContact)) {
                return;
            }
            //更改AppConstants中的索引
            if (!selectedContact.getCertNO().equals(editedContact.getCertNO())) {//前后两个 证头和证数都相同则不更改索引
                // The edited rider's entry in AppConstants.indexByName is reset to 0 only when the
                // certificate changed. An edit that changes only the name or mobile keeps the
                // existing index.
                AppConstants.indexByName.put(editedContact.getId(), 0);
            }
            // The edited entry goes back into the same slot, so the row order stays the same: with
            // [A, B, C] and B edited, the list becomes [A, B', C].
            int removeIndex = riderContacts.indexOf(selectedContact);
            riderContacts.remove(selectedContact);
            riderContacts.add(removeIndex, editedContact);
            contactAdapter.notifyDataSetChanged();
        } else if (!StringUtils.isBlank(bean.error)) {
            ToastUtil.showToast(this, bean.error);
        }
    }
}
