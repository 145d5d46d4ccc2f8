package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 银行卡校验
 */
public class CheckBankCard implements Serializable {
}
