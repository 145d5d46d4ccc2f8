/*
 * Holds a list of ChangeShift entries beside success and fail counts kept as text. The counts are
 * not tied to the list length, so "2" and "1" can arrive with a list of any size, or with no list
 * at all.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.ChangeShift;

import java.io.Serializable;
import java.util.List;

public class ResponseChangeShiftResults implements Serializable {
    private String failCount;
    private List<ChangeShift> resultList;
    private String successCount;

    public String getFailCount() {
        return this.failCount;
    }

    public List<ChangeShift> getResultList() {
        return this.resultList;
    }

    public String getSuccessCount() {
        return this.successCount;
    }

    public void setFailCount(String failCount) {
        this.failCount = failCount;
    }

    public void setResultList(List<ChangeShift> resultList) {
        this.resultList = resultList;
    }

    public void setSuccessCount(String successCount) {
        this.successCount = successCount;
    }
}
