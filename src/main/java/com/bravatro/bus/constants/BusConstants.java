/*
 * Holds shared intent-extra keys and request codes for passing contact, route, order and
 * shift-list data between screens; the int pairs record which screen an order edit or shift list
 * was entered from.
 */
package com.bravatro.bus.constants;

public class BusConstants {
    /**
     * 选择联系人
     */
    public static final String skipLinkManOption = "SKIP_LINK_MAN_OPTION";
    public static final String skipLinkManOptionBack= "SKIP_LINK_MAN_OPTION_BACK";
    /**
     * Results are told apart by request code, so this must stay distinct from backRequestCode.
     */
    public static final int skipLinkManRequestCode = 10001;
    public static final int backRequestCode = 20001;

    /**
     * 出发地、目的地、城市ID
     */
    public static final String flightLineDepart = "FLIGHT_LINE_DEPART";
    public static final String flightLineDestination = "FLIGHT_LINE_DESTINATION";
    public static final String flightLineCityId = "FLIGHT_LINE_CITY_ID";
    /**
     * 车站ID
     */
    public static final String flightLineStationId = "FLIGHT_LINE_STATION_ID";
    public static final String homeLineParam = "HOME_LINE_PARAM";
    public static final String changePassengers = "CHANGE_PASSENGERS";
    /**
     * Holds the same string as homeLineParam, so extras stored under either name are read back by
     * the other.
     */
    public static final String homeLineParamAlias = "HOME_LINE_PARAM";

    public static final String orderOrderId = "ORDER_ORDERID";
    public static final String orderEditWay = "ORDER_EDIT_WAY";
    /**
     * These are the values stored under orderEditWay.
     */
    public static final int orderEditWayFirst = 1;//从第一个页面进入（选择地点页面）
    public static final int orderEditWaySecond = 2;//从第二个页面进入（选择列表页面）



    public static final String shiftListEntrance = "SHIFT_LIST_ENTRANCE";
    /**
     * These are the values stored under shiftListEntrance, matching the orderEditWay pair.
     */
    public static final int shiftListEntranceFirst = 1;//从第一个页面进入（选择地点页面）
    public static final int shiftListEntranceSecond = 2;//从第二个页面进入（选择列表页面）

}
