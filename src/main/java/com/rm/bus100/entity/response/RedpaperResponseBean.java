/*
 * Holds the share items as BannerInfo entries in data.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BannerInfo;

import java.util.List;

/**
 * 红包分享
 */
public class RedpaperResponseBean extends BaseResponseBean {

	public List<BannerInfo> data;
}
