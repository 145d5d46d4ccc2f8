/*
 * Order submission fields, all strings. mId has no initializer here, so it stays null unless the
 * caller assigns it.
 */
package com.rm.bus100.entity.request;

public class SubmitOrderRequestBean extends BaseRequestBean {

     public String shiftId;
     public String passenger;
     public String insureCompany;
     public String isSpeed;
     public String payTypeName;
     public String cityId;
     public String smsFlag;
     public String mobile;
     public String name;
     public String mId;
     public String ticketPassword;
     public String terminalType;
}
