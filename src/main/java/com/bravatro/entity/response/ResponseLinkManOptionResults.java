/*
 * Wraps a single list of LinkManEntity entries, stored and returned by reference and null until
 * setFriendList is called.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.LinkManEntity;

import java.io.Serializable;
import java.util.List;

public class ResponseLinkManOptionResults implements Serializable {
    private List<LinkManEntity> friendList;

    public List<LinkManEntity> getFriendList() {
        return this.friendList;
    }

    public void setFriendList(List<LinkManEntity> friendList) {
        this.friendList = friendList;
    }
}
