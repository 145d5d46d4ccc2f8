/*
 * Parses two display switches by handing the JSON text to GsonUtil; a null object gives null.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.StringUtils;

import org.json.JSONObject;

public class TravelAndHistory extends BaseBean {

    public String showBlankType; //是否显示查询历史，为空或 "1" 时显示
    public String showTodayTrip; //是否显示同城市当天行程，"1" 时显示

    public static TravelAndHistory fromJo(JSONObject jo) {
        if (jo != null) {
            String str = jo.toString();
            return GsonUtil.fromJson(str, TravelAndHistory.class);
        }
        return null;
    }

    public boolean isShowChaXunHistory() {
        return StringUtils.isEmpty(showBlankType) || "1".equals(showBlankType);
    }

    public boolean isShowTodayTrip() {
        // Unlike the history switch, an empty value here means off; only "1" turns it on.
        return !StringUtils.isEmpty(showTodayTrip) && "1".equals(showTodayTrip);
    }

}
