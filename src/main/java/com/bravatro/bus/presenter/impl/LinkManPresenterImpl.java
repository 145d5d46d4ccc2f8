/*
 * Drives the LinkMan selection screen by sending fetch, add, modify and delete requests through
 * the model with itself as the callback, then turning each reply into a view call. onResponse
 * tells replies apart by comparing the uniqueness string with each endpoint URL. Two fields carry
 * state from a request to its reply: linkMen, set by loadLinkMen and read by markDuplicates, and
 * linkManEntity, set by addLinkMan or updateLinkMan and handed back to the view. onStart shows the
 * loading state, and onFinish or onError hides it.
 */
package com.bravatro.bus.presenter.impl;

import android.content.Context;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.entity.request.PassengerRequest;
import com.bravatro.bus.model.LinkManModel;
import com.bravatro.bus.model.impl.LinkManModelImpl;
import com.bravatro.bus.presenter.LinkManPresenter;
import com.bravatro.bus.ui.contract.page.LinkManSelectView;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LinkManEntity;
import com.bravatro.entity.response.gson.GsonLinkManOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkManPresenterImpl implements ResponseListener, LinkManPresenter{

    private LinkManSelectView view;
    private Context context;
    private LinkManModel model;
    /**
     * Must be set by loadLinkMen before the fetch reply arrives, because markDuplicates loops over
     * it.
     */
    private List<LinkManEntity> linkMen;
    /**
     * Add and update calls share this field, so overlapping replies both report whichever entity
     * was set last.
     */
    private LinkManEntity linkManEntity;

    public LinkManPresenterImpl(LinkManSelectView view, Context context) {
        this.view = view;
        model = new LinkManModelImpl(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    @Override
    public void loadLinkMen(BaseRequestEntitiy requestEntitiy, List<LinkManEntity> linkMen) {
        this.linkMen = linkMen;
        model.request(ApiUrls.getPullFriendsUrl(), requestEntitiy, GsonLinkManOption.class, this);
    }

    @Override
    public void addLinkMan(LinkManEntity linkManEntity) {
        this.linkManEntity = linkManEntity;
        PassengerRequest addLinkManRequest = new PassengerRequest();
        // The user id comes from stored preferences read through the application instance, not
        // through the stored context.
        addLinkManRequest.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        addLinkManRequest.setMfName(linkManEntity.getMfName());
        addLinkManRequest.setMfMobile(linkManEntity.getMfMobile());
        addLinkManRequest.setMfCertNo(linkManEntity.getMfCertNo());
        // Certificate type and type are fixed values here, whereas updateLinkMan copies the
        // certificate type from the entity.
        addLinkManRequest.setMfCertType("1");
        addLinkManRequest.setMfType("0");
        model.request(ApiUrls.getAddFriendUrl(), addLinkManRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void onResponse(BaseGsonResponseEntity response, String uniqueness) {
        Logger.log(getClass(), "请求地址：" + uniqueness);
        Logger.log(getClass(), "请求是否成功：" + ResponseCodes.isSuccessCode(response.getIs_success()));
        // A failure code on any request goes to view.onFailure with the reply's own error text.
        if (ResponseCodes.isSuccessCode(response.getIs_success())) {
            if (ApiUrls.getPullFriendsUrl().equals(uniqueness)) {
                // A fetch reply of another class yields an empty list and an empty mark map
                // instead.
                if (response instanceof GsonLinkManOption) {
                    GsonLinkManOption linkManOption = (GsonLinkManOption) response;
                    if (ResponseCodes.isSuccessCode(linkManOption.getIs_success())) {
                        List<LinkManEntity> linkManEntities = linkManOption.getResponse().getFriendList();
                        markDuplicates(linkManEntities);
                    }
                } else
                    view.showLinkMen(new ArrayList<LinkManEntity>(), new HashMap<Integer, Boolean>());
            } else if (ApiUrls.getAddFriendUrl().equals(uniqueness)) {
                view.setLinkManChecked(true, linkManEntity);
            } else if (ApiUrls.getDeleteFriendUrl().equals(uniqueness)) {
                // Delete stores no entity, so only the loading flag is set.
                view.setLoading(true);
            } else if (ApiUrls.getModifyFriendUrl().equals(uniqueness)) {
                view.setLinkManEnabled(true, linkManEntity);
            }
        } else {
            view.onFailure(response.getError());
        }
    }

    @Override
    public void onError(String errorMsg) {
        view.onFailure(errorMsg);
        view.hideLoading();
    }

    @Override
    public void onCancel() {

    }

    /**
     * Marks each fetched entry whose certificate number matches any entry in linkMen by mapping
     * its index to true; unmatched indexes are simply absent from the map. Example: fetched [c1,
     * c2, c3] against held [c3, c1] gives {0: true, 2: true}. Fetched entries need non-null
     * certificate numbers, and linkMen must be non-null.
     */
    public void markDuplicates(List<LinkManEntity> linkMen) {
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (int i = 0, size = linkMen.size(); i < size; i++) {
            for (LinkManEntity linkman : this.linkMen) {
                if (linkMen.get(i).getMfCertNo().equals(linkman.getMfCertNo())) {
                    if (!map.containsKey(i))
                        map.put(i, true);
                }
            }
        }
        view.showLinkMen(linkMen, map);
    }

    @Override
    public boolean containsLinkMan(List<LinkManEntity> linkMen, LinkManEntity other) {
        boolean flag = false;
        for (LinkManEntity linkman : linkMen) {
            if (linkman.getMfCertNo().equals(other.getMfCertNo())) {
                flag = true;
                break;
            }
        }
        view.setLinkManVisible(flag, other);
        return flag;
    }

    @Override
    public void updateLinkMan(LinkManEntity linkManEntity) {
        this.linkManEntity = linkManEntity;
        PassengerRequest modifyFriendRequest = new PassengerRequest();
        modifyFriendRequest.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        modifyFriendRequest.setMfName(linkManEntity.getMfName());
        modifyFriendRequest.setMfMobile(linkManEntity.getMfMobile());
        modifyFriendRequest.setMfCertNo(linkManEntity.getMfCertNo());
        modifyFriendRequest.setMfCertType(linkManEntity.getMfCertType());//证件类型
        // The entry id is sent on update and delete, but not on add.
        modifyFriendRequest.setMfId(linkManEntity.getMfId());//联系人ID
        modifyFriendRequest.setMfType("0");
        model.request(ApiUrls.getModifyFriendUrl(), modifyFriendRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void deleteLinkMan(String mfId) {
        PassengerRequest deleteFriendRequest = new PassengerRequest();
        deleteFriendRequest.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        deleteFriendRequest.setMfId(mfId);
        model.request(ApiUrls.getDeleteFriendUrl(), deleteFriendRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void onFinish() {
        view.hideLoading();
    }
}
