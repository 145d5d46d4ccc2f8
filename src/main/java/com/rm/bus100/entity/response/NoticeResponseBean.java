/*
 * Lists notices, each typed as the single-notice response bean.
 */
package com.rm.bus100.entity.response;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeResponseBean extends BaseResponseBean {

	public List<NoticeMsgResponseBean> msgList;
}
