/*
 * Mutable row for sys_login_log describing one login attempt: account and name, client IP,
 * browser, device, outcome flag with message, and response time in milliseconds.
 */
package com.quadetix.model;

import java.util.Date;

import lombok.Data;

/**
 * 登录日志 sys_login_log
 */
@Data
public class LoginLog {
    private Integer id;
    private String title;
    // 日志类型 10215 登录日志
    private Integer logType;
    private String requestUrl;
    private String loginAccount;
    private String loginName;
    private String userAgent;
    private String browser;
    private String device;
    private String ip;
    // 是否异常 0 否 1 是
    private Integer isException;
    private String exceptionMsg;
    // 响应耗时（毫秒）
    private Integer responseTime;
    private Date createDate;
}
