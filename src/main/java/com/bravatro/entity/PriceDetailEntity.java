/*
 * One row of a price breakdown: title, type and price as strings, plus a count and a boolean flag,
 * all with plain getters and setters and no checks. The price stays a string, so any sum must
 * parse it. count starts at 0 and flag at false.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 价格明细的一行
 */
public class PriceDetailEntity implements Serializable {
    private String title;
    private String type;
    private String price;
    private int count;
    private boolean flag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
