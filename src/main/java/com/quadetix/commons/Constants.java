/*
 * Shared constants: data-status codes 0 to 2, Redis key prefixes for account info and access
 * tokens, and the login-log type code.
 */
package com.quadetix.commons;

public class Constants {

    public static final int DATA_STATUS_0 = 0;
    public static final int DATA_STATUS_1 = 1;
    public static final int DATA_STATUS_2 = 2;

    public static final String REDIS_PREFIX_ACCOUNTINFO = "accountInfo-";
    public static final String REDIS_PREFIX_ACCESSTOKEN = "AT-";

    public static final Integer LOGIN_TYPE = 10215; // 登录日志类型
}
