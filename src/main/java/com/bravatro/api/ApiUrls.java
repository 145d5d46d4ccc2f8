/*
 * Builds the endpoint strings the app calls. Each getter and constant appends a "service=" query
 * parameter, naming a module and an action, to one shared interface prefix. That prefix comes from
 * baseUrl, which is read from the "api.baseUrl" system property with a built-in default, so a
 * different host can be chosen by setting the property before the class is first used. All values
 * are static, nothing keeps state between calls, and callers append any further parameters
 * themselves.
 */
package com.bravatro.api;

public class ApiUrls {

    /**
     * Both hosts are read once, when the class initializes; setting the system property after
     * ApiUrls has loaded does not change them.
     */
    public static  String baseUrl					  = System.getProperty("api.baseUrl", "https://app.bus-service.example");
    public static  String payUrl						  = System.getProperty("api.payUrl", "https://pay.bus-service.example");

    /**
     * This is built from baseUrl when the class initializes and is final, so assigning baseUrl
     * later leaves serviceUrl and every URL made from it unchanged. The trailing "?" means each
     * getter only has to append the first query parameter.
     */
    public static final String serviceUrl				  	= baseUrl + "/service-mobile/interface?";

    public static String getPullOrdersUrl(){
        // With the default host this yields baseUrl +
        // "/service-mobile/interface?service=order/pull_orders". The other getters differ only in
        // the text after "service=".
        return serviceUrl + "service=order/pull_orders";
    }

    public static String getRefundTicketInfoUrl(){
        return serviceUrl + "service=order/refund_tckinfo";
    }

    public static String getRefundAllTicketsUrl(){
        return serviceUrl + "service=order/refund_tck_all";
    }

    public static String getRefundAllConfirmUrl(){
        return serviceUrl + "service=order/refund_all_confirm";
    }

    public static String getConfirmChangeUrl(){
        return serviceUrl + "service=order/confirm_change";
    }

    public static String getPullChangeShiftsUrl(){
        return serviceUrl + "service=order/pull_changeshifts";
    }

    public static String getOrderDetailUrl(){
        return serviceUrl + "service=order/get_orderdetail";
    }

    public static String getTicketingSchemesUrl(){
        // Actions under "v2/" are separate endpoints from the unversioned ones; for example
        // getRealDataV2Url and getRealDataUrl differ only by that prefix in the service value.
        return serviceUrl + "service=v2/search/get_ticketingSchemes";
    }

    public static String getRealDataV2Url(){
        return serviceUrl + "service=v2/search/get_realdata";
    }

    public static String getConfirmOrderV2Url(){
        return serviceUrl + "service=v2/order/confirm_order";
    }

    public static String getOrderDetailV2Url(){
        return serviceUrl + "service=v2/order/get_orderdetail";
    }

    public static String getSearchPullShiftsUrl(){
        // Produces exactly the same string as getPullShiftsUrl.
        return serviceUrl + "service=search/pull_shifts";
    }

    // --------------------------  朋友  -------------------------- //
    public static String getPullFriendsUrl(){
        return serviceUrl + "service=member/pull_mfriend";
    }
    public static String getUserLoginUrl(){
        return serviceUrl + "service=member/user_login";
    }
    public static String getAddFriendUrl(){
        return serviceUrl + "service=member/add_mfriend";
    }
    public static String getDeleteFriendUrl(){
        return serviceUrl + "service=member/del_friend";
    }
    public static String getModifyFriendUrl(){
        return serviceUrl + "service=member/modify_mfriend";
    }

    /**
     * These are held as fields rather than getters. Because serviceUrl is fixed when the class
     * initializes, the resulting value is the same either way.
     */
    public static final String searchStartCityListUrl = serviceUrl + "service=search/searchStartCityList";
    public static final String searchEndCityListUrl = serviceUrl + "service=search/searchEndCityList";
    // -------------------------- 车票  -------------------------- //
    /**
     * 线路
     */
    public static  String getLinesUrl(){
        return serviceUrl + "service=search/getLines";
    }
    /**
     * 拉取班次列表
     */
    public static  String getPullShiftsUrl(){
        return serviceUrl + "service=search/pull_shifts";
    }
    /**
     * 查询班次详情
     */
    public static  String getRealDataUrl(){
        return serviceUrl + "service=search/get_realdata";
    }
    /**
     * 用户反馈
     */
    public static  String getFeedbackUrl(){
        return serviceUrl + "service=sys/user_feedback";
    }

    /**
     * 关于我们
     */
    public static  String getAboutUrl(){
        return serviceUrl + "service=sys/getabout";
    }

    /**
     * 免责声明
     */
    public static  String getDisclaimerUrl(){
        return serviceUrl + "service=sys/getdisclaimer";
    }

    /**
     * 在线修改密码
     */
    public static  String getModifyPasswordUrl(){
        return serviceUrl + "service=member/modify_password";
    }

    /**
     * 注册-校验手机号是否存在
     */
    public static  String getCheckMobileUrl(){
        return serviceUrl + "service=member/user_checkmobile";
    }

    /**
     * 注册
     */
    public static  String getRegisterUrl(){
        return serviceUrl + "service=member/user_register";
    }


    /**
     *  获取注册协议
     */
    public static  String getRegisterProtocolUrl(){
        return serviceUrl + "service=sys/register_protocol";
    }

    /**
     * 修改已登录用户手机号
     */
    public static String getModifyMobileUrl(){
        return serviceUrl + "service=member/modify_mobile";
    }

    /**
     * 校验密码
     */
    public static String getVerifyPasswordUrl(){
        return serviceUrl + "service=member/verifpass";
    }

    /**
     * 忘记密码
     */
    public static String getRecoverPasswordUrl(){
        return serviceUrl + "service=member/recover_password";
    }

    /**
     * 发送验证码
     */
    public static String getSendSmsUrl(){
        return serviceUrl + "service=sys/send_sms";
    }

    /**
     * 修改个人信息
     */
    public static String getModifyInfoUrl(){
        return serviceUrl + "service=member/modify_info";
    }

    /**
     * 拉取消息列表
     */
    public static String getPullMessagesUrl(){
        return serviceUrl + "service=member/pull_msgs";
    }

    /**
     * 消息详情
     */
    public static String getMessageDetailUrl(){
        return serviceUrl + "service=member/get_msgdetail";
    }

    /**
     * 初始化校验
     */
    public static String getInitVerifyUrl(){
        return serviceUrl + "service=sys/init_verify";
    }
    /**
     * Unversioned order confirmation; getConfirmOrderV2Url targets the "v2/order/confirm_order"
     * action instead.
     */
    public static String getConfirmOrderUrl(){
        return serviceUrl + "service=order/confirm_order";
    }
    public static String getCancelOrderUrl(){
        return serviceUrl + "service=order/cancel_order";
    }
}
