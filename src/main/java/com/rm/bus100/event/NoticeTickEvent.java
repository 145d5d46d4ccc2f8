package com.rm.bus100.event;

/**
 * 首页公告轮播的计时信号；无数据，只靠类型区分
 */
public class NoticeTickEvent {
}
