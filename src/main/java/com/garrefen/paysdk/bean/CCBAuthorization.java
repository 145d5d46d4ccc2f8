package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 建行授权
 */
public class CCBAuthorization implements Serializable {
}
