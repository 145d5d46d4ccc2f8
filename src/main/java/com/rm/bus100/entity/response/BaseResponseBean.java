package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BaseBean;
import com.rm.bus100.utils.StringUtils;

public class BaseResponseBean extends BaseBean {

    public String requestUrl;
    /**
     * 请求状态吗
     */
    public int is_success;
    public Class<?> currentClass;
    public String error;
    /**
     * "1" when the request got no reply (网络无连接)
     */
    public String response;
    public int currentPage = -1;

    /**
     * True only when response is exactly "1", set when the request found no network or got no
     * result. Null, empty or any other text gives false.
     */
    public boolean isNetUnavailable() {

        if (!StringUtils.isEmpty(response)) {
            if ("1".equals(response)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否调用成功/失败
     */
    public boolean isSucess() {
        // Only 1 counts as success. An unset is_success stays 0 and reads as failure.
        if (is_success == 1) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public String toString() {
        return "BaseResponseBean [requestUrl=" + requestUrl + ", is_success=" + is_success + ", currentClass=" + currentClass + ", error=" + error + ", response=" + response + "]";
    }

}
