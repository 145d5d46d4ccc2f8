/*
 * Holds the saved riders as FriendInfo items in friendList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.FriendInfo;

import java.util.List;

/**
 * 常用乘车人列表
 */
public class MyRiderResponseBean extends BaseResponseBean {

	public List<FriendInfo> friendList;
}
