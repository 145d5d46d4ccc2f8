/*
 * Holds the start city and end station of a default line; fromJo copies the three strings, using
 * "" for absent keys, and returns null for a null object.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**抢票的线路*/
public class DefaultRobLine extends BaseBean {

    public String startCityId;
    public String startCityName;
    public String endPortName;
    public static DefaultRobLine fromJo(JSONObject jo) {
        if (jo != null) {
            DefaultRobLine l = new DefaultRobLine();
            l.startCityId = jo.optString("startCityId");
            l.startCityName = jo.optString("startCityName");
            l.endPortName = jo.optString("endPortName");
            return l;
        }
        return null;
    }
}
