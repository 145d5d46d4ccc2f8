/*
 * Holds an extra charge to upload: a unit price as text, a count and a type, with the total
 * computed on demand.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

/**
 * 需要上传的信息
 */
public class UpMoreInfo extends BaseBean {
    private String price;      //增加费用
    private int    count;      //数量
    private String type;       //类型
    private float totalPrice=0; //总费用

    /**
     * Recomputes price times count on each call, so "2.5" and 3 give "7.5". With an empty price it
     * returns the last stored total, "0.0" at first. A non-numeric price throws
     * NumberFormatException.
     */
    public String getTotalPrice() {
        if (!StringUtils.isEmpty(price))
            totalPrice=Float.valueOf(price)*count;
        return String.valueOf(totalPrice);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UpMoreInfo [price=" + price + ", count=" + count + ", type=" + type + "]";
    }

}
