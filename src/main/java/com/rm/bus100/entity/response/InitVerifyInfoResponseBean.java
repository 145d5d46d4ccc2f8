package com.rm.bus100.entity.response;

public class InitVerifyInfoResponseBean extends BaseResponseBean {

    /**
     * Most flags and limits arrive as strings, so callers compare text such as "true" rather than
     * booleans. bookDays and count are ints and read 0 until set.
     */
    public int bookDays;
    /**
     * true 强制更新 false 不强制
     */
    public String isForceUpdate;
    public String isSetPsw;
    /**
     * 不为空显示跳转页面或广告内容
     */
    public String adsPage;

    /**
     * 消息列表是否有修改时间
     */
    public String versionTime;
    /**
     * 接口版本有修改
     */
    public String version;
    public String mId;
    /**
     * true 不需要更新 false 必须更新
     */
    public String loadProperties;
    /**
     * 自动取消间隔
     */
    public String autoCancelOrder;
    /**
     * 最大出票数量
     */
    public String maxSellNum;
    /**
     * 停止销售时间
     */
    public String stopSellTime;
    /**
     * 停止退款时间
     */
    public String stopRefundTime;
    /**
     * 默认日期区间
     */
    public String defaultDateLimit;
    /**
     * 版本描述
     */
    public String versionDesc;
    /**
     * 下载地址
     */
    public String url;
    /**
     * 分享链接
     */
    public String appShareUrl;
    /**
     * 更新条数
     */
    public int count;
}
