/*
 * Response to a shift change, giving success and failure counts as strings plus a list of per-item
 * results.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ChangeResultInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class ChangeShiftListResponseBean extends BaseResponseBean {
    /**
     * 成功笔数
     */
    public String successCount;
    /**
     * 失败笔数 如果值为 "0" 表示全部更改成功
     */
    public String failCount;

    public List<ChangeResultInfo> resultList;

    /**
     * True only when failCount is exactly "0". A null or empty count gives false, as does any
     * other value such as "2".
     */
    public boolean isAllChangeSecess() {
        if (!StringUtils.isEmpty(failCount)) {
            if ("0".equals(failCount)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
