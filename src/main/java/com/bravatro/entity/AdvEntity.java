/*
 * An ad slot's image path and target link. There are only getters, so both fields are filled by
 * reflection or deserialization.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 广告位：图片地址和跳转链接
 */
public class AdvEntity implements Serializable {
    private String path;
    private String link;

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }
}
