/*
 * Presenter contract for the LinkMan screen: fetch the list against one the caller already holds,
 * add and update entries, delete one by id, and test whether an entry is already in a list.
 */
package com.bravatro.bus.presenter;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.mvp.presenter.BasePresenter;
import com.bravatro.entity.LinkManEntity;

import java.util.List;

/**
 * 联系人
 */
public interface LinkManPresenter extends BasePresenter {

    void loadLinkMen(BaseRequestEntitiy requestEntitiy, List<LinkManEntity> linkMen);

    void addLinkMan(LinkManEntity linkManEntity);

    boolean containsLinkMan(List<LinkManEntity> linkMen, LinkManEntity other);

    void updateLinkMan(LinkManEntity linkManEntity);

    void deleteLinkMan(String mfId);

}
