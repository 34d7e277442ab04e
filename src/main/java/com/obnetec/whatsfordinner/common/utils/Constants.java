package com.obnetec.whatsfordinner.common.utils;

public class Constants {
    // Local broadcast actions; UPDATE_ADDRESS is also the extra that carries the chosen PODInfo.
    public static final String UPDATE_CART = "com.obnetec.whatsfordinner.UPDATE_CART";
    public static final String UPDATE_ADDRESS = "com.obnetec.whatsfordinner.UPDATE_ADDRESS";

    // MoMo: 0 DEBUG, 1 DEVELOPMENT, 2 PRODUCTION.
    public static final int KEY_ENVIRONMENT = 0;
    public static final String MERCHANT_NAME = "Tối nay ăn gì";
    public static final String MERCHANT_CODE = "";
    public static final String MERCHANT_NAME_LABEL = "Nhà cung cấp";
    public static final String PARTNER_CODE = "";
}
