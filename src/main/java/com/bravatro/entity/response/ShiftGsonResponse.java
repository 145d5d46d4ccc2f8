/*
 * Carries one page of shift search results, made up of lists of companies, shifts and stations
 * plus paging counters, on top of whatever BaseGsonResponseEntity contributes. Each field has a
 * plain getter and setter.
 */
package com.bravatro.entity.response;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.Company;
import com.bravatro.entity.ShiftInfo;
import com.bravatro.entity.StationInfo;

import java.util.List;

public class ShiftGsonResponse extends BaseGsonResponseEntity {

    private List<Company> companyList;
    /**
     * The int counters start at 0 until set, so an unset page number or total reads as 0 rather
     * than null. Nothing here keeps total, pageCount and pageNo consistent with each other or with
     * the list sizes.
     */
    private int pageCount;
    private int pageNo;
    /**
     * The lists are stored and returned by reference and start as null, so callers should expect
     * null as well as empty.
     */
    private List<ShiftInfo> shiftList;
    private List<StationInfo> stationList;
    private int total;

    public List<Company> getCompanyList() {
        return companyList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<ShiftInfo> getShiftList() {
        return shiftList;
    }

    public List<StationInfo> getStationList() {
        return stationList;
    }

    public int getTotal() {
        return total;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setShiftList(List<ShiftInfo> shiftList) {
        this.shiftList = shiftList;
    }

    public void setStationList(List<StationInfo> stationList) {
        this.stationList = stationList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
