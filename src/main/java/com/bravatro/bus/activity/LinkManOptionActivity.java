/*
 * Lets the user pick passengers from a saved contact list and hands the picks back to the
 * launching screen. initData reads the preselected entries and the limit from the Intent, then
 * saveLinkMen asks the presenter for the list, which arrives in showLinkMen and fills the adapter.
 * Checking a row goes through setCheckedAt to the presenter, whose answer in setLinkManVisible
 * adds or removes the entry and updates the counter. The add, edit and delete dialogs each end in
 * a presenter call, and their success callbacks show a message and reload the list. The confirm
 * button merges edits into the original entries and returns them with result code 20001.
 */
package com.bravatro.bus.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.utils.Logger;
import com.rm.bus100.permission.PermissionFail;
import com.rm.bus100.permission.PermissionRequester;
import com.rm.bus100.permission.PermissionSucceed;
import com.jalmevik.R;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.adapter.LinkManSelectAdapter;
import com.bravatro.bus.presenter.LinkManPresenter;
import com.bravatro.bus.ui.contract.list.LinkManView;
import com.bravatro.bus.presenter.impl.LinkManPresenterImpl;
import com.bravatro.bus.ui.contract.page.LinkManSelectView;
import com.bravatro.bus.util.ContactUtils;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.dialog.LinkManDialog;
import com.bravatro.entity.LinkManEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkManOptionActivity extends BaseCustomerActivity implements LinkManView, LinkManSelectView {
    private LinkManPresenter presenter;
    /**
     * Only one of these gets a picked phone contact, chosen by editMode in onActivityResult.
     */
    private LinkManDialog addDialog, editDialog;
    /**
     * 最大选择值
     */
    private int maxCount;
    /**
     * Kept apart from selectedLinkMen's size: it is set from that size in initData, then moved up
     * or down by one in setLinkManVisible.
     */
    private int selectedCount = 0;
    private List<LinkManEntity> selectedLinkMen;
    private List<LinkManEntity> allLinkMen;
    /**
     * Holds the same entry objects that came in with the Intent, so mergeLinkMen can write fresh
     * details into them and return those objects.
     */
    private List<LinkManEntity> originalLinkMen;
    private TextView countText;
    private LinearLayout affirmButton;
    private LinkManSelectAdapter adapter;
    private ListView listView;
    /**
     * Maps a position in allLinkMen to true while that row is checked; unchecking removes the key
     * instead of storing false, and the adapter gets this same map.
     */
    private HashMap<Integer, Boolean> checkedMap;

    /**
     * True while the add dialog is in use, false while the edit dialog is, so a picked phone
     * contact goes to the right dialog.
     */
    private boolean editMode = true;

    private static final int PERMISSION_REQUEST = 31320;
    private static final int PICK_CONTACT_REQUEST = 10352;

    /**
     * Asks for both phone-call and read-contacts; the outcome comes back through
     * onRequestPermissionsResult to the annotated granted or denied method.
     */
    private void requestPermissions(int requestCode) {
        Logger.log(getClass(), "发起权限请求~");
        PermissionRequester.fromActivity(this)
                .setRequestCode(requestCode)
                .setPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS)
                .request();
    }

    /**
     * Each selected entry whose mfId matches an original entry has its name, mobile and cert
     * number copied into that original, and the original replaces it at the end of the list. The
     * copy-on-write list iterates over a snapshot, so removing and appending inside the loop
     * cannot throw, and appended items are not visited. Example: selected [A', B] with A' sharing
     * A's id gives [B, A], with A carrying A''s details.
     */
    private void mergeLinkMen(List<LinkManEntity> destination) {
        CopyOnWriteArrayList<LinkManEntity> sources = new CopyOnWriteArrayList<>();
        sources.clear();
        sources.addAll(destination);
        for (LinkManEntity from : sources) {
            Logger.log(getClass(), "姓名：" + from.getMfName() + "--票种：" + from.getTckTypeName());
            for (LinkManEntity to : originalLinkMen) {
                if (from.getMfId().equals(to.getMfId())) {
                    //修改原有数据，并移动至最后
                    to.setMfName(from.getMfName());
                    to.setMfMobile(from.getMfMobile());
                    to.setMfCertNo(from.getMfCertNo());
                    sources.remove(from);
                    sources.add(to);
                    Logger.log(getClass(), "记忆票种：" + to.getMfName());
                }
            }
        }
        // Refilling the list passed in, rather than returning a new one, leaves the result in
        // selectedLinkMen itself.
        destination.clear();
        destination.addAll(sources);
    }

    /**
     * Despite the name, this loads the list: it builds a request with the stored user mid and
     * passes the current selection to the presenter, which answers in showLinkMen. Runs at startup
     * and after each add, edit or delete.
     */
    private void saveLinkMen() {
        BaseRequestEntitiy entitiy = new BaseRequestEntitiy();
        String mid = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        entitiy.setmId(mid);
        presenter.loadLinkMen(entitiy, this.selectedLinkMen);
    }

    /**
     * Refreshes the name, mobile and cert number of each selected entry from the freshly loaded
     * list by matching mfId; a selected entry with no match keeps its old values.
     */
    private void fillLinkMenInfo() {
        for (LinkManEntity to : selectedLinkMen) {
            for (LinkManEntity from : allLinkMen) {
                if (to.getMfId().equals(from.getMfId())) {
                    to.setMfName(from.getMfName());
                    to.setMfMobile(from.getMfMobile());
                    to.setMfCertNo(from.getMfCertNo());
                }
            }
        }
    }


    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
        return toolbar;
    }

    public void initActionBar() {
        showLoading();
    }

    @Override
    public void setCheckedAt(int position, boolean checked) {
        if (checked) {
            checkedMap.put(position, true);
        } else {
            checkedMap.remove(position);
        }
        presenter.containsLinkMan(selectedLinkMen, allLinkMen.get(position));
    }

    @Override
    protected void initData(Bundle bundle) {
        // Created first because saveLinkMen at the end of this method uses it.
        presenter = new LinkManPresenterImpl(this, this);
        //设置标题
        setTitleText("选择乘客");
        layoutRightMenu();
        setRightMenuBackground(R.mipmap.operate_add);

        originalLinkMen = new ArrayList<>();
        //设置已选择联系人
        selectedLinkMen = (List<LinkManEntity>) getIntent().getSerializableExtra("SKIP_LINK_MAN_OPTION");
        if (selectedLinkMen == null) {
            selectedLinkMen = new ArrayList<>();
        }
        originalLinkMen.addAll(selectedLinkMen);
        //设置人数限制
        if (!StringUtils.isEmpty(getIntent().getStringExtra("limit"))) {
            maxCount = Integer.parseInt(getIntent().getStringExtra("limit"));
        }
        if (selectedLinkMen != null) {
            Logger.log(getClass(), "已联系人个数：：" + selectedLinkMen.size());
            selectedCount = selectedLinkMen.size();
            // Needs initListeners to have run already, since that is where countText is assigned.
            countText.setText("已选择" + selectedCount + "位乘客，最多" + maxCount + "人");
        }
        //加载联系人列表
        saveLinkMen();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView = (ListView) findViewById(R.id.activity_link_man_option_lv);
        affirmButton = (LinearLayout) findViewById(R.id.activity_link_man_option_affirm_ll_btn);
        countText = (TextView) findViewById(R.id.activity_link_man_option_affirm_linkmang_count);
    }

    @Override
    protected void loadData() {
        // The confirm button's clicks go to onClick below.
        affirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_man_option;
    }

    @Override
    public void onDataChanged() {
        ToastUtils.show(this, "最多选择" + maxCount + "个人");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone-contact pick is handled. ContactUtils.readContact gives the name at index
        // 0 and the number at index 1. If the dialog for the current mode was never created, the
        // result is dropped.
        switch (requestCode) {
            case PICK_CONTACT_REQUEST:
                if (data != null) {
                    String[] contact = ContactUtils.readContact(this, data);
                    //选择通讯录成功
                    Logger.log(getClass(), "联系人名称：" + contact[0]);
                    Logger.log(getClass(), "联系人电话：" + contact[1]);
                    if (editMode) {
                        if (addDialog == null) return;
                        addDialog.setNameAndMobile(contact[0], contact[1]);
                    } else {
                        if (editDialog == null) return;
                        editDialog.setNameAndMobile(contact[0], contact[1]);
                    }
                }
                break;
        }
    }

    /**
     * 跳转至通讯录
     */
    private void pickContact() {
        // Reached only from onContactsPermissionGranted, after the read-contacts permission is
        // granted.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_link_man_option_affirm_ll_btn:
                // Merging first means the caller gets back its own entry objects with the edited
                // details.
                mergeLinkMen(this.selectedLinkMen);
                Intent intent = new Intent();
                intent.putExtra("SKIP_LINK_MAN_OPTION_BACK", (Serializable) selectedLinkMen);
                // The caller must check for 20001 to read the returned list.
                LinkManOptionActivity.this.setResult(20001, intent);
                LinkManOptionActivity.this.finish();
                break;
        }
    }

    /**
     * Invoked when PermissionRequester.checkPermissions dispatches a granted result for
     * PERMISSION_REQUEST.
     */
    @PermissionSucceed(requestCode = PERMISSION_REQUEST)
    private void onContactsPermissionGranted() {
        Logger.log(getClass(), "读取通讯录成功");
        pickContact();
    }

    @PermissionFail(requestCode = PERMISSION_REQUEST)
    private void onContactsPermissionDenied() {
        Logger.log(getClass(), "读取通讯录失败");
        Toast.makeText(this, "请打开读取通讯录相关权限~", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log(getClass(), "---------onRequestPermissionsResult:" + requestCode);
        // Passes the system's answer to the permission library, which calls the annotated method
        // matching requestCode.
        PermissionRequester.checkPermissions(this, requestCode, permissions);
    }

    @Override
    public void onRightClickListener(View rightView) {
        super.onRightClickListener(rightView);
        editMode = true;
        addDialog = new LinkManDialog(this, new LinkManDialog.LinkManCallback() {
            @Override
            public void onContactClick() {
                requestPermissions(PERMISSION_REQUEST);
            }

            @Override
            public void onLinkManModified(LinkManEntity entity) {
            }

            @Override
            public void onLinkManAdded(LinkManEntity entity) {
                Logger.log(getClass(), "添加联系人:" + entity.getMfName());
                presenter.addLinkMan(entity);
            }
        });
        addDialog.setLinkManList(allLinkMen);
        addDialog.setAdding(true);
        addDialog.show();
    }

    /**
     * Shows a delete confirmation and, only when confirmed, calls deleteLinkMan with the entry's
     * mfId and closes the dialog.
     */
    @Override
    public void addLinkMan(final LinkManEntity emp) {
        //删除确认
        ConfirmDialog dialog = new ConfirmDialog(LinkManOptionActivity.this, R.style.BaseDialogTheme_Basic, "您确定删除此信息？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    presenter.deleteLinkMan(emp.getMfId());
                    dialog.dismiss();
                }
            }
        });
        dialog.setTitle("提示").show();
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
        ToastUtils.show(this, msg);
    }

    @Override
    public void showLinkMen(List<LinkManEntity> linkMans, HashMap<Integer, Boolean> checkedMap) {
        Logger.log(getClass(), "联系人个数：：" + linkMans.size());
        this.allLinkMen = linkMans;
        //填充数据
        fillLinkMenInfo();
        this.checkedMap = checkedMap;
        //初始化界面列表
        adapter = new LinkManSelectAdapter(this, this.allLinkMen, this.checkedMap, R.layout.activity_link_man_option_lv_item);
        adapter.setMaxSelect(maxCount);
        listView.setAdapter(adapter);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            ToastUtils.show(this, "删除联系人成功");
            saveLinkMen();
        }
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onProgress() {
        hideLoading();
    }

    @Override
    public void removeLinkMan(final LinkManEntity emp) {
        editMode = false;
        List<LinkManEntity> linkMen = new ArrayList<>();
        linkMen.addAll(allLinkMen);
        linkMen.remove(emp);

        editDialog = new LinkManDialog(this, new LinkManDialog.LinkManCallback() {
            @Override
            public void onContactClick() {
                requestPermissions(PERMISSION_REQUEST);
            }

            @Override
            public void onLinkManModified(LinkManEntity entity) {
                Logger.log(getClass(), "修改联系人:" + entity.getMfName());
                presenter.updateLinkMan(entity);
            }

            @Override
            public void onLinkManAdded(LinkManEntity entity) {
            }
        });
        editDialog.setLinkManList(linkMen);
        editDialog.setLinkMan(emp);
        editDialog.setAdding(false);
        editDialog.show();
    }

    @Override
    public void setLinkManEnabled(boolean enabled, LinkManEntity entity) {
        if (enabled) {
            ToastUtils.show(this, "修改联系人成功");
            for (LinkManEntity l : selectedLinkMen) {
                Logger.log(getClass(), "联系人fIm：" + l.getMfId());
                Logger.log(getClass(), "联系人MfId：" + entity.getMfId());
                if (l.getMfId().equals(entity.getMfId())) {
                    selectedLinkMen.remove(l);
                    selectedLinkMen.add(entity);
                    break;
                }
            }
            saveLinkMen();
        }
    }

    @Override
    public void setLinkManChecked(boolean checked, LinkManEntity entity) {
        if (checked) {
            ToastUtils.show(this, "添加联系人成功");
            saveLinkMen();
        }
    }

    @Override
    public void setLinkManVisible(boolean visible, LinkManEntity entity) {
        Logger.log(getClass(), "联系人repet：" + visible);
        if (visible) {
            Logger.log(getClass(), "删除联系人：" + entity.getMfName());
            selectedLinkMen.remove(entity);
            selectedCount -= 1;
        } else {
            Logger.log(getClass(), "添加联系人：" + entity.getMfName());
            selectedLinkMen.add(entity);
            selectedCount += 1;
        }
        countText.setText("已选择" + selectedCount + "位乘客，最多" + maxCount + "人");
        // Logs every selected name, and only in debug builds.
        if (BaseApplication.isDebug()) {
            for (LinkManEntity e : selectedLinkMen) {
                Logger.log(getClass(), e.getMfName());
            }
        }

    }
}
