/*
 * Pairs a list of OrderChang entries with success and fail counts held as strings. Nothing here
 * derives the counts from the list or checks that they add up to its size, so callers take them as
 * received and parse them before use.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.OrderChang;

import java.io.Serializable;
import java.util.List;

public class ResponseChangeResults implements Serializable {
    private String failCount;
    private List<OrderChang> resultList;
    private String successCount;

    public String getFailCount() {
        return this.failCount;
    }

    public List<OrderChang> getResultList() {
        return this.resultList;
    }

    public String getSuccessCount() {
        return this.successCount;
    }

    public void setFailCount(String failCount) {
        this.failCount = failCount;
    }

    public void setResultList(List<OrderChang> resultList) {
        this.resultList = resultList;
    }

    public void setSuccessCount(String successCount) {
        this.successCount = successCount;
    }
}
