/*
 * A searched city with its terminal stop name. With only getters, the fields can be set only by
 * reflection or Java deserialization.
 */
package com.bravatro.bus.db.entity;

import java.io.Serializable;

/**
 * 搜索历史（城市 - 终点站）
 */
public class SearchHistoryEntity implements Serializable {

    private String cityName;
    private String portName;

    public String getCityName() {
        return cityName;
    }

    public String getPortName() {
        return portName;
    }
}
