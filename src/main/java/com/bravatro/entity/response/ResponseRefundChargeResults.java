/*
 * Wraps one refund charge fee as text, null until set. Callers parse it before using it as a
 * number.
 */
package com.bravatro.entity.response;

import java.io.Serializable;

public class ResponseRefundChargeResults implements Serializable {
    private String refundChargeFee;

    public String getRefundChargeFee() {
        return this.refundChargeFee;
    }

    public void setRefundChargeFee(String refundChargeFee) {
        this.refundChargeFee = refundChargeFee;
    }
}
